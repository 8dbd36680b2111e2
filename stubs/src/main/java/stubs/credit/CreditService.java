// Stand-in for the Credit-Admin server: logons, the entities and credit lines of its data, and the line requests.
package stubs.credit;

import com.mibevo.credit.fix.DataDictionary;
import com.mibevo.credit.fix.Message;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;

/**
 * The Credit-Admin server, over HTTP: each request posts one FIX message of the program's own
 * format, and the answer holds the server's messages, one a line. A logon (refused for a user the
 * data does not hold, or with a wrong password) is answered with the entities and the lines of the
 * user's entities; a heartbeat waits for the session's updates; replace, freeze and unfreeze
 * requests change the lines, whose new state, with usage computed from the data's trades, goes to
 * every session of the lender.
 */
public class CreditService implements StandInServer.Service {

    private static final String[] KINDS = {"dsl", "nop", "dtl"};

    private HttpServer server;
    private ExecutorService executor;
    private String version;
    private JsonObject users;
    private final List<JsonObject> entities = new ArrayList<>();
    private final List<JsonObject> lines = new ArrayList<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    @Override
    public void start(int port, JsonObject data) throws IOException {
        version = data.get("version").getAsString();
        users = data.getAsJsonObject("users");
        for (JsonElement e : data.getAsJsonArray("entities")) {
            entities.add(e.getAsJsonObject());
        }
        for (String list : new String[] {"lines", "traderLines"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("trader", list.equals("traderLines"));
                lines.add(line);
            }
        }
        for (JsonElement e : data.getAsJsonArray("trades")) {
            trades.add(e.getAsJsonObject());
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "credit stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void stop() {
        for (Session session : sessions.values()) {
            session.closed = true;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Message request = Message.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = request.getFieldValue(DataDictionary.MSG_TYPE);
        String sender = request.getFieldValue(DataDictionary.SENDER_COMP_ID);
        int code = 200;
        List<String> answer = new ArrayList<>();
        Session session = sessions.get(String.valueOf(sender));
        try {
            if (Message.LOGON.equals(type)) {
                synchronized (this) {
                    answer = logon(request, sender);
                }
            } else if (session == null) {
                code = 410;
                answer.add("No session of " + sender);
            } else if (Message.HEARTBEAT.equals(type)) {
                answer = session.take();
            } else if (Message.LOGOUT.equals(type)) {
                sessions.remove(sender);
                session.closed = true;
            } else {
                synchronized (this) {
                    answer.addAll(apply(request, type, session));
                }
            }
        } catch (IllegalArgumentException e) {
            code = 403;
            answer.add(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] body = String.join("\n", answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<String> logon(Message logon, String sender) {
        String user = logon.getFieldValue(DataDictionary.USER_NAME);
        JsonObject account = user == null ? null : users.getAsJsonObject(user);
        if (account == null) {
            throw new IllegalArgumentException("Unknown user " + user);
        }
        if (!"Y".equals(logon.getFieldValue(DataDictionary.IS_AAA))
                && !account.get("password").getAsString().equals(logon.getFieldValue(DataDictionary.PASSWORD))) {
            throw new IllegalArgumentException("Wrong password for " + user);
        }
        Session session = new Session();
        account.getAsJsonArray("entities").forEach(e -> session.entities.add(e.getAsString()));
        sessions.put(sender, session);
        List<String> answer = new ArrayList<>();
        Message ack = new Message(Message.LOGON);
        ack.setField(DataDictionary.CREDIT_VERSION, version);
        answer.add(ack.toFix());
        for (JsonObject entity : entities) {
            Message message = new Message(Message.ENTITY);
            message.setField(DataDictionary.ENTITY_CODE, s(entity, "code"));
            message.setField(DataDictionary.ENTITY_NAME, s(entity, "name"));
            message.setField(DataDictionary.CPTY_TYPE, s(entity, "type"));
            List<String> entityUsers = new ArrayList<>();
            for (String name : users.keySet()) {
                users.getAsJsonObject(name).getAsJsonArray("entities").forEach(e -> {
                    if (e.getAsString().equals(s(entity, "code"))) {
                        entityUsers.add(name);
                    }
                });
            }
            message.setField(DataDictionary.ENTITY_USERS, String.join(",", entityUsers));
            answer.add(message.toFix());
        }
        for (String lender : session.entities) {
            for (boolean trader : new boolean[] {false, true}) {
                List<JsonObject> lenderLines = new ArrayList<>();
                for (JsonObject line : lines) {
                    if (s(line, "lender").equals(lender) && line.get("trader").getAsBoolean() == trader) {
                        lenderLines.add(line);
                    }
                }
                if (!lenderLines.isEmpty()) {
                    answer.add(report(lender, lenderLines, trader));
                }
            }
        }
        return answer;
    }

    /**
     * Applies a replace, freeze or unfreeze request to the lines it names, and sends them on. The
     * recipient of an account line is its account.
     *
     * @return a reject when the request names no line of the session's entities
     */
    private List<String> apply(Message request, String type, Session session) {
        String lender = request.getFieldValue(DataDictionary.ORIG_CPTY_CODE);
        String borrower = request.getFieldValue(DataDictionary.RECIPIENT_CPTY_CODE);
        String region = request.getFieldValue(DataDictionary.REGION);
        boolean replace = Message.CREDIT_LINE_REPLACE.equals(type);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject line : lines) {
            if (s(line, "lender").equals(lender)
                    && s(line, line.has("account") ? "account" : "borrower").equals(borrower)
                    && (!replace || region == null || s(line, "region").equals(region))) {
                matched.add(line);
            }
        }
        if (matched.isEmpty() || !session.entities.contains(lender)
                || !(replace || Message.CREDIT_LINE_FREEZE.equals(type) || Message.CREDIT_LINE_UNFREEZE.equals(type))) {
            Message reject = new Message(Message.REJECT);
            reject.setField(DataDictionary.TEXT, "No credit line of " + lender + " to " + borrower
                    + (region == null ? "" : " in " + region) + " for " + type);
            return List.of(reject.toFix());
        }
        for (JsonObject line : matched) {
            if (replace) {
                replace(line, request);
            } else {
                line.addProperty("status", Message.CREDIT_LINE_FREEZE.equals(type) ? "2" : "1");
            }
            String report = report(lender, List.of(line), line.get("trader").getAsBoolean());
            for (Session other : sessions.values()) {
                if (other.entities.contains(lender)) {
                    other.queue.add(report);
                }
            }
        }
        return List.of();
    }

    /**
     * Limits, warning levels and tenor not in the request are cleared, and so is the method of a
     * kind without a limit; the status, the use-parent flags and the e-mails stay unless the
     * request has them.
     */
    private static void replace(JsonObject line, Message request) {
        line.addProperty("ccy", request.getFieldValue(DataDictionary.CCY));
        String status = request.getFieldValue(DataDictionary.CREDIT_LINE_STATUS);
        if ("1".equals(status) || "2".equals(status)) {
            line.addProperty("status", status);
        }
        line.addProperty("unlimited", "Y".equals(request.getFieldValue(DataDictionary.CREDIT_UNLIMIT)) ? "Y" : "N");
        DataDictionary[][] kinds = {{DataDictionary.DSL_LIMIT, DataDictionary.DSL_CREDIT_METHOD},
                {DataDictionary.NOP_LIMIT, DataDictionary.CREDIT_METHOD},
                {DataDictionary.DTL_LIMIT, DataDictionary.DTL_CREDIT_METHOD}};
        for (int i = 0; i < KINDS.length; i++) {
            double limit = number(request.getFieldValue(kinds[i][0]));
            line.addProperty(KINDS[i] + "Limit", limit);
            line.addProperty(KINDS[i] + "Method", limit > 0 ? or(request.getFieldValue(kinds[i][1]), "0") : "0");
        }
        line.addProperty("warn1", number(request.getFieldValue(DataDictionary.UTIL_LEVEL_1)));
        line.addProperty("warn2", number(request.getFieldValue(DataDictionary.UTIL_LEVEL_2)));
        line.addProperty("maxTenor", or(request.getFieldValue(DataDictionary.MAX_TENOR), ""));
        if (request.getFieldValue(DataDictionary.USE_PARENT_WARN_LVL) != null) {
            line.addProperty("parentWarn", request.getFieldValue(DataDictionary.USE_PARENT_WARN_LVL));
        }
        if (request.getFieldValue(DataDictionary.USE_PARENT_EMAIL) != null) {
            line.addProperty("parentEmail", request.getFieldValue(DataDictionary.USE_PARENT_EMAIL));
        }
        if (request.getFieldValue(DataDictionary.NO_EMAIL_ADDRESS) != null) {
            line.addProperty("emails", "1".equals(request.getFieldValue(DataDictionary.NO_EMAIL_ADDRESS))
                    ? or(request.getFieldValue(DataDictionary.CREDIT_ALERT_EMAIL), "") : "");
        }
    }

    private String report(String lender, List<JsonObject> reported, boolean trader) {
        Message message = new Message(trader ? Message.TRADER_LINES : Message.CREDIT_LINES);
        message.setField(DataDictionary.ORIG_CPTY_CODE, lender);
        message.setField(DataDictionary.NUM_RECIPIENTS, reported.size());
        for (JsonObject line : reported) {
            message.addFieldMessage(recipient(line));
        }
        return message.toFix();
    }

    /**
     * One recipient group: the line's settings, its limits of the kinds it has, and its usage.
     */
    private Message recipient(JsonObject line) {
        Message group = new Message();
        group.setField(DataDictionary.RECIPIENT_CPTY_CODE, s(line, "borrower"));
        group.setField(DataDictionary.CPTY_TYPE, entityType(s(line, "borrower")));
        if (line.has("account")) {
            group.setField(DataDictionary.ACCOUNT, s(line, "account"));
            group.setField(DataDictionary.USE_PARENT_LINE, s(line, "useParentLine"));
        }
        group.setField(DataDictionary.CREDIT_LINE_STATUS, s(line, "status"));
        group.setField(DataDictionary.CCY, s(line, "ccy"));
        group.setField(DataDictionary.SETTLE_DATE, s(line, "settleDate"));
        group.setField(DataDictionary.MAX_TENOR, s(line, "maxTenor"));
        group.setField(DataDictionary.ORIG_CPTY_TYPE, entityType(s(line, "lender")));
        group.setField(DataDictionary.RECPT_CPTY_TYPE, entityType(s(line, "borrower")));
        group.setField(DataDictionary.REGION, s(line, "region"));
        group.setField(DataDictionary.CREDIT_UNLIMIT, s(line, "unlimited"));
        group.setField(DataDictionary.DSL_CREDIT_METHOD, s(line, "dslMethod"));
        group.setField(DataDictionary.CREDIT_METHOD, s(line, "nopMethod"));
        group.setField(DataDictionary.DTL_CREDIT_METHOD, s(line, "dtlMethod"));
        DataDictionary[] limitTags = {DataDictionary.DSL_LIMIT, DataDictionary.NOP_LIMIT, DataDictionary.DTL_LIMIT};
        DataDictionary[] usageTags = {DataDictionary.DSL_UTIL_AMOUNT, DataDictionary.DSL_UTIL_PERCENTAGE,
                DataDictionary.NOP_UTIL_AMOUNT, DataDictionary.NOP_UTIL_PERCENTAGE, DataDictionary.DTL_UTIL_AMOUNT,
                DataDictionary.DTL_UTIL_PERCENTAGE};
        double[] usage = usage(line);
        Message valueDate = new Message();
        valueDate.setField(DataDictionary.SETTLE_DATE, s(line, "settleDate"));
        for (int i = 0; i < KINDS.length; i++) {
            double limit = line.get(KINDS[i] + "Limit").getAsDouble();
            if (limit > 0) {
                group.setField(limitTags[i], limit);
            }
            double percent = limit > 0 && !"Y".equals(s(line, "unlimited"))
                    ? Math.round(usage[i] * 10000 / limit) / 100.0 : 0;
            for (Message m : new Message[] {group, valueDate}) {
                m.setField(usageTags[2 * i], usage[i]);
                m.setField(usageTags[2 * i + 1], percent);
            }
        }
        group.setField(DataDictionary.UTIL_LEVEL_1, line.get("warn1").getAsDouble());
        group.setField(DataDictionary.UTIL_LEVEL_2, line.get("warn2").getAsDouble());
        group.setField(DataDictionary.USE_PARENT_WARN_LVL, s(line, "parentWarn"));
        group.setField(DataDictionary.USE_PARENT_EMAIL, s(line, "parentEmail"));
        group.setField(DataDictionary.NO_EMAIL_ADDRESS, s(line, "emails").isEmpty() ? "0" : "1");
        if (!s(line, "emails").isEmpty()) {
            group.setField(DataDictionary.CREDIT_ALERT_EMAIL, s(line, "emails"));
        }
        group.setField(DataDictionary.NUM_VALUE_DATES, "1");
        group.addFieldMessage(valueDate);
        return group;
    }

    /**
     * The DSL, NOP and DTL usage of the line's trades (USD amounts, bought positive): DSL gross or
     * net shorts, NOP the greater of net longs and net shorts, DTL gross or the greater of buys and
     * sells. A line's trades are those of its lender, borrower and region, of its account only for
     * an account line.
     */
    private double[] usage(JsonObject line) {
        Map<String, Double> net = new HashMap<>();
        double gross = 0;
        double buys = 0;
        double sells = 0;
        for (JsonObject trade : trades) {
            if (s(trade, "lender").equals(s(line, "lender")) && s(trade, "borrower").equals(s(line, "borrower"))
                    && s(trade, "region").equals(s(line, "region"))
                    && (!line.has("account") || s(trade, "account").equals(s(line, "account")))) {
                double amount = trade.get("amount").getAsDouble();
                net.merge(s(trade, "ccy"), amount, Double::sum);
                gross += Math.abs(amount);
                buys += Math.max(0, amount);
                sells += Math.max(0, -amount);
            }
        }
        double longs = 0;
        double shorts = 0;
        for (double position : net.values()) {
            longs += Math.max(0, position);
            shorts += Math.max(0, -position);
        }
        return new double[] {"1".equals(s(line, "dslMethod")) ? shorts : gross, Math.max(longs, shorts),
                "1".equals(s(line, "dtlMethod")) ? Math.max(buys, sells) : gross};
    }

    private String entityType(String code) {
        for (JsonObject entity : entities) {
            if (s(entity, "code").equals(code)) {
                return s(entity, "type");
            }
        }
        return "2";
    }

    private static String s(JsonObject object, String member) {
        return object.has(member) ? object.get(member).getAsString() : "";
    }

    private static String or(String value, String otherwise) {
        return value == null ? otherwise : value;
    }

    private static double number(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    /** A logged-on user's session: its entities and the messages waiting for its next heartbeat. */
    private static final class Session {
        final Set<String> entities = new HashSet<>();
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        volatile boolean closed;

        /** Waits up to 20 s for messages, then takes all there are. */
        List<String> take() throws InterruptedException {
            List<String> messages = new ArrayList<>();
            for (int i = 0; i < 20 && !closed && queue.isEmpty(); i++) {
                String first = queue.poll(1, TimeUnit.SECONDS);
                if (first != null) {
                    messages.add(first);
                    break;
                }
            }
            queue.drainTo(messages);
            return messages;
        }
    }
}
