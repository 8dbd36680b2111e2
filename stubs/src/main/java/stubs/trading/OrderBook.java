// Stand-in core server: the tickets and orders it holds, and their fills priced from its rates.
package stubs.trading;

import static com.mibevo.port.OrderPortProtocol.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibevo.core.messages.MessageParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tickets, their orders and fills. An order is checked against the data (account, pair, provider
 * and the order types it takes), acknowledged, and then filled on each tick while the rate allows:
 * a market order at once, a limit order when the rate is at or through its limit, a stop order
 * once the rate reaches its stop; each fill is at most the provider's maxFill.
 */
final class OrderBook {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private final JsonObject data;
    private final TradingService service;
    private final Map<Long, Ticket> tickets = new LinkedHashMap<Long, Ticket>();
    private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    private long nextId = 1000;
    private long nextOmsId = 7000;
    private long nextGtmsId = 500000;

    /** A ticket. */
    static final class Ticket {
        long id;
        long omsId;
        boolean adhoc;
        String account;
        String creator;
        String pair;
        String dealt;
        String side;
        String dealType;
        long valueDate;
        BigDecimal total;
        BigDecimal cum = ZERO;
        BigDecimal sliced = ZERO;
        String locker;
        boolean canceled;
        boolean denied;
        final List<Order> orders = new ArrayList<Order>();
    }

    /** An order with its one leg. */
    static final class Order {
        long id;
        long legId;
        Ticket ticket;
        String state = "SUBMITTED";
        String type;
        String user;
        String provider;
        String remarks;
        String tif;
        long expire;
        String algo;
        String atdl;
        String extra;
        String regVenue;
        String npft;
        String secFin;
        String capacity;
        String customerLei;
        String customerIdm;
        BigDecimal amount;
        BigDecimal cum = ZERO;
        BigDecimal price;
        BigDecimal stop;
        boolean triggered;
        long created;
        long updated;
        long gtmsId;
        final List<Fill> executions = new ArrayList<Fill>();

        boolean isLive() {
            return "ACCEPTED".equals(state) || "PARTIALLY_FILLED".equals(state);
        }
    }

    /** A fill. */
    static final class Fill {
        long id;
        BigDecimal qty;
        BigDecimal spot;
        BigDecimal forwardPoints;
        BigDecimal px;
        BigDecimal contra;
        long tradeDate;
        long time;
    }

    OrderBook(JsonObject data, TradingService service) {
        this.data = data;
        this.service = service;
    }

    /** Places the orders of the data file, as their users would. */
    void placeStartingOrders() {
        if (!data.has("orders")) {
            return;
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Out request = new Out(ORDER_ADD).put(TICKET_ID, 0L);
            String[][] fields = {{"account", null}, {"ccyPair", null}, {"dealtCcy", null}, {"side", null}, {"amount", null},
                {"type", null}, {"price", null}, {"stopPrice", null}, {"tif", null}, {"provider", null}, {"algo", null}};
            short[] tags = {ACCOUNT, CCY_PAIR, DEALT_CCY, SIDE, AMOUNT, ORDER_TYPE, PRICE, STOP_PRICE, TIF, PROVIDER, ALGO_STRATEGY};
            for (int i = 0; i < tags.length; i++) {
                request.put(tags[i], TradingService.string(o, fields[i][0]));
            }
            handle(o.get("user").getAsString(), new MessageParser(request.bytes()));
        }
    }

    void handle(String user, MessageParser p) {
        switch (p.getMsgType()) {
        case ORDER_ADD:
            addOrder(user, p);
            break;
        case TICKET_CREATE:
            createTicket(user, p);
            break;
        case TICKET_LOCK:
            lock(user, tickets.get(p.getLong(TICKET_ID)));
            break;
        case TICKET_UNLOCK:
            unlock(user, tickets.get(p.getLong(TICKET_ID)));
            break;
        case ORDER_CANCEL:
            cancelOrder(user, orders.get(p.getLong(ORDER_ID)));
            break;
        case TICKET_CANCEL:
            cancelTicket(user, tickets.get(p.getLong(TICKET_ID)));
            break;
        case ORDER_MODIFY:
            modify(user, orders.get(p.getLong(ORDER_ID)), p);
            break;
        case PTA_APPROVE:
        case PTA_CANCEL:
            pta(user, orders.get(p.getLong(ORDER_ID)), p.getMsgType() == PTA_APPROVE);
            break;
        default:
            System.err.println("trading: unknown request " + p);
        }
    }

