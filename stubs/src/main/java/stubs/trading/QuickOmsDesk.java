// Stand-in core server: the quick-OMS orders of the order blotter and the requests on them.
package stubs.trading;

import static com.mibevo.port.OrderPortProtocol.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibevo.core.messages.MessageParser;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The orders of the quick-OMS blotter ("quickOms" of the trading data: the entity's settings,
 * the providers' spreads and the orders with their requirements by tenor), and the answers to
 * their requests: locks, status changes, edits, mixed dealt orders, RFQs quoted from the rates of
 * the data, deals and two-stage fixing. Every changed order goes to every client.
 */
final class QuickOmsDesk {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH);

    private final JsonObject trading;
    final JsonObject data;
    private final TradingService service;
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private int nextId = 100;
    private final XccyDesk xccy = new XccyDesk(this);

    QuickOmsDesk(JsonObject trading, TradingService service) {
        this.trading = trading;
        this.data = trading.has("quickOms") ? trading.getAsJsonObject("quickOms") : new JsonObject();
        this.service = service;
        String entity = trading.getAsJsonArray("entities").get(0).getAsJsonObject().get("name").getAsString();
        for (JsonElement e : data.has("orders") ? data.getAsJsonArray("orders") : new JsonArray()) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            String id = "Q" + nextId++;
            order.addProperty("idKey", id);
            order.addProperty("customer", entity);
            int n = 0;
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                req.addProperty("idKey", id + "-" + ++n);
                req.addProperty("parentIdKey", id);
                req.addProperty("entity", entity);
                req.addProperty("custOrderId", string(order, "custOrderId", ""));
                req.addProperty("account", req.get("account").getAsString() + "@" + entity);
                LocalDate date = "BROKEN".equals(string(req, "tenor", "")) ? LocalDate.now().plusDays(req.get("days").getAsLong())
                        : valueDate(LocalDate.now(), string(req, "tenor", "SPOT"));
                while (!weekday(date)) {
                    date = date.plusDays(1);
                }
                req.addProperty("valueDate", date.format(DATE));
                req.remove("days");
                price(req);
            }
            order.remove("custOrderId");
            orders.put(id, order);
        }
    }

    /** Handles a quick-OMS message of the session; false for any other message. */
    boolean handle(TradingService.Session session, MessageParser p) {
        if (p.getMsgType() == QOMS_SNAPSHOT) {
            session.send(new Out(QOMS_SETTINGS).put(VALUE, data.has("settings") ? data.get("settings").toString() : "{}"));
            for (JsonObject order : orders.values()) {
                session.send(new Out(QOMS_ORDER).put(VALUE, order.toString()));
            }
            session.send(new Out(QOMS_SNAPSHOT_DONE));
            return true;
        }
        if (p.getMsgType() != QOMS_REQUEST) {
            return false;
        }
        String action = p.findStringTag(KEY);
        String requestId = p.findStringTag(REQUEST_ID);
        JsonObject args = JsonParser.parseString(p.findStringTag(VALUE)).getAsJsonObject();
        List<JsonObject> changed = new ArrayList<JsonObject>();
        String refusal;
        try {
            refusal = execute(session.user, action, args, changed);
        } catch (RuntimeException e) {
            refusal = "Cannot " + action + ": " + e.getMessage();
        }
        JsonArray answer = new JsonArray();
        if (refusal == null) {
            for (JsonObject order : changed) {
                order.addProperty("modifierId", session.user);
                order.addProperty("modifyDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yy HH:mm:ss", Locale.ENGLISH)));
                service.broadcast(new Out(QOMS_ORDER).put(VALUE, order.toString()));
                answer.add(order);
            }
        }
        Out response = new Out(QOMS_RESPONSE).put(REQUEST_ID, requestId).put(KEY, action).put(FLAG, refusal == null);
        session.send((refusal == null ? response : response.put(REASON, refusal))
                .put(VALUE, "CREATE_MXD".equals(action) && refusal == null ? "[" + changed.get(changed.size() - 1) + "]" : answer.toString()));
        return true;
    }

    /** @return null when done, else why not; the orders changed go into the list */
    private String execute(String user, String action, JsonObject args, List<JsonObject> changed) {
        List<JsonObject> selected = new ArrayList<JsonObject>();
        for (JsonElement id : args.has("idKeys") ? args.getAsJsonArray("idKeys") : new JsonArray()) {
            selected.add(order(id.getAsString()));
        }
        JsonObject one = args.has("idKey") ? order(args.get("idKey").getAsString()) : null;
        String locked = lockedByOther(user, one == null ? selected : Collections.singletonList(one));
        if (locked != null && !"UNLOCK".equals(action)) {
            return locked;
        }
        switch (action) {
        case "LOCK":
        case "UNLOCK":
            for (JsonObject order : selected) {
                if ("LOCK".equals(action) || user.equals(string(order, "lockedBy", ""))) {
                    order.addProperty("lockedBy", "LOCK".equals(action) ? user : "");
                    changed.add(order);
                }
            }
            return null;
        case "CHANGE_STATUS":
            return changeStatus(user, args.getAsJsonArray("changes"), changed);
        case "MODIFY_REQUIREMENT":
        case "UPDATE_MXD_AMOUNT":
            return modify(user, args.getAsJsonArray("requirements"), changed);
        case "CREATE_MXD":
            return createMixedDealtOrder(user, args, changed);
        case "START_RFQ":
            return startRfq(one, changed);
        case "ACCEPT_QUOTE":
            return accept(one, args.get("provider").getAsString(), changed);
        case "NOTHING_DONE":
            return nothingDone(one, changed);
        case "FIXING":
            return fixing(selected, args, changed);
        default:
            return xccy.execute(action, args, selected, changed);
        }
    }

    private JsonObject order(String id) {
        JsonObject order = orders.get(id);
        if (order == null) {
            throw new IllegalArgumentException("no order " + id);
        }
        return order;
    }

    private static String lockedByOther(String user, List<JsonObject> orders) {
        for (JsonObject order : orders) {
            String locker = string(order, "lockedBy", "");
            if (!locker.isEmpty() && !locker.equals(user)) {
                return "Order " + order.get("idKey").getAsString() + " is locked by " + locker;
            }
        }
        return null;
    }

    static String status(JsonObject order) {
        return string(order, "status", "BUILDING");
    }

    static boolean isTrading(JsonObject order) {
        int state = order.has("rfqState") ? order.get("rfqState").getAsInt() : 0;
        return state >= 2 && state <= 4;
    }

    private String changeStatus(String user, JsonArray changes, List<JsonObject> changed) {
        for (JsonElement e : changes) {
            JsonObject order = order(e.getAsJsonObject().get("idKey").getAsString());
            String locker = lockedByOther(user, Collections.singletonList(order));
            if (locker != null) {
                return locker;
            }
            if (isTrading(order) || List.of("DONE", "EXECUTING", "CANCELED").contains(status(order))) {
                return "Order " + order.get("idKey").getAsString() + " is " + status(order).toLowerCase(Locale.ENGLISH) + " and keeps its status";
            }
        }
        for (JsonElement e : changes) {
            JsonObject order = order(e.getAsJsonObject().get("idKey").getAsString());
            order.addProperty("status", e.getAsJsonObject().get("status").getAsString());
            changed.add(order);
        }
        return null;
    }

    /** Replaces requirements with the client's copies, priced again for their value dates. */
    private String modify(String user, JsonArray requirements, List<JsonObject> changed) {
        for (JsonElement e : requirements) {
            JsonObject req = e.getAsJsonObject();
            LocalDate date = parse(string(req, "valueDate", ""));
            if (date == null || date.isBefore(LocalDate.now())) {
                return "Value date " + string(req, "valueDate", "") + " of requirement " + req.get("idKey").getAsString() + " is not valid";
            }
            if (isTrading(order(req.get("parentIdKey").getAsString()))) {
                return "Order " + req.get("parentIdKey").getAsString() + " is trading";
            }
        }
        for (JsonElement e : requirements) {
            JsonObject req = e.getAsJsonObject();
            JsonObject order = order(req.get("parentIdKey").getAsString());
            JsonArray reqs = order.getAsJsonArray("requirements");
            for (int i = 0; i < reqs.size(); i++) {
                if (reqs.get(i).getAsJsonObject().get("idKey").equals(req.get("idKey"))) {
                    price(req);
                    reqs.set(i, req);
                }
            }
            if (!changed.contains(order)) {
                changed.add(order);
            }
        }
        return null;
    }

    /**
     * Nets the requirements of ready orders into a new mixed dealt order: a requirement per value
     * date with the amounts the client worked out, booked to the break account; the orders become
     * its constituents. The new order comes last in the list.
     */
    private String createMixedDealtOrder(String user, JsonObject args, List<JsonObject> changed) {
        List<JsonObject> constituents = new ArrayList<JsonObject>();
        JsonObject first = null;
        for (JsonElement e : args.getAsJsonArray("requirements")) {
            JsonObject order = order(e.getAsJsonArray().get(0).getAsString());
            if (!"READY".equals(status(order)) || isTrading(order) || !string(order, "mxdId", "").isEmpty()
                    || order.has("mixedDealt") && order.get("mixedDealt").getAsBoolean()) {
                return "Order " + order.get("idKey").getAsString() + " cannot be netted";
            }
            if (!constituents.contains(order)) {
                constituents.add(order);
            }
            first = first == null ? order.getAsJsonArray("requirements").get(0).getAsJsonObject() : first;
        }
        String id = "MXD" + nextId++;
        String entity = first.get("entity").getAsString();
        JsonObject mxd = new JsonObject();
        mxd.addProperty("idKey", id);
        mxd.addProperty("customer", entity);
        mxd.addProperty("status", "READY");
        mxd.addProperty("type", "FORWARD");
        mxd.addProperty("mixedDealt", true);
        JsonArray ids = new JsonArray();
        JsonArray reqs = new JsonArray();
        for (JsonObject order : constituents) {
            ids.add(order.get("idKey"));
            order.addProperty("mxdId", id);
            order.addProperty("mxdStage", 1);
            changed.add(order);
        }
        mxd.add("constituentIds", ids);
        String pair = first.get("ccyPair").getAsString();
        int n = 0;
        for (Map.Entry<String, JsonElement> amount : new TreeMap<String, JsonElement>(args.getAsJsonObject("amounts").asMap()).entrySet()) {
            JsonObject req = new JsonObject();
            req.addProperty("idKey", id + "-" + ++n);
            req.addProperty("parentIdKey", id);
            req.addProperty("entity", entity);
            req.addProperty("ccyPair", pair);
            req.addProperty("valueDate", LocalDate.parse(amount.getKey(), DateTimeFormatter.BASIC_ISO_DATE).format(DATE));
            req.addProperty("tenor", tenorOf(LocalDate.parse(amount.getKey(), DateTimeFormatter.BASIC_ISO_DATE)));
            req.addProperty("account", breakAccount(entity) + "@" + entity);
            req.addProperty("buySell", amount.getValue().getAsJsonArray().get(0).getAsString());
            req.addProperty("dealtCcy", pair.substring(0, 3));
            req.addProperty("amount", new BigDecimal(amount.getValue().getAsJsonArray().get(1).getAsString()).setScale(2, RoundingMode.HALF_UP)
                    .toPlainString());
            req.add("udfs", first.get("udfs"));
            price(req);
            reqs.add(req);
        }
        mxd.add("requirements", reqs);
        orders.put(id, mxd);
        changed.add(mxd);
        return null;
    }

    private String breakAccount(String entity) {
        for (JsonElement e : trading.getAsJsonArray("entities")) {
            if (entity.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("breakAccount").getAsString();
            }
        }
        return "";
    }

    /** Asks the order's providers: a quote each, best first, at the rate of the side the order needs. */
    private String startRfq(JsonObject order, List<JsonObject> changed) {
        if (!"READY".equals(status(order)) || isTrading(order)) {
            return "Order " + order.get("idKey").getAsString() + " is not ready to trade";
        }
        if (!string(order, "mxdId", "").isEmpty()) {
            return "Order " + order.get("idKey").getAsString() + " is traded with the mixed dealt order " + order.get("mxdId").getAsString();
        }
        JsonObject first = order.getAsJsonArray("requirements").get(0).getAsJsonObject();
        JsonObject pair = pair(first.get("ccyPair").getAsString());
        if (pair == null) {
            return "No rates for " + first.get("ccyPair").getAsString();
        }
        boolean buysBase = buysBase(order);
        List<JsonObject> quotes = new ArrayList<JsonObject>();
        JsonObject spreads = data.has("spreads") ? data.getAsJsonObject("spreads") : new JsonObject();
        for (String provider : providers(first)) {
            BigDecimal spread = spreads.has(provider) ? spreads.get(provider).getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal spot = buysBase ? new BigDecimal(pair.get("ask").getAsString()).add(spread)
                    : new BigDecimal(pair.get("bid").getAsString()).subtract(spread);
            BigDecimal points = points(pair, parse(first.get("valueDate").getAsString()));
            JsonObject quote = new JsonObject();
            quote.addProperty("provider", provider);
            quote.addProperty("spotRate", spot);
            quote.addProperty("fwdPoints", points);
            quote.addProperty("allInRate", spot.add(points));
            quote.add("legs", RfqDesk.legs(pair, order, spread));
            quotes.add(quote);
        }
        if (quotes.isEmpty()) {
            return "No provider quotes " + first.get("ccyPair").getAsString() + " for the order's accounts";
        }
        quotes.sort(Comparator.comparing((JsonObject q) -> q.get("allInRate").getAsBigDecimal()));
        if (!buysBase) {
            Collections.reverse(quotes);
        }
        JsonArray array = new JsonArray();
        quotes.forEach(array::add);
        order.add("quotes", array);
        order.addProperty("rfqState", 3);
        order.addProperty("status", "EXECUTING");
        changed.add(order);
        return null;
    }

    /** True when the order buys the pair's base currency, net. */
    private static boolean buysBase(JsonObject order) {
        BigDecimal net = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("requirements")) {
            JsonObject req = e.getAsJsonObject();
            boolean buy = "B".equals(req.get("buySell").getAsString()) == req.get("ccyPair").getAsString().startsWith(req.get("dealtCcy").getAsString());
            BigDecimal amount = new BigDecimal(req.get("amount").getAsString().replace(",", ""));
            net = buy ? net.add(amount) : net.subtract(amount);
        }
        return net.signum() >= 0;
    }

    /** The banks of the requirement, or the providers trading with its account. */
    List<String> providers(JsonObject req) {
        List<String> providers = new ArrayList<String>();
        if (req.has("banks")) {
            req.getAsJsonArray("banks").forEach(b -> providers.add(b.getAsString()));
        }
        String account = req.get("account").getAsString().split("@")[0];
        JsonObject more = data.has("settings") && data.getAsJsonObject("settings").has("providerAccounts")
                ? data.getAsJsonObject("settings").getAsJsonObject("providerAccounts") : new JsonObject();
        if (providers.isEmpty() && more.has(account)) {
            more.getAsJsonArray(account).forEach(b -> providers.add(b.getAsString()));
        }
        for (JsonElement e : providers.isEmpty() ? trading.getAsJsonArray("providerAccounts") : new JsonArray()) {
            JsonObject pa = e.getAsJsonObject();
            if (account.equals(pa.get("account").getAsString()) && "AM".equals(pa.get("status").getAsString())) {
                providers.add(pa.get("provider").getAsString());
            }
        }
        return providers;
    }

    /** Deals the order at the provider's quote; a mixed dealt order's constituents are dealt with it. */
    private String accept(JsonObject order, String provider, List<JsonObject> changed) {
        JsonObject quote = null;
        for (JsonElement e : order.has("quotes") ? order.getAsJsonArray("quotes") : new JsonArray()) {
            quote = provider.equals(e.getAsJsonObject().get("provider").getAsString()) ? e.getAsJsonObject() : quote;
        }
        if (quote == null || !isTrading(order)) {
            return "No quote of " + provider + " for order " + order.get("idKey").getAsString();
        }
        List<JsonObject> dealt = new ArrayList<JsonObject>();
        dealt.add(order);
        for (JsonElement id : order.has("constituentIds") ? order.getAsJsonArray("constituentIds") : new JsonArray()) {
            JsonObject constituent = order(id.getAsString());
            constituent.addProperty("mxdStage", 2);
            dealt.add(constituent);
        }
        for (JsonObject done : dealt) {
            done.addProperty("status", "DONE");
            done.addProperty("rfqState", 0);
            done.addProperty("dealProvider", provider);
            for (JsonElement r : done.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                req.add("spotRate", quote.get("spotRate"));
                req.add("fwdPoints", quote.get("fwdPoints"));
                req.add("allInRate", quote.get("allInRate"));
                req.add("midRate", quote.get("allInRate"));
            }
            changed.add(done);
        }
        return null;
    }

    /** Ends the RFQ without a deal; closes a done or denied order. */
    private String nothingDone(JsonObject order, List<JsonObject> changed) {
        if ("DONE".equals(status(order)) || "DENIED".equals(status(order))) {
            orders.remove(order.get("idKey").getAsString());
            order.addProperty("closed", true);
        } else {
            order.addProperty("rfqState", 0);
            order.addProperty("status", "READY");
            order.add("quotes", new JsonArray());
        }
        changed.add(order);
        return null;
    }

    /**
     * Sends the orders as two-stage fixing orders: their first stage is dealt against the break
     * account at the pair's mid rate, with the fixing provider.
     */
    private String fixing(List<JsonObject> selected, JsonObject args, List<JsonObject> changed) {
        for (JsonObject order : selected) {
            if (!"READY".equals(status(order)) || isTrading(order)) {
                return "Order " + order.get("idKey").getAsString() + " is not ready to trade";
            }
        }
        for (JsonObject order : selected) {
            order.addProperty("fixing", true);
            order.addProperty("inFirstStage", true);
            order.add("fixingProvider", args.get("provider"));
            order.add("fixingSeries", args.get("series"));
            order.add("fixingTime", args.get("time"));
            order.add("breakAccount", args.get("breakAccount"));
            order.addProperty("status", "DONE");
            order.add("dealProvider", args.get("provider"));
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                JsonArray iq = req.getAsJsonArray("iq");
                if (iq != null) {
                    BigDecimal mid = iq.get(2).getAsBigDecimal().add(iq.get(5).getAsBigDecimal()).divide(new BigDecimal(2), MathContext.DECIMAL64);
                    req.addProperty("allInRate", mid);
                    req.addProperty("midRate", mid);
                }
            }
            changed.add(order);
        }
        return null;
    }

    JsonObject pair(String ccyPair) {
        for (JsonElement e : trading.getAsJsonArray("ccyPairs")) {
            if (e.getAsJsonObject().get("pair").getAsString().equals(ccyPair.replace('.', '/'))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The forward points of the value date: the pair's yearly points for the days after spot. */
    static BigDecimal points(JsonObject pair, LocalDate valueDate) {
        long days = valueDate.toEpochDay() - valueDate(LocalDate.now(), "SPOT").toEpochDay();
        return new BigDecimal(pair.get("fwdPoints").getAsString()).multiply(new BigDecimal(days))
                .divide(new BigDecimal(365), pair.get("spotDps").getAsInt() + 2, RoundingMode.HALF_UP);
    }

    /** Sets the requirement's indicative quote of its value date, or none without rates. */
    private void price(JsonObject req) {
        JsonObject pair = pair(req.get("ccyPair").getAsString());
        LocalDate date = parse(string(req, "valueDate", ""));
        if (pair == null || date == null) {
            req.remove("iq");
            return;
        }
        BigDecimal points = points(pair, date);
        BigDecimal bid = new BigDecimal(pair.get("bid").getAsString());
        BigDecimal ask = new BigDecimal(pair.get("ask").getAsString());
        JsonArray iq = new JsonArray();
        for (BigDecimal value : new BigDecimal[] {bid, points, bid.add(points), ask, points, ask.add(points)}) {
            iq.add(value.toPlainString());
        }
        req.add("iq", iq);
    }

    /** The value date of the tenor: spot two weekdays on, weeks, months and years from spot. */
    static LocalDate valueDate(LocalDate today, String tenor) {
        if ("TODAY".equals(tenor)) {
            return today;
        }
        LocalDate date = today;
        for (int days = "TOM".equals(tenor) ? 1 : 2; days > 0;) {
            date = date.plusDays(1);
            days -= weekday(date) ? 1 : 0;
        }
        if (tenor.matches("\\d+[WMY]")) {
            int n = Integer.parseInt(tenor.substring(0, tenor.length() - 1));
            char unit = tenor.charAt(tenor.length() - 1);
            date = unit == 'W' ? date.plusWeeks(n) : unit == 'M' ? date.plusMonths(n) : date.plusYears(n);
            while (!weekday(date)) {
                date = date.plusDays(1);
            }
        }
        return date;
    }

    private static String tenorOf(LocalDate date) {
        for (String tenor : new String[] {"SPOT", "TOM", "1W", "2W", "1M", "2M", "3M", "6M", "1Y"}) {
            if (valueDate(LocalDate.now(), tenor).equals(date)) {
                return tenor;
            }
        }
        return "BROKEN";
    }

    private static boolean weekday(LocalDate date) {
        return date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static LocalDate parse(String date) {
        try {
            return LocalDate.parse(date, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String string(JsonObject o, String name, String defaultValue) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : defaultValue;
    }
}
