// Stand-in of the EMS server behind the liquidity screens: their login, market data and orders.
package stubs.ems;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibevo.ems.infra.DataRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;
import stubs.web.WebService;

/**
 * The "ems" service: logs users in from its data and sends them their roles, preferences and
 * reference data; moves its instruments' rates on a timer and sends each subscription a snapshot
 * of its venue's book, and every user the order books of its options; runs orders in its OrderDesk. Records are the program's DataRecord lines.
 */
public class EmsService implements StandInServer.Service {

    private final Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Random random = new Random();
    private JsonObject data;
    private OrderDesk desk;
    private ServerSocket serverSocket;
    private ScheduledExecutorService ticker;

    /** A subscription of a session to one venue's book of an instrument. */
    static final class Subscription {
        final String id;
        final Instrument instrument;
        final String venue;
        final long quoteSize;
        final String[] providers;
        final int depth;

        Subscription(String id, Instrument instrument, String venue, long quoteSize, String[] providers, int depth) {
            this.id = id;
            this.instrument = instrument;
            this.venue = venue;
            this.quoteSize = quoteSize;
            this.providers = providers;
            this.depth = depth;
        }
    }

    /** One client connection, with its user once logged in. */
    final class Session {
        private final Socket socket;
        private final PrintWriter out;
        volatile String user;
        final Map<String, Subscription> subscriptions = new ConcurrentHashMap<String, Subscription>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        void send(DataRecord record) {
            synchronized (out) {
                out.println(record.encode());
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
        for (JsonElement e : data.getAsJsonArray("instruments")) {
            Instrument instrument = new Instrument(e.getAsJsonObject());
            instruments.put(instrument.id, instrument);
        }
        desk = new OrderDesk(this);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "ems-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        long interval = data.has("moveIntervalMs") ? data.get("moveIntervalMs").getAsLong() : 1000;
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ems-market");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleWithFixedDelay(this::tick, interval, interval, TimeUnit.MILLISECONDS);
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

    Instrument instrument(String id) {
        return instruments.get(id);
    }

    /** The spot (or metal) instrument of a pair, or its NDF of the tenor. */
    Instrument instrument(String pair, String securityType, String tenor) {
        for (Instrument instrument : instruments.values()) {
            if (instrument.pair.equals(pair) && ("FXNDF".equals(securityType) ? instrument.isNdf()
                    && (tenor == null || tenor.isEmpty() || tenor.equals(instrument.tenor))
                    : !instrument.isNdf() && !"FXSWAP".equals(instrument.type) && !instrument.isOption())) {
                return instrument;
            }
        }
        return null;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                Thread reader = new Thread(() -> read(session), "ems-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Session session) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(session.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                handle(session, DataRecord.decode(line));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("ems: " + e);
        }
        session.close();
    }

    private void handle(Session session, DataRecord record) {
        String type = String.valueOf(record.getAttribute("MSG"));
        if ("LOGIN".equals(type)) {
            login(session, record.getAttribute("USER"), record.getAttribute("PASSWORD"),
                    "Y".equals(record.getAttribute("AAA")));
        } else if (session.user == null) {
            session.send(message("LOGIN_REJECTED", "Not logged in"));
        } else if ("SUBSCRIBE".equals(type)) {
            subscribe(session, record);
        } else if ("UNSUBSCRIBE".equals(type)) {
            session.subscriptions.remove(record.getAttribute("SUBSCRIPTION_ID"));
        } else if ("ORDER".equals(type)) {
            desk.order(session, record);
        }
    }

    private static DataRecord message(String type, String text) {
        DataRecord record = new DataRecord();
        record.setAttribute("MSG", type);
        record.setAttribute("TEXT", text);
        return record;
    }

    private JsonObject user(String name) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A single sign-on logon (aaa) takes, as its password, a token that the sign-on service of this
     * process issued for the user.
     */
    private void login(Session session, String name, String password, boolean aaa) {
        JsonObject user = user(name);
        if (user == null || !aaa && !user.get("password").getAsString().equals(password)) {
            session.send(message("LOGIN_REJECTED", user == null ? "Unknown user " + name : "Wrong password for " + name));
            return;
        }
        if (aaa && !WebService.redeem(password, name)) {
            session.send(message("LOGIN_REJECTED", "The sign-on token is not one issued for " + name));
            return;
        }
        session.user = name;
        DataRecord record = new DataRecord();
        record.setAttribute("MSG", "USER");
        for (String field : new String[] {"roles", "account", "pairs", "page", "providers", "udfs", "quickSizes",
                "maxIntendedSize", "sefMember"}) {
            if (user.has(field)) {
                record.setAttribute(field.replaceAll("([A-Z])", "_$1").toUpperCase(), user.get(field).getAsString());
            }
        }
        record.setAttribute("CURRENCIES", data.get("currencies").getAsString());
        record.setAttribute("NDF_CURRENCIES", data.get("ndfCurrencies").getAsString());
        if (user.has("pairQuickSizes")) {
            for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("pairQuickSizes").entrySet()) {
                record.setAttribute("QUICK_SIZES_" + e.getKey().replace("/", ""), e.getValue().getAsString());
            }
        }
        if (user.has("preferences")) {
            for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("preferences").entrySet()) {
                record.setAttribute("PREF_" + e.getKey(), e.getValue().getAsString());
            }
        }
        session.send(record);
        for (Instrument instrument : instruments.values()) {
            session.send(reference(instrument));
        }
        session.send(message("READY", "Reference data sent"));
        System.out.println("ems: " + name + " logged in");
    }

