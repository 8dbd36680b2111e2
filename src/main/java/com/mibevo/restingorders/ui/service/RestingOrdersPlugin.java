/*
 * Builds and wires the resting-orders view when the container calls init, and removes the
 * processors' listener registrations in stop. init creates one order-port processor around the
 * shared connection adapter and a fresh order store, and registers it for trading events. It then
 * hands the adapter, store and processor to the panel, which learns through the processor when the
 * server data is ready. The toolbar next to the panel opens order tickets, opens and deletes algo
 * templates from the shared template store, and writes font and time-zone choices to the
 * preferences. init must run first, since the other methods, apart from getId and the empty hooks,
 * read the fields it sets.
 */
package com.mibevo.restingorders.ui.service;

import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.trading.plugin.IdTradingPanel;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.utilities.GroupOfFontsBySize;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.CoreService;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.restingorders.ui.orderentry.IndicativePriceProcessor;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryWindow;
import com.mibevo.restingorders.ui.orders.OrderPortMessageProcessor;
import com.mibevo.restingorders.ui.orders.PrintBlotterAction;
import com.mibevo.restingorders.ui.orders.RestingOrdersManager;
import com.mibevo.restingorders.ui.orders.RestingOrdersPanel;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.orders.algo_templates.AlgoTemplatePersister;
import com.mibevo.ui.orders.algo_templates.AlgoTemplates;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.PreferencesManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The resting-orders part of the main window: the blotter of the user's tickets, orders and fills
 * with its order tickets, fed by the trading connection. It creates the blotter's processor,
 * store, panel, indicative prices and algo template store, and clears them on disconnect.
 */
public class RestingOrdersPlugin implements ApplicationPlugin {

    private static final Logger logger = Logger.getLogger(RestingOrdersPlugin.class);
    /**
     * The first entry is the JVM default zone's ID, read once when the class loads, so a later
     * change of the default is not picked up.
     */
    private static final String[] TIME_ZONES = {TimeZone.getDefault().getID(), "UTC", "Europe/London", "America/New_York",
        "Asia/Singapore", "Asia/Tokyo"};

    /**
     * These fields stay null until init sets them.
     */
    private CoreServerConnectionAdapter adapter;
    private RestingOrdersManager manager;
    private OrderPortMessageProcessor processor;
    private RestingOrdersPanel panel;
    private IndicativePriceProcessor indicativePriceProcessor;
    private AlgoTemplatePersister algoTemplatePersister;
    private JFrame frame;

    @Override
    public void init(PluginContainer container) {
        frame = container.getFrame();
        adapter = CoreServerConnectionAdapter.getInstance();
        indicativePriceProcessor = new IndicativePriceProcessor(adapter);
        // The persister is built over the shared template store and then registered with it, so
        // every add, save or remove that the store fires also reaches the persister.
        algoTemplatePersister = new AlgoTemplatePersister(AlgoTemplates.getInstense());
        AlgoTemplates.getInstense().addTemplateListener(algoTemplatePersister);
        manager = new RestingOrdersManager();
        // The processor gets the plugin itself, together with the user name and the frame.
        processor = new OrderPortMessageProcessor(adapter, manager, adapter.getUserName(), frame, this);
        // stop removes this registration.
        CoreService.getInstance().addTradingListener(processor);
        panel = new RestingOrdersPanel(adapter, manager, processor, frame);
        // The panel learns through the processor when the server reference data is ready.
        processor.addRestingOrdersServerDataListener(panel::serverDataIsReady);
        PreferencesManager.getInstance().addFontAndTimeZoneChangeListener(panel);

        JPanel view = new JPanel(new BorderLayout());
        view.add(createToolBar(), BorderLayout.NORTH);
        view.add(panel, BorderLayout.CENTER);
        NavigationItem item = new NavigationItem();
        item.setLabel("Resting Orders");
        // The navigation item and the panel use the same id, which is what ties the menu entry to
        // the view.
        container.addNavigationItem(IdTradingPanel.RESTING_ORDERS_PANEL, item);
        container.addPanel(IdTradingPanel.RESTING_ORDERS_PANEL, view);
    }

    private JPanel createToolBar() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton newOrder = new JButton("New Order");
        newOrder.setName("newOrder");
        // A null template opens a blank ticket.
        newOrder.addActionListener(e -> openOrderTicket(null));

