/*
 * Sends two kinds of JSON requests over the order port connection and routes each answer back to
 * the caller that sent it. Each send stores a waiter in the pending map under a fresh request id.
 * onMessage is called for every message on the connection; it keeps the two RFQ response types,
 * removes the waiter by the echoed id and decodes the JSON value. Every callback runs on the Swing
 * event thread, including the "Not connected" error when a send fails.
 */
package com.mibevo.gui.trading.service.rfq.facade.official;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.trading.api.quicktrade.ProviderTCADataRequestListener;
import com.mibevo.gui.trading.api.quicktrade.RFQOrder;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.port.OrderPortProtocol;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The client of the RFQ server, on the trading connection: asks the providers' TCA data for the
 * bank panel and sends IQ RFQ orders. Each answer goes to the one who asked, on the event thread.
 */
public class CommonRFQServerAdapter extends GeneralOrderPortListenerAdapter {

    private static final Logger logger = Logger.getLogger(CommonRFQServerAdapter.class.getName());

    /** The error code of a request that could not be sent. */
    public static final int NOT_SENT = -1;

    /**
     * Shared by both directions: it encodes outgoing orders and decodes the answers' VALUE tag.
     */
    private final Gson gson = new Gson();
    /**
     * One counter serves both request kinds, so ids stay unique across them: a TCA request
     * followed by an IQ order gets "t1", then "i2".
     */
    private final AtomicLong requestIds = new AtomicLong();
    /**
     * Holds a ProviderTCADataRequestListener or a BiConsumer per request id; onMessage tells the
     * two apart by type. Entries are put by the senders and removed by onMessage or by a failed
     * send.
     */
    private final Map<String, Object> pending = new ConcurrentHashMap<String, Object>();

    public CommonRFQServerAdapter() {
        // Registered once here; RFQClientFactory limits the program to one instance.
        OrderPortHelper.getOrderPortConnector().addGeneralListener(this);
    }

    /**
     * The order is turned into JSON on the caller's thread before sending; the command writes the
     * message type, request id, flag and JSON into the buffer. The result is the connector's
     * answer, and false means the message was not sent.
     */
    private boolean send(final short msgType, final String requestId, final boolean flag, Object order) {
        final String json = gson.toJson(order);
        return OrderPortHelper.getOrderPortConnector().send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                builder.put(OrderPortProtocol.REQUEST_ID, requestId);
                builder.put(OrderPortProtocol.FLAG, flag);
                builder.put(OrderPortProtocol.VALUE, json);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    /**
     * Asks the TCA data of the providers that trade the order's pair for its account.
     *
     * @param withTitles true to have the column titles as the first row
     */
    public void sendProviderTCADataRequest(ProviderTCADataRequestListener listener, RFQOrder order, boolean withTitles) {
        // The waiter is stored before sending so that an answer arriving straight after the send
        // finds it; it is removed again when the send fails.
        String requestId = "t" + requestIds.incrementAndGet();
        pending.put(requestId, listener);
        // withTitles travels in the FLAG tag.
        if (!send(OrderPortProtocol.RFQ_TCA_DATA_REQUEST, requestId, withTitles, order)) {
            pending.remove(requestId);
            SwingUtilities.invokeLater(() -> listener.onGetBankPanelProvidersRFQError(NOT_SENT, "Not connected"));
        }
    }

    /**
     * Sends an IQ RFQ order; the answer is the order with its difference amount, or null and the
     * server's reason.
     */
    public void sendIQRfqOrder(com.mibevo.shared.quicktrade.RFQOrder order, BiConsumer<com.mibevo.shared.quicktrade.RFQOrder, String> answer) {
        // For IQ orders the FLAG tag is always true.
        String requestId = "i" + requestIds.incrementAndGet();
        pending.put(requestId, answer);
        if (!send(OrderPortProtocol.RFQ_IQ_REQUEST, requestId, true, order)) {
            pending.remove(requestId);
            SwingUtilities.invokeLater(() -> answer.accept(null, "Not connected"));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(MessageParser p) {
        short type = p.getMsgType();
        // Every other message type on the connection is left to its other listeners.
        if (type != OrderPortProtocol.RFQ_TCA_DATA_RESPONSE && type != OrderPortProtocol.RFQ_IQ_RESPONSE) {
            return;
        }
        // Removing the entry answers each waiter at most once; an answer whose id is no longer
        // pending matches neither branch below and is only logged.
        Object waiting = pending.remove(p.findStringTag(OrderPortProtocol.REQUEST_ID));
        // The FLAG tag of an answer tells success from refusal.
        boolean ok = p.getBoolean(OrderPortProtocol.FLAG);
        String value = p.findStringTag(OrderPortProtocol.VALUE);
        String reason = p.findStringTag(OrderPortProtocol.REASON);
        logger.info("RFQ answer " + p.findStringTag(OrderPortProtocol.REQUEST_ID) + (ok ? " done" : " refused: " + reason));
        if (waiting instanceof ProviderTCADataRequestListener) {
            ProviderTCADataRequestListener listener = (ProviderTCADataRequestListener) waiting;
            if (ok) {
                // On success the VALUE tag is a JSON array of string rows; the TypeToken keeps the
                // nested generic type for Gson.
                List<List<String>> rows = gson.fromJson(value, new TypeToken<List<List<String>>>() { }.getType());
                SwingUtilities.invokeLater(() -> listener.onGetBankPanelProvidersRFQOk(rows));
            } else {
                // A refusal's error code comes from the INDEX tag, narrowed to int.
                Integer code = (int) p.getLong(OrderPortProtocol.INDEX);
                SwingUtilities.invokeLater(() -> listener.onGetBankPanelProvidersRFQError(code, reason));
            }
        } else if (waiting instanceof BiConsumer) {
            // A refusal passes a null order along with the reason; on success the REASON tag is
            // still passed as it came.
            com.mibevo.shared.quicktrade.RFQOrder order = ok ? gson.fromJson(value, com.mibevo.shared.quicktrade.RFQOrder.class) : null;
            SwingUtilities.invokeLater(() -> ((BiConsumer<com.mibevo.shared.quicktrade.RFQOrder, String>) waiting).accept(order, reason));
        }
    }
}
