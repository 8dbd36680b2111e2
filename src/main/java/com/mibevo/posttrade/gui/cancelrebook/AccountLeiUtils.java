package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.Leg;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * The LEIs of a deal's allocations, summed up for the deal's row.
 */
public final class AccountLeiUtils {

    private AccountLeiUtils() {
    }

    /**
     * The one LEI the allocations carry, "" when none does, or "N LEIs" when they carry N different
     * ones.
     */
    public static String getLegAccountLei(List<Leg> legs, Function<Allocation, String> lei) {
        Set<String> leis = new TreeSet<String>();
        for (Leg leg : legs) {
            for (Allocation allocation : leg.getAllocations()) {
                String value = lei.apply(allocation);
                if (value != null && !value.isEmpty()) {
                    leis.add(value);
                }
            }
        }
        return leis.isEmpty() ? "" : leis.size() == 1 ? leis.iterator().next() : leis.size() + " LEIs";
    }
}
