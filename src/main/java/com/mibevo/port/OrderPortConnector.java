/*
 * Owns one TCP socket to the core server. send builds each MessageCommand into one shared buffer
 * under the object's lock and writes it as a length-prefixed frame. connect starts a daemon reader
 * thread that reads frames in the same format and passes each to dispatch. dispatch updates login
 * state, the reference data tables and CoreService before telling the general listeners, and it
 * sends snapshot messages to the first queued snapshot requester. When the stream ends or fails,
 * the reader clears the connection and login state, empties the requester queue and tells each
 * general listener of the disconnect.
 */
package com.mibevo.port;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.referencedata.Accounts;
import com.mibevo.core.referencedata.GlobalPreference;
import com.mibevo.core.referencedata.Participants;
import com.mibevo.core.referencedata.PrimeBrokerAccounts;
import com.mibevo.core.referencedata.ProviderBranches;
import com.mibevo.core.referencedata.Providers;
import com.mibevo.core.referencedata.ProvidersAccounts;
import com.mibevo.core.referencedata.ProvidersRestingOrders;
import com.mibevo.core.referencedata.UserPreferences;
import com.mibevo.core.referencedata.UsersRestingOrders;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.container.fxt.FXTApplicationServiceSessionHelper;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.messaging.GeneralOrderPortListener;
import com.mibevo.service.date.CoreUserReferenceDataSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The order port: the TCP connection to the core server. It sends MessageCommands and reads the
 * server's messages on its own thread, where it feeds the reference data tables and CoreService,
 * then tells the general listeners. Snapshot messages go to the listeners that asked for a
 * snapshot, in the order they asked.
 */
public class OrderPortConnector {

    private static final Logger logger = Logger.getLogger(OrderPortConnector.class);

    private final String host;
    private final int port;
    private final List<GeneralOrderPortListener> generalListeners = new CopyOnWriteArrayList<GeneralOrderPortListener>();
    private final Queue<GeneralOrderPortListener> snapshotRequesters = new ConcurrentLinkedQueue<GeneralOrderPortListener>();
    /**
     * The builder and buffer are shared by every send. send is synchronized, so one message at a
     * time is built and written.
     */
    private final MessageBuilder builder = new MessageBuilder();
    private final ByteArray sendBuffer = new ByteArray(1024);
    /**
     * socket and out are guarded by the object's lock. send treats a null out as "not connected".
     */
    private Socket socket;
    private DataOutputStream out;
    private volatile String name;
    private volatile boolean loggedIn;
    /**
     * This field is not volatile; it is read and written only inside synchronized code.
     */
    private boolean referenceDataRequested;
    private volatile boolean referenceDataDone;
    private volatile String dealingDeskId;

