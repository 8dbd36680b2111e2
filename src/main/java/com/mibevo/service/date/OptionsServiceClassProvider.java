/*
 * Holds one currency-pair service and one expiry-cut service, both created when the class loads,
 * and returns the same instance on every call, so all callers share their state.
 */
package com.mibevo.service.date;

import com.mibevo.core.options.CurrencyPairService;
import com.mibevo.core.options.ExpiryCutService;

/**
 * Hands out the services of the options core.
 */
public final class OptionsServiceClassProvider {

    private static final CurrencyPairService CURRENCY_PAIR_SERVICE = new CurrencyPairService();

    private OptionsServiceClassProvider() {
    }

    public static CurrencyPairService getCurrencyPairService() {
        return CURRENCY_PAIR_SERVICE;
    }

    private static final ExpiryCutService EXPIRY_CUT_SERVICE = new ExpiryCutService();

    public static ExpiryCutService getExpiryCutService() {
        return EXPIRY_CUT_SERVICE;
    }
}