    // ---- requests

    private Ticket newTicket(String user, MessageParser p, BigDecimal total) {
        Ticket t = new Ticket();
        t.id = nextId++;
        t.creator = user;
        t.account = p.findStringTag(ACCOUNT);
        t.pair = p.findStringTag(CCY_PAIR);
        t.dealt = p.findStringTag(DEALT_CCY);
        if (t.dealt == null && t.pair != null) {
            t.dealt = t.pair.substring(0, 3);
        }
        t.side = p.findStringTag(SIDE);
        t.dealType = p.findStringTag(DEAL_TYPE) == null ? "SPOT" : p.findStringTag(DEAL_TYPE);
        t.valueDate = p.getLong(VALUE_DATE) != 0 ? p.getLong(VALUE_DATE) : spotDate();
        t.total = total;
        tickets.put(t.id, t);
        return t;
    }

    private void createTicket(String user, MessageParser p) {
        Ticket t = newTicket(user, p, amount(p.findStringTag(AMOUNT)));
        t.omsId = nextOmsId++;
        String reason = checkAccountAndPair(user, t);
        if (reason == null && t.total.signum() <= 0) {
            reason = "The amount must be above zero";
        }
        if (reason != null) {
            t.denied = true;
            service.sendTo(user, event(TICKET_CREATE_REJ, user, reason, t, null, null).put(SENDER_MESSAGE_ID, p.findStringTag(SENDER_MESSAGE_ID)));
            return;
        }
        service.broadcast(event(TICKET_CREATE_ACK, user, null, t, null, null).put(SENDER_MESSAGE_ID, p.findStringTag(SENDER_MESSAGE_ID)));
    }

    private void addOrder(String user, MessageParser p) {
        long ticketId = p.getLong(TICKET_ID);
        BigDecimal amount = amount(p.findStringTag(AMOUNT));
        Ticket t = ticketId == 0 ? newTicket(user, p, amount) : tickets.get(ticketId);
        if (t == null) {
            return;
        }
        t.adhoc |= ticketId == 0;
        long now = System.currentTimeMillis();
        Order o = new Order();
        o.id = nextId++;
        o.legId = nextId++;
        o.ticket = t;
        o.user = user;
        o.amount = amount;
        o.type = p.findStringTag(ORDER_TYPE) == null ? "LIMIT" : p.findStringTag(ORDER_TYPE).toUpperCase().replace(" ", "");
        o.price = decimal(p.findStringTag(PRICE));
        o.stop = decimal(p.findStringTag(STOP_PRICE));
        o.tif = p.findStringTag(TIF) == null ? "DAY" : p.findStringTag(TIF);
        o.expire = p.getLong(EXPIRE_TIME);
        o.provider = p.findStringTag(PROVIDER);
        o.algo = p.findStringTag(ALGO_STRATEGY);
        o.atdl = p.findStringTag(ATDL_FIX);
        o.extra = p.findStringTag(EXTRA_FIELDS);
        o.regVenue = p.findStringTag(REG_VENUE) == null ? "BLANK" : p.findStringTag(REG_VENUE);
        o.npft = p.findStringTag(NPFT);
        o.secFin = p.findStringTag(SEC_FIN);
        o.capacity = p.findStringTag(TRADE_CAPACITY);
        o.customerLei = p.findStringTag(CUSTOMER_LEI);
        o.customerIdm = p.findStringTag(CUSTOMER_IDM);
        o.created = now;
        o.updated = now;
        String reason = ticketId == 0 ? checkAccountAndPair(user, t) : checkTicket(user, t, amount);
        if (reason == null) {
            reason = checkOrder(t, o);
        }
        if (ticketId == 0) {
            service.broadcast(event(ORDER_CREATE_REQ, user, null, t, o, null));
        }
        if (reason != null) {
            o.state = "REJECTED";
            o.remarks = reason;
            if (ticketId == 0) {
                t.denied = true;
                t.orders.add(o);
                orders.put(o.id, o);
                service.broadcast(event(ORDER_CREATE_REJ, user, reason, t, o, null));
            } else {
                service.sendTo(user, event(ORDER_ADD_REJ, user, reason, t, o, null));
            }
            return;
        }
        t.orders.add(o);
        orders.put(o.id, o);
        service.broadcast(event(ORDER_ROUTE_REQ, user, null, t, o, null));
        o.state = "ACCEPTED";
        o.remarks = "Accepted by " + o.provider;
        t.sliced = t.sliced.add(amount);
        service.broadcast(event(ORDER_ROUTE_ACK, user, null, t, o, null));
        service.broadcast(event(ORDER_ADD_ACK, user, null, t, o, null));
    }

