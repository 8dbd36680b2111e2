package com.mibevo.gui.trading.api.quicktrade;

import java.util.List;

/**
 * Hears the answer to a provider TCA data request: the rows of the providers (the first row holds
 * the column titles), or the server's error; and, from the bank panel, the providers selected.
 */
public interface ProviderTCADataRequestListener {

    void onGetBankPanelProvidersRFQError(Integer errCode, String reason);

    void onGetBankPanelProvidersRFQOk(List<List<String>> providersList);

    /** The rows of the providers the user selected and saved. */
    default void selectedProvidersObtained(List<List<String>> selectedProviders) {
    }
}
