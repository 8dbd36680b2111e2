package com.mibevo.eikon;

/**
 * Receives the messages that Eikon pages send to the application.
 */
public interface EikonMessageListener {

    void messageReceived(EikonMessage message);
}