    private void lock(String user, Ticket t) {
        if (t == null) {
            return;
        }
        String reason = isFinal(t) ? "Ticket " + t.id + " is " + state(t) : lockedByOther(user, t);
        if (reason != null) {
            service.sendTo(user, event(TICKET_LOCK_REJ, user, reason, t, null, null));
            return;
        }
        t.locker = user;
        service.broadcast(event(TICKET_LOCK_ACK, user, null, t, null, null));
    }

    private void unlock(String user, Ticket t) {
        if (t == null) {
            return;
        }
        String reason = lockedByOther(user, t);
        if (reason != null) {
            service.sendTo(user, event(TICKET_UNLOCK_REJ, user, reason, t, null, null));
            return;
        }
        t.locker = null;
        service.broadcast(event(TICKET_UNLOCK_ACK, user, null, t, null, null));
    }

    private void cancelOrder(String user, Order o) {
        if (o == null) {
            return;
        }
        String reason = lockedByOther(user, o.ticket);
        if (reason == null && !o.isLive()) {
            reason = "Order " + o.id + " is " + o.state.toLowerCase().replace('_', ' ');
        }
        if (reason != null) {
            service.sendTo(user, event(ORDER_CANCEL_REJ, user, reason, o.ticket, o, null));
            return;
        }
        o.state = "CANCELING";
        service.broadcast(event(ORDER_CANCEL_REQ, user, null, o.ticket, o, null));
        cancel(o, user, false);
    }

    private void cancel(Order o, String sender, boolean unsolicited) {
        Ticket t = o.ticket;
        o.state = "CANCELED";
        o.remarks = unsolicited ? "Expired" : "Canceled by " + sender;
        o.updated = System.currentTimeMillis();
        t.sliced = t.sliced.subtract(o.amount.subtract(o.cum));
        service.broadcast(event(ORDER_CANCEL_ACK, sender, null, t, o, null).put(UNSOLICITED, unsolicited));
    }

    private void cancelTicket(String user, Ticket t) {
        if (t == null) {
            return;
        }
        String reason = lockedByOther(user, t);
        if (reason == null && isFinal(t)) {
            reason = "Ticket " + t.id + " is " + state(t);
        }
        if (reason != null) {
            service.sendTo(user, event(TICKET_CANCEL_REJ, user, reason, t, null, null));
            return;
        }
        service.broadcast(event(TICKET_CANCEL_REQ, user, null, t, null, null));
        for (Order o : t.orders) {
            if (o.isLive()) {
                cancel(o, user, false);
            }
        }
        t.canceled = true;
        t.locker = null;
        service.broadcast(event(TICKET_CANCEL_ACK, user, null, t, null, null));
    }

