package com.mibevo.restingorders.ui.orders;

/**
 * Told when the resting-order reference data from the server is ready.
 */
public interface RestingOrdersServerDataListener {

    void serverDataReady();
}
