package com.mibevo.ems.ui.misc.orderentry.actions;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.infra.EMSDataRecord;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.SoundPlayer;
import com.mibevo.ems.ui.misc.UniqueKeyGeneration;
import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.ems.ui.misc.orderentry.IOrderEntryTicketModel;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.preferences.GuiEmsLocalPreferences;
import com.mibevo.liquidity.client.ui.slippagelogic.SlippageBusinessLogic;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Sends the order of an order entry ticket to the EMS server and closes the ticket. The server's
 * answers are told to the order status listeners, and fills and rejections play the user's sound
 * alerts.
 */
public class PlaceOrderAction {

    private static final Logger logger = Logger.getLogger(PlaceOrderAction.class.getName());

    /** The event of a new order, and of one with a discretion offset. */
    public static final int NEW_ORDER = 2030;
    public static final int NEW_ORDER_WITH_DISCRETION = 2032;

    private static final List<EmsServerConnector.OrderListener> statusListeners =
            new CopyOnWriteArrayList<EmsServerConnector.OrderListener>();
    private static SoundPlayer soundPlayer;

    private final JFrame frame;
    private final IOrderEntryTicketModel ticketModel;

    public PlaceOrderAction(JFrame frame, IOrderEntryTicketModel ticketModel) {
        this.frame = frame;
        this.ticketModel = ticketModel;
    }

    /** Told of the server's answers to every order placed. */
    public static void addOrderStatusListener(EmsServerConnector.OrderListener listener) {
        statusListeners.add(listener);
    }

    /** Places the order the ticket model holds, as a time slice ticket has it. */
    public void placeOrder() {
        DataRecord record = new EMSDataRecord();
        record.setAttribute("CCY_PAIR", ticketModel.getCcyPair());
        record.setAttribute("CURRENCY_PAIR", ticketModel.getCcyPair().replace("/", ""));
        record.setAttribute("ORDER_TYPE", ticketModel.getOrderType().getName().toUpperCase());
        record.setAttribute("SIDE", "Sell".equalsIgnoreCase(ticketModel.getBuySell()) ? "S" : "B");
        record.setAttribute("ORDER_QTY", ticketModel.getQuantity());
        record.setAttribute("ORDER_DEALT_CURRENCY", ticketModel.getDealtCcy());
        record.setAttribute("ACCOUNT_ID", ticketModel.getAccount());
        record.setAttribute("VENUE", ticketModel.getVenue());
        record.setAttribute("LIQUIDITY_SOURCE", ticketModel.getLiquiditySource());
        record.setAttribute("DEST_METHOD", ticketModel.getDestination());
        record.setAttribute("TIF", ticketModel.getExpiryTime().getCode());
        record.setAttribute("SECURITY_TYPE", OrderSubType.decodeSorOrderSecurityType(ticketModel.getSubType()).getValue());
        placeOrder(record);
    }

    /**
     * Sends an order record: a new order event unless the record names one, the post balance
     * discretion as the slippage rules set it, and an id for the server's answers.
     */
    public void placeOrder(DataRecord record) {
        record.setAttribute("ORDER_ID", UniqueKeyGeneration.getUniqueID());
        if (record.getAttribute("EVENT_ID") == null) {
            record.setAttribute("EVENT_ID",
                    record.getAttribute("ORDER_DISCRETION_OFFSET") == null ? NEW_ORDER : NEW_ORDER_WITH_DISCRETION);
        }
        SlippageBusinessLogic.configureDataRecord(record);
        logger.info("Placing order " + record);
        try {
            EmsServerConnector.getInstance().sendOrder(record, PlaceOrderAction::orderUpdated);
            if (frame != null) {
                frame.dispose();
            }
        } catch (IOException e) {
            ResultsManager.showDialog(frame, "The order could not be sent: " + e.getMessage());
        }
    }

    private static void orderUpdated(Map<String, String> result, String text) {
        String type = result.get("MessageType");
        logger.info("Order " + result + " " + (text == null ? "" : text));
        GuiEmsLocalPreferences prefs = GuiEmsLocalPreferences.getInstance();
        if ("FL".equals(type)) {
            if (prefs.isMyFillSoundAlertOn()) {
                play(prefs.getMyFillSoundURL());
            }
        } else if ("RJ".equals(type)) {
            if (prefs.isRejectOrderSoundAlertOn()) {
                play(prefs.getRejectOrderSoundURL());
            }
        }
        for (EmsServerConnector.OrderListener listener : statusListeners) {
            listener.orderUpdated(result, text);
        }
    }

    private static synchronized void play(URL url) {
        if (url != null) {
            if (soundPlayer == null) {
                soundPlayer = new SoundPlayer();
            }
            soundPlayer.addClip(url);
        }
    }
}