    private void modify(String user, Order o, MessageParser p) {
        if (o == null) {
            return;
        }
        Ticket t = o.ticket;
        BigDecimal amount = p.findStringTag(AMOUNT) == null ? o.amount : amount(p.findStringTag(AMOUNT));
        BigDecimal delta = amount.subtract(o.amount);
        String reason = lockedByOther(user, t);
        if (reason == null && !o.isLive()) {
            reason = "Order " + o.id + " is " + o.state.toLowerCase().replace('_', ' ');
        } else if (reason == null && amount.compareTo(o.cum) <= 0) {
            reason = "The amount must be above the filled amount " + o.cum.toPlainString();
        } else if (reason == null && !t.adhoc && delta.compareTo(t.total.subtract(t.cum).subtract(t.sliced)) > 0) {
            reason = "The amount exceeds the ticket's remaining amount";
        }
        BigDecimal price = p.findStringTag(PRICE) == null ? o.price : decimal(p.findStringTag(PRICE));
        if (reason == null && needsPrice(o.type) && (price == null || price.signum() <= 0)) {
            reason = "A limit price is needed";
        }
        if (reason != null) {
            service.sendTo(user, event(ORDER_MODIFY_REJ, user, reason, t, o, null));
            return;
        }
        String state = o.state;
        o.state = "MODIFYING";
        service.broadcast(event(ORDER_MODIFY_REQ, user, null, t, o, null));
        o.amount = amount;
        o.price = price;
        o.stop = p.findStringTag(STOP_PRICE) == null ? o.stop : decimal(p.findStringTag(STOP_PRICE));
        o.tif = p.findStringTag(TIF) == null ? o.tif : p.findStringTag(TIF);
        o.expire = p.getLong(EXPIRE_TIME) != 0 ? p.getLong(EXPIRE_TIME) : o.expire;
        o.state = state;
        o.remarks = "Modified by " + user;
        o.updated = System.currentTimeMillis();
        if (t.adhoc) {
            t.total = t.total.add(delta);
        }
        t.sliced = t.sliced.add(delta);
        service.broadcast(event(ORDER_MODIFY_ACK, user, null, t, o, null));
    }

    private void pta(String user, Order o, boolean approve) {
        if (o == null) {
            return;
        }
        o.remarks = "PTA " + (approve ? "approved" : "canceled") + " by " + user;
        o.updated = System.currentTimeMillis();
        service.broadcast(event(approve ? PTA_APPROVE_ACK : PTA_CANCEL_ACK, user, null, o.ticket, o, null));
    }

    // ---- fills

    /** Expires and fills the live orders, each by at most its provider's maxFill. */
    void tick(long now) {
        for (Order o : new ArrayList<Order>(orders.values())) {
            if (!o.isLive()) {
                continue;
            }
            if ("GTD".equals(o.tif) && o.expire > 0 && now >= o.expire) {
                cancel(o, o.user, true);
                continue;
            }
            JsonObject pair = pair(o.ticket.pair);
            boolean buy = "BUY".equals(o.ticket.side);
            BigDecimal rate = new BigDecimal(pair.get(buy ? "ask" : "bid").getAsString());
            if (isExecutable(o, rate, buy)) {
                BigDecimal maxFill = new BigDecimal(provider(o.provider).get("maxFill").getAsString());
                fill(o, o.amount.subtract(o.cum).min(maxFill), rate, pair, now);
            }
        }
    }

    private static boolean isExecutable(Order o, BigDecimal rate, boolean buy) {
        if ("STOP".equals(o.type) || "STOPLIMIT".equals(o.type)) {
            o.triggered = o.triggered || (buy ? rate.compareTo(o.stop) >= 0 : rate.compareTo(o.stop) <= 0);
            if (!o.triggered) {
                return false;
            }
        }
        if ("LIMIT".equals(o.type) || "STOPLIMIT".equals(o.type)) {
            return buy ? rate.compareTo(o.price) <= 0 : rate.compareTo(o.price) >= 0;
        }
        return true;
    }

    private void fill(Order o, BigDecimal qty, BigDecimal spot, JsonObject pair, long now) {
        Ticket t = o.ticket;
        Fill x = new Fill();
        x.id = nextId++;
        x.qty = qty;
        x.spot = spot;
        x.forwardPoints = "FORWARD".equals(t.dealType) ? new BigDecimal(pair.get("fwdPoints").getAsString()) : null;
        x.px = x.forwardPoints == null ? spot : spot.add(x.forwardPoints);
        boolean baseDealt = t.pair.startsWith(t.dealt);
        String contraCcy = baseDealt ? t.pair.substring(4) : t.pair.substring(0, 3);
        int dps = data.getAsJsonObject("currencies").has(contraCcy) ? data.getAsJsonObject("currencies").get(contraCcy).getAsInt() : 2;
        x.contra = baseDealt ? qty.multiply(x.px).setScale(dps, RoundingMode.HALF_UP) : qty.divide(x.px, dps, RoundingMode.HALF_UP);
        x.tradeDate = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        x.time = now;
        o.executions.add(x);
        o.cum = o.cum.add(qty);
        boolean done = o.cum.compareTo(o.amount) >= 0;
        o.state = done ? "DONE" : "PARTIALLY_FILLED";
        o.remarks = done ? "Filled" : "Partially filled";
        o.updated = now;
        t.cum = t.cum.add(qty);
        t.sliced = t.sliced.subtract(qty);
        service.broadcast(event(EXECUTION, o.user, null, t, o, x));
        if (done) {
            o.gtmsId = nextGtmsId++;
            service.broadcast(event(ORDER_SET_GTMSID, o.user, null, t, o, null));
        }
        if ("DONE".equals(state(t))) {
            t.locker = null;
            service.broadcast(event(DEAL_DONE, o.user, null, t, null, null));
        }
    }

