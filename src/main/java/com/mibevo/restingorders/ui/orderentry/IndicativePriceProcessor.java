package com.mibevo.restingorders.ui.orderentry;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.OrderPortProtocol;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Keeps the latest indicative spot prices the core server sends, and hands new ones to the order
 * tickets waiting for a price.
 */
public class IndicativePriceProcessor extends GeneralOrderPortListenerAdapter {

    private final Map<String, String[]> prices = new ConcurrentHashMap<String, String[]>();
    private final List<RestingOrderEntryTicketModel> listeners = new CopyOnWriteArrayList<RestingOrderEntryTicketModel>();

    public IndicativePriceProcessor(CoreServerConnectionAdapter adapter) {
        adapter.addGeneralListener(this);
    }

    @Override
    public void onMessage(MessageParser parser) {
        if (parser.getMsgType() != OrderPortProtocol.INDICATIVE_PRICE) {
            return;
        }
        final String ccyPair = parser.findStringTag(OrderPortProtocol.CCY_PAIR);
        prices.put(ccyPair, new String[] {parser.findStringTag(OrderPortProtocol.BID), parser.findStringTag(OrderPortProtocol.ASK)});
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (RestingOrderEntryTicketModel listener : listeners) {
                    if (listener.onIndicativePrice(ccyPair, getSpotBuyPrice(ccyPair), getSpotSellPrice(ccyPair))) {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    @Override
    public void onDisconnect() {
        prices.clear();
    }

    /** The price the customer buys the pair's base currency at (the offer), or null. */
    public String getSpotBuyPrice(String ccyPair) {
        String[] price = prices.get(ccyPair);
        return price == null ? null : price[1];
    }

    /** The price the customer sells the base currency at (the bid), or null. */
    public String getSpotSellPrice(String ccyPair) {
        String[] price = prices.get(ccyPair);
        return price == null ? null : price[0];
    }

    /** The ticket gets the next price of its pair. */
    public void addIndicativePriceListener(RestingOrderEntryTicketModel ticketModel) {
        listeners.add(ticketModel);
    }
}
