package com.mibevo.messaging;

import com.mibevo.core.messages.MessageParser;

/**
 * Listener of the order port's session: login, reference data, snapshot, disconnect, and every
 * other message the port receives.
 */
public interface GeneralOrderPortListener {

    /** A message that is not part of the session's login, reference data or snapshot. */
    void onMessage(MessageParser parser);

    void onReferenceDataDone();

    void onReferenceDataUpdated(MessageParser parser);

    void onSnapshotStart(MessageParser parser);

    void onSnapshotData(MessageParser parser);

    void onSnapshotDone(MessageParser parser);

    void onLoginAccepted();

    void onLoginRejected(String reason);

    void onDisconnect();
}