    // ---- checks

    private String checkAccountAndPair(String user, Ticket t) {
        JsonObject entity = entityOf(user);
        if (entity == null || t.account == null || !TradingService.join(entity, "accounts").contains(t.account)) {
            return "Account " + t.account + " is not available to " + user;
        }
        if (t.pair == null || pair(t.pair) == null) {
            return "Unknown currency pair " + t.pair;
        }
        if (!"BUY".equals(t.side) && !"SELL".equals(t.side)) {
            return "Unknown side " + t.side;
        }
        return null;
    }

    private String checkTicket(String user, Ticket t, BigDecimal amount) {
        String reason = lockedByOther(user, t);
        if (reason == null && isFinal(t)) {
            reason = "Ticket " + t.id + " is " + state(t);
        }
        BigDecimal free = t.total.subtract(t.cum).subtract(t.sliced);
        if (reason == null && amount.compareTo(free) > 0) {
            reason = "The amount exceeds the ticket's remaining amount " + free.toPlainString();
        }
        return reason;
    }

    private String checkOrder(Ticket t, Order o) {
        JsonObject provider = provider(o.provider);
        if (o.amount.signum() <= 0) {
            return "The amount must be above zero";
        }
        if (provider == null) {
            return "Unknown provider " + o.provider;
        }
        boolean offered = false;
        for (JsonElement type : provider.getAsJsonArray("orderTypes")) {
            offered |= type.getAsString().toUpperCase().replace(" ", "").equals(o.type);
        }
        if (!offered) {
            return o.provider + " does not take " + o.type + " orders";
        }
        if ("ALGO".equals(o.type) && !TradingService.join(provider, "algos").contains(String.valueOf(o.algo))) {
            return o.provider + " has no algo strategy " + o.algo;
        }
        if ("FORWARD".equals(t.dealType) && !provider.get("forwards").getAsBoolean()) {
            return o.provider + " does not take forward orders";
        }
        if (!isAccountAtProvider(t.account, o.provider)) {
            return "Account " + t.account + " is not set up at " + o.provider;
        }
        if (needsPrice(o.type) && (o.price == null || o.price.signum() <= 0)) {
            return "A limit price is needed";
        }
        if (("STOP".equals(o.type) || "STOPLIMIT".equals(o.type)) && (o.stop == null || o.stop.signum() <= 0)) {
            return "A stop price is needed";
        }
        if ("GTD".equals(o.tif) && o.expire <= System.currentTimeMillis()) {
            return "The expiry time must be in the future";
        }
        return null;
    }

    private static boolean needsPrice(String type) {
        return "LIMIT".equals(type) || "STOPLIMIT".equals(type);
    }

    private boolean isAccountAtProvider(String account, String provider) {
        for (JsonElement e : data.getAsJsonArray("providerAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            if (provider.equals(TradingService.string(pa, "provider")) && account.equals(TradingService.string(pa, "account"))
                    && "AM".equals(TradingService.string(pa, "status"))) {
                return true;
            }
        }
        return false;
    }

    private static String lockedByOther(String user, Ticket t) {
        return t.locker != null && !t.locker.equals(user) ? "Ticket " + t.id + " is locked by " + t.locker : null;
    }

    private static boolean isFinal(Ticket t) {
        String state = state(t);
        return "DONE".equals(state) || "CANCELED".equals(state) || "DENIED".equals(state);
    }

    static String state(Ticket t) {
        if (t.denied) {
            return "DENIED";
        }
        if (t.canceled) {
            return "CANCELED";
        }
        if (t.total.signum() > 0 && t.cum.compareTo(t.total) >= 0) {
            return "DONE";
        }
        if (t.sliced.signum() > 0) {
            return t.cum.signum() > 0 ? "PARTIALLY_EXECUTED" : "WORKING";
        }
        return t.cum.signum() > 0 ? "PARTIALLY_EXECUTED" : t.omsId != 0 ? "NEW" : "READY";
    }

