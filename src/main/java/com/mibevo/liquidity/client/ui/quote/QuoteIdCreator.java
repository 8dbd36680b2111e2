/*
 * Supplies the factory that turns an Id into a quote id: an orderbook kind for ACC or the accelor
 * NDF role, and a matching kind for MATCHING or the matching NDF role. Both factories are shared
 * static instances, and either lookup returns null when nothing matches, so callers must check for
 * null.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.Entitlement;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.orders.Id;

public abstract class QuoteIdCreator {

    private static QuoteIdCreator matchingQuoteIdCreator = new QuoteIdCreator() {
        @Override
        public QuoteId createQuoteId(Id id) {
            return new QuoteIdMatching(id);
        }
    };

    private static QuoteIdCreator orderbookQuoteIdCreator = new QuoteIdCreator() {
        @Override
        public QuoteId createQuoteId(Id id) {
            return new QuoteIdOrderbook(id);
        }
    };

    abstract public QuoteId createQuoteId(Id id);

    public static QuoteIdCreator getRoleBasedNdfQuoteIdCreator() {
        Entitlement entitlement = EmsServerConnector.getInstance().getUserPrefs().getEntitlement();

        // The accelor role is checked first, so a user with both NDF sub-roles gets the orderbook
        // creator.
        if (entitlement.isRoleAccelor() && entitlement.isSubRoleAccelorNDF())
            return orderbookQuoteIdCreator;
        else if (entitlement.isRoleMatching() && entitlement.isSubRoleMatchingNDF())
            return matchingQuoteIdCreator;
        else
            return null;
    }

    public static QuoteIdCreator getVenueBasedNdfQuoteIdCreator(EMSConstants.Venue venue) {
        // A null venue makes the switch throw NullPointerException; any venue other than ACC or
        // MATCHING yields null.
        switch (venue) {
            case ACC:
                return orderbookQuoteIdCreator;
            case MATCHING:
                return matchingQuoteIdCreator;
            default:
                return null;
        }
    }

}