        final JComboBox<String> templates = new JComboBox<String>();
        templates.setName("templates");
        // The combo starts empty and is only filled when a template event arrives. Each refresh
        // clears it and rebuilds it from the panel's current list.
        Runnable refreshTemplates = () -> {
            templates.removeAllItems();
            for (String name : panel.listTemplates()) {
                templates.addItem(name);
            }
        };
        // invokeLater rebuilds the combo on the Swing event thread, whichever thread fires the
        // event.
        panel.addTemplateListener(event -> SwingUtilities.invokeLater(refreshTemplates));
        JButton fromTemplate = new JButton("Open");
        fromTemplate.setName("newFromTemplate");
        fromTemplate.addActionListener(e -> {
            // The guard skips an empty combo. If the named template has been removed in the
            // meantime, getAlgoTemplate returns null and a blank ticket opens.
            if (templates.getSelectedItem() != null) {
                openOrderTicket(AlgoTemplates.getInstense().getAlgoTemplate((String) templates.getSelectedItem()));
            }
        });
        JButton deleteTemplate = new JButton("Delete");
        deleteTemplate.setName("deleteTemplate");
        deleteTemplate.addActionListener(e -> {
            if (templates.getSelectedItem() != null) {
                // The store fires a USER_REMOVE event only when the name was present.
                AlgoTemplates.getInstense().removeAlgoTemplate((String) templates.getSelectedItem());
            }
        });

        JComboBox<GroupOfFontsBySize> fonts = new JComboBox<GroupOfFontsBySize>(GroupOfFontsBySize.values());
        fonts.setName("font");
        // The saved font is selected before the listener is attached, so setting it here does not
        // write it back to the preferences.
        fonts.setSelectedItem(GroupOfFontsBySize.fromString(PreferencesManager.getInstance().getBlotterFont()));
        // The choice is stored through toString and read back with fromString on the next start.
        fonts.addActionListener(e -> PreferencesManager.getInstance().setBlotterFont(fonts.getSelectedItem().toString()));
        JComboBox<String> zones = new JComboBox<String>(TIME_ZONES);
        zones.setName("timeZone");
        // Every ID in the list is a known zone, so getTimeZone gets a real zone and does not fall
        // back to GMT.
        zones.addActionListener(e -> PreferencesManager.getInstance()
                .setPreferencesTimeZone(TimeZone.getTimeZone((String) zones.getSelectedItem())));

        bar.add(newOrder);
        bar.add(new JLabel("  Algo template"));
        bar.add(templates);
        bar.add(fromTemplate);
        bar.add(deleteTemplate);
        bar.add(new JLabel("  Font"));
        bar.add(fonts);
        bar.add(new JLabel("  Time zone"));
        bar.add(zones);
        JButton print = new JButton(new PrintBlotterAction(panel.getTreeTable(), adapter.getUserName()));
        print.setName("print");
        bar.add(print);
        return bar;
    }

    /** Opens a ticket for a new order, from the algo template when one is given. */
    public RestingOrderEntryWindow openOrderTicket(AlgoTemplates.AlgoTemplate template) {
        // The method returns null when no ticket is opened, so callers must check the result.
        if (!ReferenceData.getInstance().isReferenceDataReady()) {
            ResultsManager.showDialog(frame, UIUtils.getMessage("0012"));
            return null;
        }
        RestingOrderEntryWindow window = new RestingOrderEntryWindow();
        window.init(adapter, processor, template, CreationSource.DOUBLE_CLICK);
        return window;
    }

    /**
     * All the setup is done in init, so this hook does nothing.
     */
    @Override
    public void initialize(PluginContainer container) {
    }

    public IndicativePriceProcessor getIndicativePriceProcessor() {
        return indicativePriceProcessor;
    }

    public RestingOrdersPanel getPanel() {
        return panel;
    }

    /** Closes the order tickets and forgets them, once the connection to the server is lost. */
    public void cleanupOnDisconnect() {
        logger.info("Trading connection lost: closing the order tickets");
        // The open tickets are closed first, then the panel clears its own state.
        RestingOrderEntryWindow.cleanupOnDisconnect();
        panel.cleanupOnDisconnect();
    }

    @Override
    public Id getId() {
        return IdTradingPlugin.RESTING_ORDERS_PLUGIN;
    }

    @Override
    public void stop() {
        // Removes the trading listener registered in init, and detaches both processors from the
        // adapter's general listeners.
        CoreService.getInstance().removeTradingListener(processor);
        adapter.removeGeneralListener(processor);
        adapter.removeGeneralListener(indicativePriceProcessor);
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        // The plugin never asks for the password again on relogin.
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
