package com.mibevo.service.date;

import com.mibevo.core.options.CurrencyPairService;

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
}