    // ---- data

    private JsonObject entityOf(String user) {
        String name = TradingService.string(service.user(user), "entity");
        for (JsonElement e : data.getAsJsonArray("entities")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject pair(String name) {
        for (JsonElement e : data.getAsJsonArray("ccyPairs")) {
            if (e.getAsJsonObject().get("pair").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject provider(String name) {
        for (JsonElement e : data.getAsJsonArray("providers")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null || text.isEmpty() ? null : new BigDecimal(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal amount(String text) {
        BigDecimal amount = decimal(text);
        return amount == null ? ZERO : amount;
    }

    /** Two weekdays from today (UTC), as the epoch millisecond of its start. */
    private static long spotDate() {
        LocalDate date = LocalDate.now(ZoneOffset.UTC);
        for (int days = 0; days < 2;) {
            date = date.plusDays(1);
            if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days++;
            }
        }
        return date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    // ---- messages

    /** The tickets, orders and fills, one snapshot message each. */
    List<Out> snapshot() {
        List<Out> items = new ArrayList<Out>();
        for (Ticket t : tickets.values()) {
            items.add(event(SNAPSHOT_DATA, null, null, t, null, null));
            for (Order o : t.orders) {
                items.add(event(SNAPSHOT_DATA, null, null, t, o, null));
                for (Fill x : o.executions) {
                    items.add(event(SNAPSHOT_DATA, null, null, t, o, x));
                }
            }
        }
        return items;
    }

    private static String text(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /** A message with the full state of the ticket, and of the order, its leg and the fill when given. */
    private static Out event(short type, String sender, String reason, Ticket t, Order o, Fill x) {
        Out out = new Out(type).put(SENDER, sender).put(REASON, reason);
        out.put(TICKET_ID, t.id).put(OMS_ID, t.omsId).put(ACCOUNT, t.account).put(TICKET_STATE, state(t))
                .put(LOCKER, t.locker == null ? "" : t.locker).put(SENDER_SUB_ID, t.creator).put(ADHOC, t.adhoc)
                .put(DEAL_TYPE, t.dealType).put(TOTAL_AMOUNT, text(t.total)).put(CUM_AMOUNT, text(t.cum))
                .put(SLICED_AMOUNT, text(t.sliced)).put(CCY_PAIR, t.pair).put(DEALT_CCY, t.dealt).put(SIDE, t.side)
                .put(VALUE_DATE, t.valueDate);
        if (o != null) {
            out.put(ORDER_ID, o.id).put(ORDER_STATE, o.state).put(REMARKS, o.remarks).put(PROVIDER, o.provider)
                    .put(GTMS_ID, o.gtmsId).put(CREATED_TIME, o.created).put(UPDATED_TIME, o.updated).put(TIF, o.tif)
                    .put(EXPIRE_TIME, o.expire).put(ORDER_TYPE, o.type).put(ALGO_STRATEGY, o.algo).put(ATDL_FIX, o.atdl)
                    .put(EXTRA_FIELDS, o.extra).put(REG_VENUE, o.regVenue).put(NPFT, o.npft).put(SEC_FIN, o.secFin)
                    .put(TRADE_CAPACITY, o.capacity).put(CUSTOMER_LEI, o.customerLei).put(CUSTOMER_IDM, o.customerIdm)
                    .put(USER_NAME, o.user).put(LEG_ID, o.legId).put(AMOUNT, text(o.amount)).put(CUM_QTY, text(o.cum))
                    .put(PRICE, text(o.price)).put(STOP_PRICE, text(o.stop)).put(PROVIDER_SPOT_RATE, true);
        }
        if (x != null) {
            out.put(EXECUTION_ID, x.id).put(TRADE_DATE, x.tradeDate).put(TRANSACT_TIME, x.time).put(LAST_QTY, text(x.qty))
                    .put(LAST_SPOT_RATE, text(x.spot)).put(CONTRA_QTY, text(x.contra))
                    .put(FORWARD_POINTS, text(x.forwardPoints)).put(LAST_PX, text(x.px));
        }
        return out;
    }
}
