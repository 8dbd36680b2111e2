package com.mibevo.eikon;

/**
 * Receives the messages that the application sends to the Eikon pages.
 */
public interface POMSMessageListener {

    void messageReceived(EikonMessage message);
}
