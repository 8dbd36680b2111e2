package com.mibevo.gui.trading.service.fbsupport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.shared.quicktrade.FBSubscriptions;

/**
 * The rate subscriptions of the feed blender, on the trading connection. The blended quotes come
 * back as indicative prices, which the DirectDistributionBlenderListener keeps.
 */
public final class QTFBSupport {

    /** The index of SPOT in ValueDateModel.Tenor.valueOf. */
    public static final int SPOT_INT_TENOR = 0;

    private static final QTFBSupport INSTANCE = new QTFBSupport();

    private final Gson gson = new Gson();

    private QTFBSupport() {
    }

    public static QTFBSupport getInstance() {
        return INSTANCE;
    }

    /** Drops the subscriptions of the first set and subscribes those of the second. */
    public void submitSubscription(FBSubscriptions toRemove, FBSubscriptions toAdd) {
        JsonObject request = new JsonObject();
        request.add("remove", gson.toJsonTree(toRemove.getSubscriptions()));
        request.add("add", gson.toJsonTree(toAdd.getSubscriptions()));
        final String json = request.toString();
        OrderPortHelper.getOrderPortConnector().send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.FB_SUBSCRIPTION);
                builder.put(OrderPortProtocol.VALUE, json);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }
}
