package com.mibevo.liquidity.client.ui.orders;

import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.util.EMSConstants;

/**
 * An order worked in child orders: the instrument it trades and the venue it works on.
 */
public class ParentOrder implements IEmsOrder {

    private final Id instrumentId;
    private final EMSConstants.Venue venue;

    public ParentOrder(Id instrumentId, EMSConstants.Venue venue) {
        this.instrumentId = instrumentId;
        this.venue = venue;
    }

    public Id getInstrumentId() {
        return instrumentId;
    }

    public EMSConstants.Venue getVenue() {
        return venue;
    }
}
