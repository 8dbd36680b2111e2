package com.mibevo.liquidity.client.processors;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.liquidity.client.ui.quote.OptionOrderDOB;
import com.mibevo.liquidity.client.ui.quote.OptionOrderbookKey;
import com.mibevo.liquidity.client.ui.quote.QuoteIdOrderbook;
import com.mibevo.liquidity.client.ui.quotepanel.GuiEmsQuote;

import java.util.HashMap;
import java.util.Map;

/**
 * The option order books the EMS server sends: one OptionOrderDOB per option contract, rebuilt
 * from each OPTION_BOOK record (ORDERS=side:price:size:indicator[:M];... best first), after which
 * the grid is told of its quote. Used on the event thread.
 */
public final class OptionOrderBookProcessor {

    private static final OptionOrderBookProcessor instance = new OptionOrderBookProcessor();

    private final Map<OptionOrderbookKey, OptionOrderDOB> books = new HashMap<OptionOrderbookKey, OptionOrderDOB>();

    public static OptionOrderBookProcessor getInstance() {
        return instance;
    }

    /** The order book of the option instrument, started empty. */
    public OptionOrderDOB getOrderBook(Id instrumentId) {
        OptionOrderbookKey key = new OptionOrderbookKey(instrumentId.toString());
        return books.computeIfAbsent(key, k -> new OptionOrderDOB(k, new QuoteIdOrderbook(instrumentId)));
    }

    public void onOptionBook(DataRecord record) {
        OptionOrderDOB book = getOrderBook(new IdAlpha(record.getAttribute("INSTRUMENT_ID")));
        book.getBidOrders().clear();
        book.getOfferOrders().clear();
        String orders = record.getAttribute("ORDERS");
        if (orders != null && !orders.isEmpty()) {
            for (String order : orders.split(";")) {
                String[] f = order.split(":");
                GuiEmsQuote quote = new GuiEmsQuote(f[1], Double.parseDouble(f[2]), "-".equals(f[3]) ? "" : f[3],
                        f.length > 4 && "M".equals(f[4]));
                if ("B".equals(f[0])) {
                    book.addBid(quote);
                } else {
                    book.addOffer(quote);
                }
            }
        }
        book.updateDOB();
        MatchingGridModel.getInstance().fireUpdate(book.optionQuote);
    }
}
