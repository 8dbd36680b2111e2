/*
 * Keeps the latest blended quote of each currency pair and tenor, built from INDICATIVE_PRICE
 * messages on the trading connection, in one map shared by every instance; getQuoteById reads it.
 * Other message types, and messages without a pair, bid or ask, are ignored.
 */
package com.mibevo.gui.trading.iq;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.trading.BlendedQuoteId;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.QuoteId;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest blended indicative quote of each pair and tenor, as the trading connection
 * distributes them: the indicative prices, spot unless they name their tenor and forward points.
 */
public class DirectDistributionBlenderListener extends GeneralOrderPortListenerAdapter {

    /**
     * Concurrent because the connection's listener writes while screens read; a newer quote for
     * the same pair and tenor replaces the old one.
     */
    private static final Map<QuoteId, BlendedQuote> quotes = new ConcurrentHashMap<QuoteId, BlendedQuote>();

    /** @return the quote, or null */
    public static BlendedQuote getQuoteById(QuoteId id) {
        return quotes.get(id);
    }

    @Override
    public void onMessage(MessageParser p) {
        if (p.getMsgType() != OrderPortProtocol.INDICATIVE_PRICE) {
            return;
        }
        String pair = p.findStringTag(OrderPortProtocol.CCY_PAIR);
        String bid = p.findStringTag(OrderPortProtocol.BID);
        String ask = p.findStringTag(OrderPortProtocol.ASK);
        if (pair == null || bid == null || ask == null) {
            return;
        }
        // The first entry of ValueDateModel.Tenor.valueOf is the tenor used when the message has
        // no TENOR tag, and forward points default to "0".
        String spot = ValueDateModel.Tenor.valueOf[0];
        String tenor = p.findStringTag(OrderPortProtocol.TENOR) == null ? spot : p.findStringTag(OrderPortProtocol.TENOR);
        String points = p.findStringTag(OrderPortProtocol.FORWARD_POINTS) == null ? "0" : p.findStringTag(OrderPortProtocol.FORWARD_POINTS);
        // The pair is cut as three letters, one separator, then the terms, so "EUR/USD" gives EUR
        // and USD and is stored as "EUR.USD". The outright prices are bid or ask plus points, e.g.
        // bid 1.1000 with points 0.0020 gives "1.1020".
        quotes.put(BlendedQuoteId.getId(Ccys8bit.stringToCcy(pair.substring(0, 3)), Ccys8bit.stringToCcy(pair.substring(4)),
                GuiUtils.stringTenorToInt(tenor)), new BlendedQuote(pair.replace('/', '.'), tenor, null, bid, points,
                new java.math.BigDecimal(bid).add(new java.math.BigDecimal(points)).toPlainString(), ask, points,
                new java.math.BigDecimal(ask).add(new java.math.BigDecimal(points)).toPlainString()));
    }
}
