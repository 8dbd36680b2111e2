// Stand-in of the core server behind the program's trading connection (the order port).
package stubs.trading;

import static com.mibevo.port.OrderPortProtocol.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibevo.core.messages.MessageParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;
import stubs.web.WebService;

/**
 * The "trading" service: logs users in from its data, sends them the reference data and the
 * snapshot of its tickets, and runs their orders in its OrderBook. Each client connection is read
 * on its own thread; requests and fills are handled one at a time.
 */
public class TradingService implements StandInServer.Service {

    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<String, Map<String, String>> userPreferences = new HashMap<String, Map<String, String>>();
    private JsonObject data;
    private OrderBook book;
    private PostTradeDesk postTrade;
    private OptionsDesk options;
    private QuickOmsDesk desk;
    private RfqDesk rfqDesk;
    private ServerSocket serverSocket;
    private ScheduledExecutorService ticker;

    /** One client connection, with the user once logged in. */
    final class Session {
        private final Socket socket;
        private final DataOutputStream out;
        volatile String user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void send(Out message) {
            byte[] bytes = message.bytes();
            synchronized (out) {
                try {
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    @Override
    public void start(int port, JsonObject data) throws IOException {
        this.data = data;
        this.book = new OrderBook(data, this);
        this.postTrade = new PostTradeDesk(data, this);
        this.options = new OptionsDesk(this, data);
        this.desk = new QuickOmsDesk(data, this);
        this.rfqDesk = new RfqDesk(data);
        for (JsonElement e : array("userPreferences")) {
            JsonObject pref = e.getAsJsonObject();
            prefs(pref.get("user").getAsString()).put(pref.get("key").getAsString(), pref.get("value").getAsString());
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "trading-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        synchronized (this) {
            book.placeStartingOrders();
        }
        long interval = data.has("fillIntervalMs") ? data.get("fillIntervalMs").getAsLong() : 1000;
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "trading-fills");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleWithFixedDelay(() -> {
            synchronized (TradingService.this) {
                book.tick(System.currentTimeMillis());
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void stop() {
        ticker.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException e) {
            // stopping anyway
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    /** Closes every client connection, as a server going down would. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(() -> read(session), "trading-client-" + socket.getPort());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Session session) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(session.socket.getInputStream()))) {
            while (true) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                MessageParser request = new MessageParser(bytes);
                synchronized (this) {
                    handle(session, request);
                }
            }
        } catch (IOException e) {
            session.close();
        } catch (RuntimeException e) {
            System.err.println("trading: " + e);
            e.printStackTrace();
            session.close();
        }
    }

    private void handle(Session session, MessageParser p) {
        short type = p.getMsgType();
        if (type == LOGIN) {
            login(session, p.findStringTag(USER), p.findStringTag(PASSWORD),
                    Boolean.TRUE.equals(p.findBooleanTag(IS_AAA)));
            return;
        }
        if (session.user == null) {
            session.send(new Out(LOGIN_REJECTED).put(REASON, "Not logged in"));
            return;
        }
        if (postTrade.handle(session, p)) {
            return;
        }
        if (options.handle(session, p)) {
            return;
        }
        if (rfqDesk.handle(session, p)) {
            return;
        }
        switch (type) {
        case VERSION_DETAILS:
            System.out.println("trading: " + session.user + " runs version " + p.findStringTag(VERSION) + " on Java "
                    + p.findStringTag(JAVA_VERSION) + ", " + p.findStringTag(OS_NAME));
            break;
        case REFERENCE_DATA:
            sendReferenceData(session);
            break;
        case SNAPSHOT:
            session.send(new Out(SNAPSHOT_START));
            for (Out item : book.snapshot()) {
                session.send(item);
            }
            session.send(new Out(SNAPSHOT_DONE));
            break;
        case USER_PREFERENCE_SET:
        case USER_PREFERENCE_REMOVE:
            storePreference(session, p, type == USER_PREFERENCE_SET);
            break;
        default:
            if (!desk.handle(session, p)) {
                book.handle(session.user, p);
            }
        }
    }

    /**
     * A single sign-on logon (aaa) takes, as its password, a token that the sign-on service of this
     * process issued for the user.
     */
    private void login(Session session, String user, String password, boolean aaa) {
        session.user = null;
        JsonObject account = user(user);
        if (account == null) {
            session.send(new Out(LOGIN_REJECTED).put(REASON, "Unknown user " + user));
        } else if (aaa && !WebService.redeem(password, user)) {
            session.send(new Out(LOGIN_REJECTED).put(REASON, "The sign-on token is not one issued for " + user));
        } else if (!aaa && !account.get("password").getAsString().equals(password)) {
            session.send(new Out(LOGIN_REJECTED).put(REASON, "Wrong password for " + user));
        } else {
            session.user = user;
            session.send(new Out(LOGIN_ACCEPTED).put(USER, user).put(DEALING_DESK_ID, string(account, "dealingDeskId")));
        }
    }

    private void sendReferenceData(Session session) {
        String user = session.user;
        JsonObject account = user(user);
        List<Out> items = new ArrayList<Out>();
        for (Map.Entry<String, JsonElement> e : object("globalPreferences").entrySet()) {
            items.add(item("GlobalPreference").put(KEY, e.getKey()).put(VALUE, e.getValue().getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : object("currencies").entrySet()) {
            items.add(item("Currency").put(KEY, e.getKey()).put(DPS, e.getValue().getAsLong()));
        }
        for (JsonElement e : array("ccyPairs")) {
            JsonObject pair = e.getAsJsonObject();
            items.add(item("CcyPair").put(CCY_PAIR, string(pair, "pair")).put(DPS, pair.get("spotDps").getAsLong())
                    .put(FLAG, pair.has("commodity") && pair.get("commodity").getAsBoolean()));
        }
        items.add(item("User").put(USER, user).put(ENTITY, string(account, "entity"))
                .put(FLAG, account.has("superUser") && account.get("superUser").getAsBoolean())
                .put(LIST, join(account, "subroles")).put(VALUE, join(account, "favouritePairs"))
                .put(KEY, user + "-" + Integer.toHexString(System.identityHashCode(session))));
        for (JsonElement e : array("entities")) {
            JsonObject entity = e.getAsJsonObject();
            items.add(item("Entity").put(ENTITY, string(entity, "name")).put(LIST, join(entity, "accounts"))
                    .put(ACCOUNT, string(entity, "breakAccount")).put(CUSTOMER_LEI, string(entity, "customerLei"))
                    .put(NAME, join(entity, "userDefinedFields")));
        }
        int index = 0;
        for (JsonElement e : array("providers")) {
            JsonObject provider = e.getAsJsonObject();
            long id = provider.get("id").getAsLong();
            items.add(item("Provider").put(PROVIDER_ID, id).put(NAME, string(provider, "name"))
                    .put(FLAG, provider.get("forwards").getAsBoolean()).put(VALUE, provider.get("blotterPerms").getAsLong()));
            for (JsonElement t : provider.getAsJsonArray("orderTypes")) {
                List<String> algos = new ArrayList<String>();
                if (provider.has("algos") && "Algo".equals(t.getAsString())) {
                    provider.getAsJsonArray("algos").forEach(a -> algos.add(a.getAsString()));
                } else {
                    algos.add("");
                }
                for (String algo : algos) {
                    index++;
                    items.add(item("ProviderRestingOrder").put(INDEX, index).put(PROVIDER_ID, id).put(NAME, t.getAsString())
                            .put(ALGO_STRATEGY, algo));
                    items.add(item("UserRestingOrder").put(INDEX, index).put(PROVIDER_ID, index).put(USER, user).put(STATUS, "AM"));
                }
            }
        }
        for (JsonElement e : array("providerAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            items.add(item("ProviderAccount").put(PROVIDER, string(pa, "provider")).put(ACCOUNT, string(pa, "account"))
                    .put(STATUS, string(pa, "status")));
        }
        for (Map.Entry<String, String> pref : prefs(user).entrySet()) {
            items.add(item("UserPreference").put(USER, user).put(KEY, pref.getKey()).put(VALUE, pref.getValue()));
        }
        items.addAll(options.referenceData());
        for (Out item : items) {
            session.send(item);
        }
        for (JsonElement e : array("ccyPairs")) {
            JsonObject pair = e.getAsJsonObject();
            session.send(new Out(INDICATIVE_PRICE).put(CCY_PAIR, string(pair, "pair")).put(BID, string(pair, "bid"))
                    .put(ASK, string(pair, "ask")));
        }
        session.send(new Out(REFERENCE_DATA_DONE));
    }

    private void storePreference(Session session, MessageParser p, boolean set) {
        String requestId = p.findStringTag(REQUEST_ID);
        String user = p.findStringTag(USER);
        String key = p.findStringTag(KEY);
        boolean ok = session.user.equals(user) && key != null;
        if (ok && set) {
            prefs(user).put(key, p.findStringTag(VALUE));
        } else if (ok) {
            ok = prefs(user).remove(key) != null;
        }
        session.send(new Out(ok ? USER_PREFERENCE_ACK : USER_PREFERENCE_NACK).put(REQUEST_ID, requestId));
    }

    private Map<String, String> prefs(String user) {
        return userPreferences.computeIfAbsent(user, u -> new LinkedHashMap<String, String>());
    }

    /** Sends the message to every logged-in client. */
    void broadcast(Out message) {
        byte[] bytes = message.bytes();
        for (Session session : sessions) {
            if (session.user != null) {
                session.send(new Out(bytes));
            }
        }
    }

    /** Sends the message to the clients logged in as the user. */
    void sendTo(String user, Out message) {
        byte[] bytes = message.bytes();
        for (Session session : sessions) {
            if (user.equals(session.user)) {
                session.send(new Out(bytes));
            }
        }
    }

    JsonObject user(String name) {
        for (JsonElement e : array("users")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Out item(String table) {
        return new Out(REFERENCE_DATA_ITEM).put(TABLE, table);
    }

    private Iterable<JsonElement> array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new ArrayList<JsonElement>();
    }

    private JsonObject object(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    static String string(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : null;
    }

    static String join(JsonObject o, String name) {
        List<String> values = new ArrayList<String>();
        if (o.has(name)) {
            o.getAsJsonArray(name).forEach(v -> values.add(v.getAsString()));
        }
        return String.join(",", values);
    }
}
