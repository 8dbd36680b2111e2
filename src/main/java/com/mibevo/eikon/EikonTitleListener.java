package com.mibevo.eikon;

/**
 * Receives the titles of the pages an Eikon browser shows.
 */
public interface EikonTitleListener {

    void titleChanged(String title);
}
