package com.mibevo.core.oms2.calcs;

import com.mibevo.core.oms2.Execution;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.util.FXAPrice;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Calculations on core orders.
 */
public final class CoreOrderCalculator {

    private CoreOrderCalculator() {
    }

    /**
     * The fill's amount in the other currency of the pair: the filled amount times the all-in rate
     * when the base currency is dealt, divided by it otherwise. Null when either is missing.
     */
    public static FXAPrice getContraAmount(RestOrder order, Leg leg, Execution execution) {
        FXAPrice qty = execution.getLastQty();
        FXAPrice px = execution.getLastPx();
        if (qty == null || qty.isNaN() || px == null || px.isNaN() || px.isZero() || leg.getLegSymbol() == null) {
            return null;
        }
        BigDecimal q = qty.toBigDecimal();
        int dps = Math.max(q.scale(), 0);
        boolean baseDealt = leg.getLegSymbol().startsWith(String.valueOf(leg.getLegDealtCCY()));
        BigDecimal contra = baseDealt ? q.multiply(px.toBigDecimal()) : q.divide(px.toBigDecimal(), dps, RoundingMode.HALF_UP);
        return new FXAPrice(contra.setScale(dps, RoundingMode.HALF_UP));
    }
}
