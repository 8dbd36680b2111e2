package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.Entitlement;
import com.mibevo.liquidity.client.processors.EmsMarketData;
import com.mibevo.liquidity.client.processors.OptionOrderBookProcessor;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.quote.BankstreamNdfQuote;
import com.mibevo.liquidity.client.ui.quote.BankstreamSpotQuote;
import com.mibevo.liquidity.client.ui.quote.CompositeNdfQuote;
import com.mibevo.liquidity.client.ui.quote.CompositeSpotQuote;
import com.mibevo.liquidity.client.ui.quote.MatchingFwdSwapQuote;
import com.mibevo.liquidity.client.ui.quote.MatchingNdfQuote;
import com.mibevo.liquidity.client.ui.quote.MatchingSpotQuote;
import com.mibevo.liquidity.client.ui.quote.OrderbookNdfQuote;
import com.mibevo.liquidity.client.ui.quote.OrderbookSpotQuote;
import com.mibevo.liquidity.client.ui.quote.QuoteId;
import com.mibevo.liquidity.client.ui.quote.QuoteIdBankstream;
import com.mibevo.liquidity.client.ui.quote.QuoteIdComposite;
import com.mibevo.liquidity.client.ui.quote.QuoteIdCreator;
import com.mibevo.liquidity.client.ui.quote.QuoteIdMatching;
import com.mibevo.liquidity.client.ui.quote.QuoteIdOrderbook;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The quotes of the matching grid, created on first use by the kind of their id, and the hub of
 * their events. Used on the event thread.
 */
public class MatchingGridModel {

    private static final MatchingGridModel instance = new MatchingGridModel();

    private final Map<QuoteId, MatchingGridQuote> quotes = new LinkedHashMap<QuoteId, MatchingGridQuote>();
    private final List<MatchingGridEventListener> listeners = new CopyOnWriteArrayList<MatchingGridEventListener>();

    public static MatchingGridModel getInstance() {
        return instance;
    }

    /** A snapshot of the listeners, so a listener may be removed while they are told. */
    public Iterable<MatchingGridEventListener> getListeners() {
        return new ArrayList<MatchingGridEventListener>(listeners);
    }

    public void addListener(MatchingGridEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MatchingGridEventListener listener) {
        listeners.remove(listener);
    }

    /** The quote of the id, created when the grid has none yet. */
    public synchronized MatchingGridQuote getQuote(QuoteId quoteId) {
        MatchingGridQuote quote = quotes.get(quoteId);
        if (quote == null) {
            quote = createQuote(quoteId);
            quotes.put(quoteId, quote);
            fire(MatchingGridEvent.EventType.QUOTE_ADDED, quote);
        }
        return quote;
    }

    public synchronized boolean doesQuoteExist(QuoteId quoteId) {
        return quotes.containsKey(quoteId);
    }

    /** Creates and subscribes the grid quote of an instrument, as a parent order trading it needs. */
    public void collectQuotesForId(Id id) {
        getQuote(getGridQuoteId(id)).subscribe();
    }

    /**
     * The id of an instrument's row in the grid: its matching quote for a forward swap, its order
     * book for an option, else the
     * composite of the venues the user is entitled to: Price Stream, and Matching and Order Book
     * for a pair (the NDF role's venue for an NDF).
     */
    public static QuoteId getGridQuoteId(Id id) {
        DPSTableMap refs = DPSTableMap.getInstance();
        if (refs.getTrmFwdSwapsReference(id) != null) {
            return new QuoteIdMatching(id);
        }
        if (refs.getTrmOptionReference(id) != null) {
            return new QuoteIdOrderbook(id);
        }
        List<QuoteId> members = new ArrayList<QuoteId>();
        Entitlement entitlement = EmsServerConnector.getInstance().getUserPrefs().getEntitlement();
        if (entitlement.isRoleQuickFill()) {
            members.add(new QuoteIdBankstream(id));
        }
        if (refs.getTrmNDFReference(id) != null) {
            QuoteIdCreator creator = QuoteIdCreator.getRoleBasedNdfQuoteIdCreator();
            if (creator != null) {
                members.add(creator.createQuoteId(id));
            }
        } else {
            DPSItem item = refs.getItem(UiUtils.getCcyPair(id));
            if (entitlement.isRoleMatching() && item != null && item.getTrmSpotReference() != null) {
                members.add(new QuoteIdMatching(id));
            }
            if (entitlement.isRoleAccelor()) {
                members.add(new QuoteIdOrderbook(id));
            }
        }
        return new QuoteIdComposite(id, members);
    }

    private MatchingGridQuote createQuote(QuoteId quoteId) {
        DPSTableMap refs = DPSTableMap.getInstance();
        Id id = quoteId.getId();
        boolean ndf = refs.getTrmNDFReference(id) != null;
        if (quoteId instanceof QuoteIdComposite) {
            return ndf ? new CompositeNdfQuote((QuoteIdComposite) quoteId) : new CompositeSpotQuote((QuoteIdComposite) quoteId);
        }
        if (refs.getTrmOptionReference(id) != null) {
            return OptionOrderBookProcessor.getInstance().getOrderBook(id).optionQuote;
        }
        if (quoteId instanceof QuoteIdBankstream) {
            return ndf ? new BankstreamNdfQuote((QuoteIdBankstream) quoteId) : new BankstreamSpotQuote((QuoteIdBankstream) quoteId);
        }
        if (quoteId instanceof QuoteIdOrderbook) {
            return ndf ? new OrderbookNdfQuote((QuoteIdOrderbook) quoteId) : new OrderbookSpotQuote((QuoteIdOrderbook) quoteId);
        }
        if (refs.getTrmFwdSwapsReference(id) != null) {
            return new MatchingFwdSwapQuote((QuoteIdMatching) quoteId);
        }
        return ndf ? new MatchingNdfQuote((QuoteIdMatching) quoteId) : new MatchingSpotQuote((QuoteIdMatching) quoteId);
    }

    /** Gives a snapshot to every quote of its subscription. */
    public void onMarketData(EmsMarketData data) {
        List<MatchingGridQuote> subscribed = new ArrayList<MatchingGridQuote>();
        synchronized (this) {
            for (MatchingGridQuote quote : quotes.values()) {
                if (data.getSubscriptionId().equals(quote.getSubscriptionId())) {
                    subscribed.add(quote);
                }
            }
        }
        for (MatchingGridQuote quote : subscribed) {
            quote.updateMarketData(data);
        }
    }

    public void fireUpdate(MatchingGridQuote quote) {
        fire(MatchingGridEvent.EventType.QUOTE_UPDATED, quote);
    }

    private void fire(MatchingGridEvent.EventType type, MatchingGridQuote quote) {
        MatchingGridEvent event = new MatchingGridEvent(type, quote);
        for (MatchingGridEventListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    /** Unsubscribes and forgets every quote, when the EMS session ends. */
    public synchronized void clear() {
        for (MatchingGridQuote quote : quotes.values()) {
            if (quote.getSubscriptionId() != null) {
                quote.unsubscribe();
            }
        }
        quotes.clear();
    }
}
