package com.mibevo.port;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;
import com.mibevo.messaging.CompoundMessageCommand;
import com.mibevo.messaging.GeneralOrderPortListener;

import java.io.IOException;

/**
 * The screens' access to the core server through the order port: login, reference data, snapshot
 * and any message a screen builds.
 */
public class CoreServerConnectionAdapter {

    private static CoreServerConnectionAdapter instance;

    private final OrderPortConnector connector;

    public CoreServerConnectionAdapter(OrderPortConnector connector) {
        this.connector = connector;
    }

    /** The adapter of the program's order port. */
    public static synchronized CoreServerConnectionAdapter getInstance() {
        if (instance == null) {
            instance = new CoreServerConnectionAdapter(OrderPortHelper.getOrderPortConnector());
        }
        return instance;
    }

    /**
     * Adds the listener; a listener added once the user is logged in is told so at once, so that
     * it can start its reference data and snapshot.
     */
    public void addGeneralListener(GeneralOrderPortListener listener) {
        connector.addGeneralListener(listener);
        if (connector.isLoggedIn()) {
            listener.onLoginAccepted();
        }
    }

    public void removeGeneralListener(GeneralOrderPortListener listener) {
        connector.removeGeneralListener(listener);
    }

    /** Connects and sends the login; the answer comes to the general listeners. */
    public void doLogin(String user, String password) throws IOException {
        connector.login(user, password);
    }

    public boolean isLoggedIn() {
        return connector.isLoggedIn();
    }

    public String getUserName() {
        return connector.getName();
    }

    public String getDealingDeskId() {
        return connector.getDealingDeskId();
    }

    /** @return false when the port is not connected */
    public boolean doSendMessage(MessageCommand command) {
        return connector.send(command);
    }

    /**
     * Sends the command's messages one after the other, with no other message between them.
     *
     * @return false when the port is not connected
     */
    public boolean doSendMultipleMessages(CompoundMessageCommand command) {
        synchronized (connector) {
            for (MessageCommand message : command.getMessageCommands()) {
                if (!connector.send(message)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Asks for the reference data; the general listeners are told when it is all in. It is sent
     * once a login: a listener that asks once it is in is told at once.
     */
    public void doReferenceData(GeneralOrderPortListener listener, final String version) {
        if (connector.isReferenceDataDone()) {
            listener.onReferenceDataDone();
            return;
        }
        if (!connector.requestReferenceData()) {
            return;
        }
        doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.REFERENCE_DATA);
                builder.put(OrderPortProtocol.VERSION, version);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    /** Asks for the server's tickets, orders and fills, which come to the listener. */
    public void doSnapshot(GeneralOrderPortListener listener) {
        connector.addSnapshotRequester(listener);
        doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.SNAPSHOT);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }
}
