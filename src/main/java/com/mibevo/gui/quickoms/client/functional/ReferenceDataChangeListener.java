package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

/**
 * Told when the quick-OMS settings change.
 */
public interface ReferenceDataChangeListener {

    void onReferenceDataChanged(OmsStaticReferenceData omsStaticReferenceData);
}