    public OrderPortConnector(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** The user the port logs in as. */
    public String getName() {
        return name;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Notes that the login's reference data is asked for.
     *
     * @return false when it was asked for already in this login
     */
    synchronized boolean requestReferenceData() {
        // The test and the set happen under one lock, so of two callers in the same login only the
        // first gets true.
        boolean first = !referenceDataRequested;
        referenceDataRequested = true;
        return first;
    }

    /** True once the login's reference data is all in. */
    boolean isReferenceDataDone() {
        return referenceDataDone;
    }

    /** The dealing desk the login answer gave the user. */
    public String getDealingDeskId() {
        return dealingDeskId;
    }

    public void addGeneralListener(GeneralOrderPortListener listener) {
        generalListeners.add(listener);
    }

    public void removeGeneralListener(GeneralOrderPortListener listener) {
        generalListeners.remove(listener);
    }

    /** Connects unless connected, and starts reading. */
    public synchronized void connect() throws IOException {
        // With a live socket this does nothing, which lets login call it every time. After the
        // reader has cleared socket, a new connection is made.
        if (socket != null) {
            return;
        }
        Socket s = new Socket();
        // Waits up to 5000 ms for the connection before Socket.connect throws.
        s.connect(new InetSocketAddress(host, port), 5000);
        socket = s;
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(in);
            }
        }, "OrderPort-" + host + ":" + port);
        // As a daemon, the reader thread does not on its own keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        logger.info("Order port connected to " + host + ":" + port);
    }

    /** Connects and asks the server to log the user in; the answer comes to the listeners. */
    public void login(final String user, final String password) throws IOException {
        connect();
        // loggedIn is cleared before the login is sent, so it becomes true only when a
        // LOGIN_ACCEPTED is dispatched after this call.
        name = user;
        loggedIn = false;
        send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder messageBuilder) {
                messageBuilder.setBuffer(byteArray);
                messageBuilder.reset(OrderPortProtocol.LOGIN);
                messageBuilder.put(OrderPortProtocol.USER, user);
                messageBuilder.put(OrderPortProtocol.PASSWORD, password);
                messageBuilder.put(OrderPortProtocol.IS_AAA, FXTApplicationServiceSessionHelper.isAAA());
                messageBuilder.finishAndFlip();
                return byteArray;
            }
        });
    }

    /** Queues the listener for the next snapshot's messages. */
    void addSnapshotRequester(GeneralOrderPortListener listener) {
        snapshotRequesters.add(listener);
    }

    /**
     * Builds the message and sends it.
     *
     * @return false when the port is not connected or the send fails
     */
    public synchronized boolean send(MessageCommand command) {
        // out is null before the first connect and after the reader thread has shut down.
        if (out == null) {
            logger.warn("Order port not connected, message not sent");
            return false;
        }
        try {
            ByteArray message = command.createMessage(sendBuffer, builder);
            // Each frame is a 4-byte big-endian length followed by the body, the same framing that
            // read expects. For example, a 37-byte message goes out as 41 bytes.
            byte[] bytes = message.toByteArray();
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            logger.error("Order port send failed", e);
            // A failed write closes the socket, which ends the reader's loop; that thread then
            // clears the state and tells the listeners.
            disconnect();
            return false;
        }
    }

    /** Closes the connection; the listeners are told by the reading thread. */
    public synchronized void disconnect() {
        if (socket != null) {
            try {
                // socket and out are not cleared here. Until the reader clears them, connect still
                // sees a socket and returns without reconnecting.
                socket.close();
            } catch (IOException e) {
                logger.warn("Closing the order port", e);
            }
        }
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                // readInt blocks until the next frame. readFully then waits for the whole body, so
                // each parser gets exactly one complete frame.
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                MessageParser parser = new MessageParser(bytes);
                // A RuntimeException from handling one message is logged, and the loop goes on to
                // the next frame. Only stream errors end the connection.
                try {
                    dispatch(parser);
                } catch (RuntimeException e) {
                    logger.error("Error handling " + parser, e);
                }
            }
        } catch (EOFException e) {
            logger.info("Order port closed by the server");
        } catch (IOException e) {
            logger.info("Order port closed: " + e.getMessage());
        }
        // These are cleared under the lock, so a send already in progress finishes first and later
        // sends see out as null.
        synchronized (this) {
            socket = null;
            out = null;
        }
        loggedIn = false;
        // Pending snapshot requesters are dropped, since their snapshots cannot arrive on this
        // connection. The next doSnapshot starts an empty queue.
        snapshotRequesters.clear();
        for (GeneralOrderPortListener listener : generalListeners) {
            listener.onDisconnect();
        }
    }

    void dispatch(MessageParser parser) {
        // The head is peeked, not removed, so the same requester gets every snapshot message until
        // SNAPSHOT_DONE polls it off.
        GeneralOrderPortListener requester = snapshotRequesters.peek();
        switch (parser.getMsgType()) {
        case OrderPortProtocol.LOGIN_ACCEPTED:
            // Each accepted login resets both flags, so requestReferenceData returns true once
            // more and doReferenceData sends a new request.
            synchronized (this) {
                referenceDataRequested = false;
                referenceDataDone = false;
            }
            loggedIn = true;
            dealingDeskId = parser.findStringTag(OrderPortProtocol.DEALING_DESK_ID);
            for (GeneralOrderPortListener listener : generalListeners) {
                listener.onLoginAccepted();
            }
            break;
        case OrderPortProtocol.LOGIN_REJECTED:
            String reason = parser.findStringTag(OrderPortProtocol.REASON);
            for (GeneralOrderPortListener listener : generalListeners) {
                listener.onLoginRejected(reason);
            }
            break;
        case OrderPortProtocol.REFERENCE_DATA_ITEM:
            loadReferenceData(parser);
            break;
        case OrderPortProtocol.REFERENCE_DATA_DONE:
            referenceDataDone = true;
            for (GeneralOrderPortListener listener : generalListeners) {
                listener.onReferenceDataDone();
            }
            break;
        case OrderPortProtocol.REFERENCE_DATA_UPDATED:
            loadReferenceData(parser);
            for (GeneralOrderPortListener listener : generalListeners) {
                // The parser is rewound before each listener, because loadReferenceData and any
                // earlier listener have already read it.
                parser.bufferReset();
                listener.onReferenceDataUpdated(parser);
            }
            break;
        case OrderPortProtocol.SNAPSHOT_START:
            // The copy is emptied at the start of every snapshot, even one with no queued
            // requester, and is then rebuilt from SNAPSHOT_DATA.
            CoreService.getInstance().clear();
            if (requester != null) {
                requester.onSnapshotStart(parser);
            }
            break;
        case OrderPortProtocol.SNAPSHOT_DATA:
            // Snapshot data goes only through apply, not onMessage, so trading listeners are not
            // called for it.
            CoreService.getInstance().apply(parser);
            if (requester != null) {
                parser.bufferReset();
                requester.onSnapshotData(parser);
            }
            break;
        case OrderPortProtocol.SNAPSHOT_DONE:
            // Ends the head requester's turn; the next requester in the queue gets the following
            // snapshot.
            snapshotRequesters.poll();
            if (requester != null) {
                requester.onSnapshotDone(parser);
            }
            break;
        default:
            // Provider account updates reload that table, then also go through CoreService and the
            // general listeners like any other message.
            if (parser.getMsgType() == OrderPortProtocol.PROVIDER_ACCOUNTS_UPDATE) {
                ProvidersAccounts.instance().load(parser);
            }
            // CoreService runs before the general listeners, so they see the copy already updated.
            CoreService.getInstance().onMessage(parser);
            for (GeneralOrderPortListener listener : generalListeners) {
                parser.bufferReset();
                listener.onMessage(parser);
            }
        }
    }

    private void loadReferenceData(MessageParser parser) {
        String table = parser.findStringTag(OrderPortProtocol.TABLE);
        // Any table whose name starts with "Options" goes to the options reference data source,
        // before the exact-name checks below are tried.
        if (table != null && table.startsWith("Options")) {
            CoreUserReferenceDataSource.getInstance().load(table, parser);
            return;
        }
        if ("GlobalPreference".equals(table)) {
            GlobalPreference.instance().load(parser);
        } else if ("Provider".equals(table)) {
            Providers.instance().load(parser);
        } else if ("ProviderAccount".equals(table)) {
            ProvidersAccounts.instance().load(parser);
        } else if ("ProviderRestingOrder".equals(table)) {
            ProvidersRestingOrders.instance().load(parser);
        } else if ("UserRestingOrder".equals(table)) {
            UsersRestingOrders.instance().load(parser);
        } else if ("UserPreference".equals(table)) {
            UserPreferences.instance().load(parser);
        } else if ("Account".equals(table)) {
            Accounts.instance().load(parser);
        } else if ("Participant".equals(table)) {
            Participants.instance().load(parser);
        } else if ("PrimeBrokerAccount".equals(table)) {
            PrimeBrokerAccounts.instance().load(parser);
        } else if ("ProviderBranch".equals(table)) {
            ProviderBranches.instance().load(parser);
        } else {
            // Any other table name, including a null one, goes to QtRefPrefDataUtils.
            QtRefPrefDataUtils.load(table, parser);
        }
    }
}
