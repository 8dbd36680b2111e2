/*
 * Estimates a quote for a requirement whose value date falls between standard tenors.
 * setCcyPairStandardTenorsMap must run first for a pair: it caches the pair's tenor value dates in
 * a shared concurrent map keyed "BBB.TTT". getBeforeAfterDaysOuts finds the cached tenors around
 * the requirement's date. calculateBlendedQuote looks up both tenors' blended quotes and
 * interpolates the forward points linearly in time, keeping the earlier tenor's spot.
 */
package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.trading.BlendedQuoteId;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.iq.DirectDistributionBlenderListener;
import com.mibevo.gui.trading.service.rfq.DaysOut;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Indicative quotes of broken value dates, interpolated between the blended quotes of the
 * standard tenors around them.
 */
public final class OmsFBUtils {

    /**
     * Maps each pair to its tenors in the order Tenor.valueOf lists them; the scan in
     * getBeforeAfterDaysOuts assumes these dates ascend.
     */
    private static final Map<String, List<DaysOut>> standardTenors = new ConcurrentHashMap<String, List<DaysOut>>();

    private OmsFBUtils() {
    }

    /** Works out the value dates of the pair's standard tenors (BBB.TTT), spot to the longest. */
    public static void setCcyPairStandardTenorsMap(String ccyPair) {
        List<DaysOut> daysOuts = new ArrayList<DaysOut>();
        Date today = new Date();
        for (String tenor : ValueDateModel.Tenor.valueOf) {
            // The base currency is the first three characters and the terms currency is everything
            // after the separator at index 3.
            Date date = DaysOutCalculator.getInstance().getValueDate(today, ccyPair.substring(0, 3), ccyPair.substring(4), tenor);
            // Tenors with no value date are skipped, and so are TODAY and TOM.
            if (date != null && !"TODAY".equals(tenor) && !"TOM".equals(tenor)) {
                daysOuts.add(new DaysOut(tenor, date));
            }
        }
        // Replaces any earlier list for the pair, so a second call re-dates the tenors from today.
        standardTenors.put(ccyPair, daysOuts);
    }

    /** The standard tenors just before and just after the requirement's value date (either may be null). */
    public static DaysOut[] getBeforeAfterDaysOuts(BlotterRequirement requirement, int base, int terms) {
        DaysOut[] beforeAfter = new DaysOut[2];
        Date date = requirement.getDate();
        for (DaysOut daysOut : standardTenors.getOrDefault(Ccys8bit.ccyToString(base) + "." + Ccys8bit.ccyToString(terms),
                new ArrayList<DaysOut>())) {
            // Every tenor on or before the date overwrites slot 0, so the last such tenor stays
            // there; only the first tenor after the date fills slot 1. A date equal to a tenor's
            // date counts as before. With no cached list, both slots stay null.
            if (!daysOut.getDate().after(date)) {
                beforeAfter[0] = daysOut;
            } else if (beforeAfter[1] == null) {
                beforeAfter[1] = daysOut;
            }
        }
        return beforeAfter;
    }

    private static BlendedQuote quote(BlotterRequirement requirement, DaysOut daysOut) {
        return daysOut == null ? null : DirectDistributionBlenderListener.getQuoteById(BlendedQuoteId.getId(requirement.getBaseCCY(),
                requirement.getTermsCCY(), GuiUtils.stringTenorToInt(daysOut.getTenor())));
    }

    private static String between(String first, String second, BigDecimal weight) {
        BigDecimal a = new BigDecimal(first);
        // Computes first + (second − first) × weight, rounded to 16 significant digits; for
        // example, "10", "20" and a weight of 0.25 give "12.50".
        return a.add(new BigDecimal(second).subtract(a).multiply(weight)).round(MathContext.DECIMAL64).toPlainString();
    }

    /**
     * The quote of the requirement's value date: the spot of the earlier tenor and its forward
     * points moved towards the later tenor's in proportion to the days; null when either tenor has
     * no quote.
     */
    public static BlendedQuote calculateBlendedQuote(BlotterRequirement requirement, DaysOut[] daysOuts, int precision) {
        BlendedQuote before = quote(requirement, daysOuts[0]);
        BlendedQuote after = quote(requirement, daysOuts[1]);
        // A missing tenor on either side, or a tenor with no cached blended quote, gives null, so
        // a date before spot or past the longest tenor gets no quote.
        if (before == null || after == null) {
            return null;
        }
        // For slots from getBeforeAfterDaysOuts, before ≤ date < after, so span is positive and
        // weight lies in [0, 1). For example, tenors on days 30 and 60 with the date on day 40
        // give a weight of 1/3.
        long span = daysOuts[1].getDate().getTime() - daysOuts[0].getDate().getTime();
        BigDecimal weight = new BigDecimal(requirement.getDate().getTime() - daysOuts[0].getDate().getTime())
                .divide(new BigDecimal(span), MathContext.DECIMAL64);
        String bidPoints = between(before.getBidFwdPoints(), after.getBidFwdPoints(), weight);
        String askPoints = between(before.getAskFwdPoints(), after.getAskFwdPoints(), weight);
        // The all-in rate of each side is the earlier tenor's spot plus the interpolated points.
        BlendedQuote quote = new BlendedQuote(requirement.getCcyPairInstance().getCcyPair(), ValueDateModel.Tenor.valueOf[20],
                requirement.getDate(), before.getBidSpot(), bidPoints, new BigDecimal(before.getBidSpot()).add(new BigDecimal(bidPoints)).toPlainString(),
                before.getAskSpot(), askPoints, new BigDecimal(before.getAskSpot()).add(new BigDecimal(askPoints)).toPlainString());
        // A side is valid only when it is valid in both surrounding quotes.
        quote.setBidValid(before.isBidValid() && after.isBidValid());
        quote.setAskValid(before.isAskValid() && after.isAskValid());
        return quote;
    }
}