    private static DataRecord reference(Instrument instrument) {
        DataRecord record = new DataRecord();
        record.setAttribute("MSG", "REF");
        record.setAttribute("INSTRUMENT_ID", instrument.id);
        record.setAttribute("CCY_PAIR", instrument.pair);
        record.setAttribute("SECURITY_TYPE", instrument.type);
        record.setAttribute("LOT_SIZE", String.valueOf(instrument.lotSize));
        record.setAttribute("DIGITS", instrument.digits);
        record.setAttribute("FRACTIONAL", instrument.data.get("fractional").getAsInt());
        record.setAttribute("PRICE_INCREMENT", instrument.tick.toPlainString());
        for (String limit : new String[] {"maxLimit", "maxMarket", "maxPeg"}) {
            record.setAttribute(limit.replaceAll("([A-Z])", "_$1").toUpperCase(), instrument.string(limit, null));
        }
        record.setAttribute("SEF", instrument.string("sef", "N"));
        if (instrument.matching) {
            record.setAttribute("TRM_PRICE_INCREMENT", instrument.pip.toPlainString());
            record.setAttribute("TRM_CCY1_INC", 1000000);
            record.setAttribute("TRM_MIN_TIP", instrument.string("minTip", null));
            record.setAttribute("TRM_MAX_TIP", instrument.string("maxTip", null));
        }
        if (instrument.isOption()) {
            record.setAttribute("SECURITY_TYPE", "FXOPT");
            record.setAttribute("OPTION_CONTRACT", instrument.id);
        }
        if (!instrument.tenor.isEmpty()) {
            record.setAttribute("TENOR", instrument.tenor);
            record.setAttribute("VALUE_DATE", instrument.valueDate());
        }
        return record;
    }

    private void subscribe(Session session, DataRecord request) {
        String pair = request.getAttribute("CURRENCY_PAIR");
        String type = request.getAttribute("SECURITY_TYPE");
        Instrument instrument = null;
        if ("FXSWAP".equals(type)) {
            for (Instrument i : instruments.values()) {
                if (i.pair.equals(pair) && "FXSWAP".equals(i.type) && i.tenor.equals(request.getAttribute("TENOR"))) {
                    instrument = i;
                }
            }
        } else {
            instrument = instrument(pair, type, request.getAttribute("TENOR"));
        }
        if (instrument == null) {
            session.send(message("SUBSCRIPTION_REJECTED", "Unknown instrument " + pair));
            return;
        }
        String quoteSize = request.getAttribute("QUOTE_SIZE");
        String providers = request.getAttribute("PROVIDER");
        Subscription subscription = new Subscription(request.getAttribute("SUBSCRIPTION_ID"), instrument,
                request.getAttribute("VENUE_NAME"), quoteSize == null || quoteSize.isEmpty() ? instrument.lotSize
                        : Long.parseLong(quoteSize), providers == null || providers.isEmpty() ? new String[0] : providers.split(","),
                "0".equals(request.getAttribute("BOOK_DEPTH")) ? 1 : 3);
        session.subscriptions.put(subscription.id, subscription);
        session.send(snapshot(session, subscription));
    }

