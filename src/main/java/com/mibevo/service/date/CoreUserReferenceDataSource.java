package com.mibevo.service.date;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.OrderPortProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The options part of the logged-in user's reference data: the options providers with their
 * volatility sources, and the expiry cuts.
 */
public final class CoreUserReferenceDataSource {

    private static final CoreUserReferenceDataSource INSTANCE = new CoreUserReferenceDataSource();

    private final Map<String, String> providerVolSources = new ConcurrentHashMap<String, String>();

    private CoreUserReferenceDataSource() {
    }

    public static CoreUserReferenceDataSource getInstance() {
        return INSTANCE;
    }

    /** Takes one item of an options table: "OptionsProvider" or "OptionsCut". */
    public void load(String table, MessageParser p) {
        if ("OptionsProvider".equals(table)) {
            providerVolSources.put(p.findStringTag(OrderPortProtocol.NAME), p.findStringTag(OrderPortProtocol.VALUE));
        } else if ("OptionsCut".equals(table)) {
            OptionsServiceClassProvider.getExpiryCutService().addCutName(p.findStringTag(OrderPortProtocol.NAME));
        }
    }

    public ArrayList<String> getOptionsProviders() {
        ArrayList<String> providers = new ArrayList<String>(providerVolSources.keySet());
        providers.sort(null);
        return providers;
    }

    /** The accounts of the user's entity. */
    public ArrayList<String> getOptionsAccounts() {
        return new ArrayList<String>(Arrays.asList(QtRefPrefDataUtils.getAvailableAccounts(QtRefPrefDataUtils.getSuperUserEntity())));
    }

    /** The volatility source each provider prices with. */
    public Map<String, String> getProviderVolSources() {
        return new LinkedHashMap<String, String>(providerVolSources);
    }
}
