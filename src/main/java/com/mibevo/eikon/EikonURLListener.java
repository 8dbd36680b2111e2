package com.mibevo.eikon;

/**
 * Receives the addresses that an Eikon browser's main frame moves to.
 */
public interface EikonURLListener {

    void urlChanged(String url);
}