    /** Moves the rates, fills the resting orders the market reached, and sends the snapshots. */
    private void tick() {
        try {
            for (Instrument instrument : instruments.values()) {
                instrument.move(random);
            }
            desk.fillReached();
            for (Session session : sessions) {
                for (Subscription subscription : session.subscriptions.values()) {
                    session.send(snapshot(session, subscription));
                }
                for (Instrument instrument : instruments.values()) {
                    if (instrument.isOption() && session.user != null) {
                        session.send(optionBook(instrument));
                    }
                }
            }
        } catch (RuntimeException e) {
            System.err.println("ems: " + e);
        }
    }

    /**
     * The book of a subscription: TRM quotes whole pips 1, 2 and 3 million deep with the resting
     * orders on it; ORDBK quotes wider, in ticks, with its resting orders; QF has one level a
     * provider at the quote size, each with a quote id.
     */
    DataRecord snapshot(Session session, Subscription subscription) {
        Instrument instrument = subscription.instrument;
        List<String> levels = new ArrayList<String>();
        if ("QF".equals(subscription.venue)) {
            String[] providers = subscription.providers.length > 0 ? subscription.providers
                    : data.get("providers").getAsString().split(",");
            for (int i = 0; i < providers.length; i++) {
                double factor = 1.2 + 0.4 * i;
                String quoteId = subscription.id + "-" + providers[i] + "-" + System.currentTimeMillis();
                levels.add("B:" + instrument.bid(factor, 0) + ":" + subscription.quoteSize + ":" + providers[i] + ":-:" + quoteId);
                levels.add("O:" + instrument.offer(factor, 0) + ":" + subscription.quoteSize + ":" + providers[i] + ":-:" + quoteId);
            }
        } else {
            boolean trm = "TRM".equals(subscription.venue);
            String provider = trm ? "TRM" : "ORBK";
            double factor = trm ? 1.0 : 1.5;
            for (int i = 0; i < subscription.depth; i++) {
                BigDecimal bid = instrument.bid(factor, i);
                BigDecimal offer = instrument.offer(factor, i);
                levels.add("B:" + (trm ? instrument.wholePip(bid, true) : bid) + ":" + (i + 1) * instrument.lotSize + ":" + provider);
                levels.add("O:" + (trm ? instrument.wholePip(offer, false) : offer) + ":" + (i + 1) * instrument.lotSize + ":" + provider);
            }
            levels.addAll(desk.shownLevels(instrument, trm ? "TRM" : "ACC", session.user, provider));
        }
        DataRecord record = new DataRecord();
        record.setAttribute("MSG", "MD");
        record.setAttribute("SUBSCRIPTION_ID", subscription.id);
        record.setAttribute("LEVELS", String.join(";", sortLevels(levels)));
        record.setAttribute("LAST", instrument.lastPrice());
        record.setAttribute("LAST_SIDE", instrument.lastSide());
        if (instrument.isNdf()) {
            record.setAttribute("FWD_POINTS", instrument.forwardPoints().toPlainString());
            record.setAttribute("SPOT_RATE", instrument.spot().toPlainString());
        }
        return record;
    }

    /**
     * The order book of an option, which the server sends unasked: three orders a side, best
     * first, the second showing part of its size ("+").
     */
    private static DataRecord optionBook(Instrument instrument) {
        List<String> orders = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            String indicator = i == 1 ? "+" : "-";
            orders.add("B:" + instrument.bid(1.0, i) + ":" + (i + 1) * instrument.lotSize + ":" + indicator);
            orders.add("O:" + instrument.offer(1.0, i) + ":" + (i + 1) * instrument.lotSize + ":" + indicator);
        }
        DataRecord record = new DataRecord();
        record.setAttribute("MSG", "OPTION_BOOK");
        record.setAttribute("INSTRUMENT_ID", instrument.id);
        record.setAttribute("ORDERS", String.join(";", sortLevels(orders)));
        return record;
    }

    /** Bids highest first, offers lowest first. */
    private static List<String> sortLevels(List<String> levels) {
        levels.sort((a, b) -> {
            String[] x = a.split(":");
            String[] y = b.split(":");
            if (!x[0].equals(y[0])) {
                return x[0].compareTo(y[0]);
            }
            int byPrice = new BigDecimal(x[1]).compareTo(new BigDecimal(y[1]));
            return "B".equals(x[0]) ? -byPrice : byPrice;
        });
        return levels;
    }
}
