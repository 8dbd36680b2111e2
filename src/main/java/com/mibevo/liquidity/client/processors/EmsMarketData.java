package com.mibevo.liquidity.client.processors;

import com.mibevo.ems.infra.DataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One snapshot of a subscription's book from the market data engine: the levels of each side, best
 * first, and the last trade. An MD record writes its levels as
 * LEVELS=side:price:size:provider[:flag[:quoteId]];... with side B (bid) or O (offer), flag M
 * marking the user's own orders and the provider's quote id on stream levels.
 */
public class EmsMarketData {

    /** One level of the book. */
    public static class Level {
        private final String price;
        private final long size;
        private final String provider;
        private final boolean owner;
        private final String quoteId;

        Level(String[] fields) {
            this.price = fields[1];
            this.size = Long.parseLong(fields[2]);
            this.provider = fields[3];
            this.owner = fields.length > 4 && "M".equals(fields[4]);
            this.quoteId = fields.length > 5 ? fields[5] : null;
        }

        public String getPrice() {
            return price;
        }

        public long getSize() {
            return size;
        }

        public String getProvider() {
            return provider;
        }

        /** Whether the level is one of the user's own orders. */
        public boolean isOwner() {
            return owner;
        }

        /** The provider's id of a stream quote, null for other levels. */
        public String getQuoteId() {
            return quoteId;
        }
    }

    private final String subscriptionId;
    private final List<Level> bids = new ArrayList<Level>();
    private final List<Level> offers = new ArrayList<Level>();
    private final String lastPrice;
    private final String paidGiven;
    private final String forwardPoints;
    private final String spotRate;

    public EmsMarketData(DataRecord record) {
        subscriptionId = record.getAttribute("SUBSCRIPTION_ID");
        String levels = record.getAttribute("LEVELS");
        if (levels != null && !levels.isEmpty()) {
            for (String level : levels.split(";")) {
                String[] f = level.split(":");
                ("B".equals(f[0]) ? bids : offers).add(new Level(f));
            }
        }
        lastPrice = value(record, "LAST");
        paidGiven = value(record, "LAST_SIDE");
        forwardPoints = value(record, "FWD_POINTS");
        spotRate = value(record, "SPOT_RATE");
    }

    private static String value(DataRecord record, String name) {
        String value = record.getAttribute(name);
        return value == null ? "" : value;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public List<Level> getBids() {
        return bids;
    }

    public List<Level> getOffers() {
        return offers;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    /** "P" when the last trade was paid (at the offer), "G" when given. */
    public String getPaidGiven() {
        return paidGiven;
    }

    public String getForwardPoints() {
        return forwardPoints;
    }

    public String getSpotRate() {
        return spotRate;
    }
}
