/*
 * Builds and shows a Swing frame for a resting-order entry ticket. One of the init overloads first
 * creates a RestingOrderEntryTicketModel, either from requirement data, from built-in defaults or
 * from an existing order, and then lays out a RestingOrderEntryTicketTabPanel around it. The
 * window listens to the model so its title follows currency pair and order type changes. It also
 * listens to its own window events so that closing it can release an order lock and notify an
 * optional TicketListener. Each constructed window joins a static list that cleanupOnDisconnect
 * disposes and empties, and init must run before the window closes because windowClosed reads the
 * model.
 */
package com.mibevo.restingorders.ui.orderentry;

import com.mibevo.ems.ui.misc.functional.OewUtils;
import com.mibevo.ems.ui.misc.orderentry.actions.EventType;
import com.mibevo.ems.ui.misc.orderentry.actions.OrderEntryTicketChangedListener;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirementData;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.restingorders.ui.components.valuedate.TenorValueDate;
import com.mibevo.restingorders.ui.orders.OrderPortMessageProcessor;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;
import com.mibevo.service.calendar.cash.CalendarServiceUtils;
import com.mibevo.ui.orders.algo_templates.AlgoTemplates;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.OrderType;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class RestingOrderEntryWindow extends JFrame implements OrderEntryTicketChangedListener, WindowListener {

    private static final Logger logger = Logger.getLogger(RestingOrderEntryWindow.class.getName());

    public static final Map<String, JFrame> CCY_PAIR_FRAME_MAP = new HashMap<String, JFrame>();

    private RestingOrderEntryTicketModel ticketModel = null;
    private RestingOrderEntryTicketTabPanel panel = null;
    private OrderPortMessageProcessor messageProcessor;
    private TicketListener ticketListener;

    /**
     * List of open Resting Orders window (for purge on disconnection).
     */
    private static ArrayList<RestingOrderEntryWindow> windowsList = new ArrayList<RestingOrderEntryWindow>();

    /**
     * The title-bar icon comes from the skin, but only when the logo resource is found on the
     * classpath. The window registers itself in windowsList as soon as it is constructed, before
     * any init call.
     */
    public RestingOrderEntryWindow() {
        URL logoURL = getClass().getResource("/images/gif/Other_gifs/Logo_MibeVo.gif");
        if (logoURL != null) {
            ImageIcon logo = SkinManager.getInstance().getImageIcon("title.bar.image");
            if (logo != null) {
                setIconImage(logo.getImage());
            }
        }
        // DISPOSE_ON_CLOSE makes a user close fire windowClosed, which is where unlocking,
        // listener notification and list removal happen.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(this);

        windowsList.add(this);
    }

    /**
     * Initialise the Resting Order Entry window and its layout.
     * 
     * @param coreServerConnectionAdapter
     * @param messageProcessor
     * @param reqData
     * @param reqs
     * @param algoTemplate
     * @param source
     */
    public void init(CoreServerConnectionAdapter coreServerConnectionAdapter, OrderPortMessageProcessor messageProcessor,
            IRequirementData reqData, List<IRequirement> reqs, AlgoTemplates.AlgoTemplate algoTemplate, CreationSource source) {
        // The processor is stored before initModel because initModel hands it to the ticket model.
        this.messageProcessor = messageProcessor;
        initModel(reqData, reqs, algoTemplate);
        initComponents(coreServerConnectionAdapter, messageProcessor, source);
    }

    public void init(CoreServerConnectionAdapter coreServerConnectionAdapter, OrderPortMessageProcessor messageProcessor, AlgoTemplates.AlgoTemplate algoTemplate, CreationSource source) {
        // Passing no requirement data makes initModel build a default ticket, and the algo
        // template is then applied on top of it.
        init(coreServerConnectionAdapter, messageProcessor, (IRequirementData) null, null, algoTemplate, source);
    }

    /**
     * Initialises a window with default ticket fields.
     * 
     * @param coreServerConnectionAdapter
     * @param messageProcessor
     * @param source
     */
    public void init(CoreServerConnectionAdapter coreServerConnectionAdapter, OrderPortMessageProcessor messageProcessor, CreationSource source) {
        // With no requirement data and no template, the result is a plain default ticket.
        init(coreServerConnectionAdapter, messageProcessor, (IRequirementData) null, null, null, source);
    }

    /**
     * Initialises a ticket for a given order.
     * 
     * @param coreServerConnectionAdapter
     * @param messageProcessor
     * @param order
     * @param source
     */
    public void init(CoreServerConnectionAdapter coreServerConnectionAdapter, OrderPortMessageProcessor messageProcessor,
            IRestingOrderEntry order, CreationSource source) {
        // As with the requirement overload, the processor must be set before initModel reads it.
        this.messageProcessor = messageProcessor;
        initModel(order, source);
        // When the model built from the order reports an error, no panel is created and the frame
        // is never packed or made visible. Callers can inspect getTicketModel().getError().
        if (ticketModel.getError() == null) {
            initComponents(coreServerConnectionAdapter, messageProcessor, source);
        }
    }

    private void initComponents(CoreServerConnectionAdapter coreServerConnectionAdapter, OrderPortMessageProcessor messageProcessor,
            CreationSource source) {
        // The panel receives this window and the shared model, so edits made in the panel reach
        // the same model that drives the title.
        panel = new RestingOrderEntryTicketTabPanel(this, ticketModel, coreServerConnectionAdapter, source);
        getContentPane().setBackground(SkinManager.getInstance().getColor("desktop.background.color"));

        getContentPane().add(panel);

        setTitle();
        setResizable(false);
        // pack runs before setLocationRelativeTo so that centring over the desktop frame uses the
        // packed size. The cursor is placed only after the panel is visible.
        pack();
        setVisible(true);
        setLocationRelativeTo(AltairDesktop.getFrame());
        panel.placeMouseCursor();

    }

    private void setTitle() {
        // For pair EURUSD the title reads "Order Details - EURUSD - " followed by the order type's
        // string form.
        StringBuffer buffer = new StringBuffer("Order Details");
        buffer.append(" - ").append(ticketModel.getCcyPair()).append(" - ").append(ticketModel.getOrderType());
        setTitle(buffer.toString());
    }

    public void setTicketListener(TicketListener theListener) {
        this.ticketListener = theListener;
    }

    public TicketListener getTicketListener() {
        return ticketListener;
    }

    private void initModel(IRequirementData reqData, List<IRequirement> reqs, AlgoTemplates.AlgoTemplate algoTemplate) {
        if (reqData == null) {
            // With no requirement data, a default pair is used, falling back to an empty string
            // when reference data has none.
            String ccyPair = ReferenceData.getDefaultCcyPair();
            if (ccyPair == null) {
                ccyPair = "";
            }

            ticketModel = new RestingOrderEntryTicketModel();

            if (ccyPair != null) {
                // The resting orders plugin supplies the indicative price processor used for the
                // initial spot price.
                RestingOrdersPlugin restingOrdersPlugin = (RestingOrdersPlugin) Mibevo.getPluginContainer().getPlugin(IdTradingPlugin.RESTING_ORDERS_PLUGIN);
                IndicativePriceProcessor priceProcessor = restingOrdersPlugin.getIndicativePriceProcessor();

                ticketModel.setCcyPair(ccyPair);
                // The dealt currency defaults to the base currency of the pair.
                ticketModel.setDealtCcy(OewUtils.getBase(ccyPair));

                // The tenor for offset 0 is turned into a value date, which is also kept as the
                // original value date.
                TenorValueDate tenorDate = TenorValueDate.valueOf(ccyPair, CalendarServiceUtils.tenorAsStr(0));
                ticketModel.setTenorValueDate(tenorDate);
                ticketModel.setOriginalValueDate(tenorDate.valueDate());

                String buyPrice = priceProcessor.getSpotBuyPrice(ccyPair);
                String sellPrice = priceProcessor.getSpotSellPrice(ccyPair);

                // The price is set only when both sides are quoted, and the model's current side
                // decides which one. Otherwise the model subscribes to indicative price updates
                // and starts with a blank price.
                if (buyPrice != null && sellPrice != null) {
                    if ("BUY".equals(ticketModel.getSide())) {
                        ticketModel.setPrice(buyPrice);
                    } else {
                        ticketModel.setPrice(sellPrice);
                    }
                } else {
                    // no price yet: wait for indicative price updates
                    priceProcessor.addIndicativePriceListener(ticketModel);
                    ticketModel.setPrice("");
                }
            }
        } else {
            // When requirement data is supplied, the model is built from it and all of the
            // defaulting above is skipped.
            ticketModel = new RestingOrderEntryTicketModel(reqData);
        }
        
        // This step runs on both paths, so a template always switches the order type to ALGO and
        // copies its FIX tag, strategy and venue.
        if (algoTemplate != null) {
            ticketModel.setOrderType(OrderType.ALGO);
            ticketModel.setAlgoFixTag(algoTemplate.getAlgoFixTag());
            ticketModel.setStrategyName(algoTemplate.getStrategyName());
            ticketModel.setVenue(algoTemplate.getVenue());
        }
        ticketModel.setOrderPortMessageProcessor(messageProcessor);
        // Registering this window lets onOrderEntryTicketChanged retitle the frame. Requirements
        // are set even when the list is null.
        ticketModel.addOrderEntryTickeChangedListener(this);
        ticketModel.setRequirements(reqs);

    }

    private void initModel(IRestingOrderEntry order, CreationSource source) {
        // The order path applies no template and no requirements, and it logs the ticket's key
        // fields for tracing.
        ticketModel = new RestingOrderEntryTicketModel(order, source);
        ticketModel.setOrderPortMessageProcessor(messageProcessor);
        ticketModel.addOrderEntryTickeChangedListener(this);

        logger.info("Create resting order ticket: " + ticketModel.getSource() + " side: " + ticketModel.getSide() + " ccyPair: " + ticketModel.getCcyPair()
                + " account: " + ticketModel.getAccount() + " dealtCcy: " + ticketModel.getDealtCcy() + " orderType: " + ticketModel.getOrderType() + " dealType: "
                + ticketModel.getDealType() + " omsIdKey: " + ticketModel.getOrderId() + " regVenue: " + ticketModel.getLiqVenue());

    }

    public RestingOrderEntryTicketModel getTicketModel() {
        return ticketModel;
    }

    @Override
    public void onOrderEntryTicketChanged(EventType e) {
        int value = e.getValue();

        // Only currency pair and order type events change the title, and every other event type is
        // ignored.
        if (EventType.CCY_PAIR_CHANGED.getValue() == value || EventType.ORDER_TYPE_CHANGED.getValue() == value) {
            setTitle();
        }
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // The ticket is unlocked only when an order exists, its lock is held by this user, and no
        // modification has been requested from the model. The ticket id is converted through its
        // string form into a Long.
        IRestingOrderEntry order = ticketModel.getOrder();
        if (order != null) {
            LockedType lockedType = order.getLockedType();
            if (!ticketModel.isModificationRequested() && lockedType != null && lockedType == LockedType.LockedByMe) {
                messageProcessor.unlockTicket(Long.valueOf(order.getTicketId().toString()));
            }
        }

        // notify the ticketListener
        if (ticketListener != null) {
            // The listener is told about disposal after any unlock message has been sent.
            ticketListener.onDisposed();
        }
        // remove from list
        windowsList.remove(e.getWindow());
    }

    /**
     * Purge all open Resting Order windows.
     */
    public static void cleanupOnDisconnect() {
        // Each open window is disposed, and then the list is emptied in one step.
        for (RestingOrderEntryWindow oew : windowsList) {
            oew.dispose();
        }
        windowsList.clear();
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

}
