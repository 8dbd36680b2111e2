// Stand-in for the dealing service: counterparties that answer dealing conversations.
package stubs.mta;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.StandInServer;

/**
 * The dealing service: each connection contacts the counterparties of the data file and talks
 * with them in tab separated lines (see DealingSessionService). A counterparty that is free
 * answers at once, a queued one after a wait, a busy one refuses, and an unknown TCID is off the
 * system. It quotes the pairs it is asked for from its rates, deals on MINE or YOURS at the last
 * price it gave, types its answers in two parts, and withdraws what it was typing when
 * interrupted.
 */
public class MtaService implements StandInServer.Service {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final Map<String, String[]> counterparties = new HashMap<>();
    private final Map<String, Double> rates = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mta-counterparties");
        t.setDaemon(true);
        return t;
    });
    private long typingDelay;
    private double spreadPips;
    private ServerSocket server;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    @Override
    public void start(int port, JsonObject data) throws IOException {
        typingDelay = data.has("typingDelayMs") ? data.get("typingDelayMs").getAsLong() : 400;
        spreadPips = data.has("spreadPips") ? data.get("spreadPips").getAsDouble() : 2;
        if (data.has("counterparties")) {
            for (JsonElement e : data.getAsJsonArray("counterparties")) {
                JsonObject cp = e.getAsJsonObject();
                counterparties.put(cp.get("tcid").getAsString(),
                        new String[] {cp.get("name").getAsString(), cp.get("status").getAsString()});
            }
        }
        if (data.has("rates")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("rates").entrySet()) {
                rates.put(e.getKey(), e.getValue().getAsDouble());
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "mta-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @Override
    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void stop() {
        try {
            server.close();
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        timer.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.add(socket);
                Thread session = new Thread(() -> new Session(socket).run(), "mta-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One conversation of a connection, with what its counterparty is typing. */
    private static final class Conversation {
        String tcid;
        String name;
        String state;
        int lines;
        boolean partShown;
        final List<ScheduledFuture<?>> typing = new ArrayList<>();
        String[] lastQuote;
    }

    /** One client connection. */
    private final class Session {
        private final Socket socket;
        private final Map<String, Conversation> conversations = new HashMap<>();
        private PrintWriter out;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                String line;
                while ((line = in.readLine()) != null) {
                    handle(line.split("\t", -1));
                }
            } catch (IOException e) {
                // the client went
            }
            connections.remove(socket);
        }

        private synchronized void send(String... fields) {
            out.println(String.join("\t", fields));
        }

        private synchronized void handle(String[] f) {
            Conversation c = conversations.get(f[1]);
            if ("CONTACT".equals(f[0])) {
                contact(f[1], f[2], f.length > 4 ? f[4] : "");
            } else if (c == null || "ENDED".equals(c.state) || "CLOSED".equals(c.state)) {
                return;
            } else if ("SAY".equals(f[0]) && "TALKER".equals(c.state)) {
                say(f[1], c, f[2]);
            } else if ("INTERRUPT".equals(f[0])) {
                int withdrawn = stopTyping(f[1], c);
                line(f[1], c, "IN", "SYSTEM", "INTERRUPTED, " + withdrawn + " LINE(S) WITHDRAWN");
                state(f[1], c, "TALKER", "-");
            } else if ("BELL".equals(f[0])) {
                line(f[1], c, "OUT", "SYSTEM", "BELL");
                line(f[1], c, "IN", "SYSTEM", "BELL RINGING AT " + c.name);
            } else if ("END".equals(f[0])) {
                stopTyping(f[1], c);
                state(f[1], c, "ENDED", "LOCAL");
            }
        }

        private void contact(String id, String tcid, String interest) {
            Conversation c = new Conversation();
            c.tcid = tcid;
            conversations.put(id, c);
            String[] cp = counterparties.get(tcid);
            if (cp == null || "busy".equals(cp[1])) {
                state(id, c, "CLOSED", cp == null ? "OFF_SYSTEM" : "BUSY");
                return;
            }
            c.name = cp[0];
            boolean queued = "queued".equals(cp[1]);
            state(id, c, "CONTACTING", queued ? "QUEUED" : "FREE");
            c.typing.add(timer.schedule(() -> {
                synchronized (this) {
                    c.typing.clear();
                    state(id, c, "TALKER", "-", c.name);
                    if (!interest.trim().isEmpty()) {
                        say(id, c, interest.trim());
                    }
                }
            }, queued ? 4 * typingDelay : typingDelay, TimeUnit.MILLISECONDS));
        }

        /** Shows the dealer's line, then types the counterparty's answer in two parts. */
        private void say(String id, Conversation c, String text) {
            line(id, c, "OUT", "NORMAL", text);
            state(id, c, "LISTENER", "-");
            String[] answer = answer(c, text.toUpperCase(Locale.UK));
            String full = answer[1];
            int cut = full.indexOf(' ', full.length() / 2);
            String part = cut < 0 ? full : full.substring(0, cut);
            c.typing.add(timer.schedule(() -> {
                synchronized (this) {
                    c.partShown = true;
                    send("LINE", id, String.valueOf(c.lines), "IN", answer[0], now(), part);
                }
            }, typingDelay, TimeUnit.MILLISECONDS));
            c.typing.add(timer.schedule(() -> {
                synchronized (this) {
                    c.typing.clear();
                    c.partShown = false;
                    line(id, c, "IN", answer[0], full);
                    state(id, c, answer.length > 2 ? "ENDED" : "TALKER", answer.length > 2 ? "REMOTE" : "-");
                }
            }, 2 * typingDelay, TimeUnit.MILLISECONDS));
        }

        /** @return the line type and text of the counterparty's answer, and a third entry when it ends */
        private String[] answer(Conversation c, String text) {
            for (Map.Entry<String, Double> rate : rates.entrySet()) {
                String pair = rate.getKey();
                if (text.contains(pair) || text.contains(pair.replace("/", ""))) {
                    Matcher number = Pattern.compile("\\b\\d+\\b").matcher(text);
                    String amount = number.find() ? number.group() : "";
                    int decimals = pair.endsWith("JPY") ? 2 : 4;
                    double half = spreadPips / 2 * Math.pow(10, -decimals);
                    String format = "%." + decimals + "f";
                    c.lastQuote = new String[] {pair, String.format(Locale.UK, format, rate.getValue() - half),
                        String.format(Locale.UK, format, rate.getValue() + half), amount.isEmpty() ? "1" : amount};
                    return new String[] {"NORMAL", pair + " " + c.lastQuote[1] + "/" + c.lastQuote[2]
                        + (amount.isEmpty() ? "" : " IN " + amount)};
                }
            }
            boolean mine = text.matches(".*\\b(MINE|BUY)\\b.*");
            if (mine || text.matches(".*\\b(YOURS|SELL)\\b.*")) {
                if (c.lastQuote == null) {
                    return new String[] {"NORMAL", "NO PRICE OPEN, PLEASE ASK FOR ONE"};
                }
                String[] q = c.lastQuote;
                c.lastQuote = null;
                return new String[] {"DEAL", "DONE. I " + (mine ? "SELL " : "BUY ") + q[3] + " MIO " + q[0].substring(0, 3)
                    + " AT " + (mine ? q[2] : q[1])};
            }
            if (text.matches(".*\\b(THANKS|TKS|THX)\\b.*")) {
                return new String[] {"NORMAL", "MY PLEASURE :)"};
            }
            if (text.matches(".*\\bBYE\\b.*")) {
                return new String[] {"NORMAL", "BYE", "END"};
            }
            return new String[] {"NORMAL", "PLEASE ASK FOR A PRICE IN " + String.join(", ", rates.keySet())};
        }

        /** Cancels the answer being typed, withdrawing its first part if shown. */
        private int stopTyping(String id, Conversation c) {
            c.typing.forEach(t -> t.cancel(false));
            c.typing.clear();
            if (!c.partShown) {
                return 0;
            }
            c.partShown = false;
            send("REMOVE", id, String.valueOf(c.lines));
            return 1;
        }

        private void line(String id, Conversation c, String direction, String type, String text) {
            send("LINE", id, String.valueOf(c.lines++), direction, type, now(), text);
        }

        private void state(String id, Conversation c, String state, String reason, String... name) {
            c.state = state;
            if (name.length > 0) {
                send("STATE", id, state, reason, name[0]);
            } else {
                send("STATE", id, state, reason);
            }
        }

        private String now() {
            return LocalTime.now().format(TIME);
        }
    }
}
