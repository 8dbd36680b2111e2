/*
 * Implements each GeneralOrderPortListener callback with an empty body, so a class can extend it
 * and override only the events it needs. The parser passed to the parser-taking callbacks is not
 * read, so calling any method here has no effect.
 */
package com.mibevo.port;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.messaging.GeneralOrderPortListener;

/**
 * A GeneralOrderPortListener with empty bodies to override.
 */
public class GeneralOrderPortListenerAdapter implements GeneralOrderPortListener {

    @Override
    public void onMessage(MessageParser parser) {
    }

    @Override
    public void onReferenceDataDone() {
    }

    @Override
    public void onReferenceDataUpdated(MessageParser parser) {
    }

    @Override
    public void onSnapshotStart(MessageParser parser) {
    }

    @Override
    public void onSnapshotData(MessageParser parser) {
    }

    @Override
    public void onSnapshotDone(MessageParser parser) {
    }

    @Override
    public void onLoginAccepted() {
    }

    @Override
    public void onLoginRejected(String reason) {
    }

    @Override
    public void onDisconnect() {
    }
}
