package com.mibevo.gui.trading.service.rfq.facade;

import com.mibevo.shared.quicktrade.BlendedQuote;
import com.mibevo.shared.quicktrade.RFQLeg;
import com.mibevo.shared.quicktrade.RFQOrder;
import com.mibevo.shared.quicktrade.RFQQuote;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds RFQ orders from others.
 */
public final class RFQConverter {

    /** The provider name of an RFQ order priced at the indicative quotes. */
    private static final String IQ_PROVIDER = "IQ";

    private RFQConverter() {
    }

    /**
     * The dealt order priced at the indicative quotes: each leg keeps its amount and the all-in
     * rate it was dealt at, and is quoted at the near (spot) indicative rates plus its own
     * forward points; a swap's far leg is quoted at the far tenor's indicative quote when there
     * is one.
     */
    public static RFQOrder createMibeVoIQRfqOrder(RFQOrder accepted, BlendedQuote near, BlendedQuote far, boolean isSwap) {
        List<RFQLeg> legs = new ArrayList<RFQLeg>();
        List<RFQLeg> dealtLegs = accepted.getRFQLegs();
        for (int i = 0; i < dealtLegs.size(); i++) {
            RFQLeg dealt = dealtLegs.get(i);
            RFQQuote quote = dealt.getRfqQuote();
            RFQQuote iq;
            if (isSwap && i == 1 && far != null) {
                iq = new RFQQuote(far.getBidSpot(), far.getBidFwdPoints(), far.getBidAllIn(), far.getAskSpot(), far.getAskFwdPoints(),
                        far.getAskAllIn());
            } else if (near != null) {
                iq = new RFQQuote(near.getBidSpot(), quote.getBidFwdPoints(), add(near.getBidSpot(), quote.getBidFwdPoints()),
                        near.getAskSpot(), quote.getAskFwdPoints(), add(near.getAskSpot(), quote.getAskFwdPoints()));
            } else {
                iq = null;
            }
            RFQLeg leg = new RFQLeg(dealt.getCcyPair(), dealt.getDealtCCY(), dealt.getDealtAmount(), dealt.isTakerBuysBase(), iq);
            leg.setDealtAllIn(dealt.isTakerBuysBase() ? quote.getAskAllIn() : quote.getBidAllIn());
            legs.add(leg);
        }
        return new RFQOrder(IQ_PROVIDER, legs);
    }

    /** The spot rate plus the forward points, if any. */
    private static String add(String spot, String points) {
        return points == null ? spot : new BigDecimal(spot).add(new BigDecimal(points)).toPlainString();
    }
}
