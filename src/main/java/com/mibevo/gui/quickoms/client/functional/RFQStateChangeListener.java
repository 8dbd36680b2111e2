package com.mibevo.gui.quickoms.client.functional;

/**
 * Hears the RFQ life-cycle state of a CT RFQ or CT FIX batch change.
 */
public interface RFQStateChangeListener {

    void onRFQStateChanged(int rfqLifeCycleState);
}
