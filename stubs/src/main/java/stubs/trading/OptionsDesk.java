// Stand-in core server: the options desk behind the trading connection's options messages.
package stubs.trading;

import static com.mibevo.core.options.messaging.OptionOrderParser.*;
import static com.mibevo.port.OrderPortProtocol.ENTITY;
import static com.mibevo.port.OrderPortProtocol.LIST;
import static com.mibevo.port.OrderPortProtocol.NAME;
import static com.mibevo.port.OrderPortProtocol.REFERENCE_DATA_ITEM;
import static com.mibevo.port.OrderPortProtocol.TABLE;
import static com.mibevo.port.OrderPortProtocol.VALUE;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.OrderSide;
import com.mibevo.core.options.messaging.OptionNetMessageParser;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.options.negotiation.CacheStatus;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Options orders: prices and quotes them from the data's rates and volatilities, executes quoted
 * ones, and keeps saved and done orders in an order store with their locks and nets.
 * <p>
 * A leg is priced per unit of the pair's base currency, in the quote currency, as its intrinsic
 * value at the forward plus a time value of 0.4 x vol x forward x sqrt(years to expiry). The vol
 * is the leg's own, else the one its price or premium implies, else the data's for the pair. A
 * provider's quote adds its spread when the client buys and takes it off when the client sells.
 */
final class OptionsDesk {

    static final short PRICE_REQUEST = 20481;
    static final short QUOTE_REQUEST = 20483;
    static final short REQUOTE = 20632;
    static final short DECLINE = 20495;
    static final short TRADE = 20496;
    static final short SAVE = 20510;
    static final short FETCH = 20511;
    static final short LOCK = 20512;
    static final short RELEASE = 20513;
    static final short DELETE = 20516;
    static final short NET = 20523;
    static final short UNNET = 20588;
    static final short FREEZE = 20697;
    static final short RESUME = 20699;
    static final short EXPIRE = 22604;
    static final short EXERCISE = 22605;
    static final short APPROVE = 28753;

    static final short PRICE_RESPONSE = 20482;
    static final short QUOTE_ACK = 20486;
    static final short PICKUP = 20488;
    static final short QUOTE = 20494;
    static final short NOT_DONE = 20500;
    static final short DONE = 20501;
    static final short ROUTING_ACK = 20504;
    static final short PRICE_ACK = 20505;
    static final short ROUTING = 20509;
    static final short LOCK_RESPONSE = 20514;
    static final short FETCHED = 20515;
    static final short DELETE_RESPONSE = 20518;
    static final short SAVE_ACK = 20519;
    static final short LOCK_STATUS = 20521;
    static final short RELEASE_RESPONSE = 20522;
    static final short NETTED = 20524;
    static final short PRICE_ERROR = 20540;
    static final short INVALID = 20541;
    static final short DELETED = 20560;
    static final short MODIFIED = 20561;
    static final short FETCH_START = 20571;
    static final short FETCH_END = 20572;
    static final short FROZEN = 20698;
    static final short RESUMED = 20700;
    static final short NET_RESPONSE = 20724;

    private static final Set<Short> REQUESTS = Set.of(PRICE_REQUEST, QUOTE_REQUEST, REQUOTE, DECLINE, TRADE, SAVE, FETCH, LOCK,
            RELEASE, DELETE, NET, UNNET, FREEZE, RESUME, EXPIRE, EXERCISE, APPROVE);

    private final TradingService service;
    private final JsonObject data;
    private final JsonObject options;
    private final OptionOrderParser parser = new OptionOrderParser();
    private final Map<Long, OptionOrder> store = new LinkedHashMap<Long, OptionOrder>();
    private final Map<Long, OptionOrder> quoting = new HashMap<Long, OptionOrder>();
    private final Map<TradingService.Session, long[]> pendingCounts = new HashMap<TradingService.Session, long[]>();
    private final Map<TradingService.Session, OptionOrder> pendingOrders = new HashMap<TradingService.Session, OptionOrder>();
    private long nextId = 80000;
    private long nextRequestId = 1;

    /**
     * @param data the trading data, whose "options" object is the desk's
     */
    OptionsDesk(TradingService service, JsonObject data) {
        this.service = service;
        this.data = data;
        this.options = data.has("options") ? data.getAsJsonObject("options") : new JsonObject();
        if (options.has("orders")) {
            for (JsonElement e : options.getAsJsonArray("orders")) {
                placeStartingOrder(e.getAsJsonObject());
            }
        }
    }

    /** The options part of the reference data. */
    List<Out> referenceData() {
        List<Out> items = new ArrayList<Out>();
        for (JsonElement e : array("providers")) {
            JsonObject provider = e.getAsJsonObject();
            items.add(item("OptionsProvider").put(NAME, TradingService.string(provider, "name")).put(VALUE,
                    TradingService.string(provider, "volSource")));
        }
        for (JsonElement cut : array("cuts")) {
            items.add(item("OptionsCut").put(NAME, cut.getAsString()));
        }
        if (options.has("idmNames")) {
            for (String entity : options.getAsJsonObject("idmNames").keySet()) {
                items.add(item("IdmName").put(ENTITY, entity).put(LIST, TradingService.join(options.getAsJsonObject("idmNames"), entity)));
            }
        }
        return items;
    }

    private static Out item(String table) {
        return new Out(REFERENCE_DATA_ITEM).put(TABLE, table);
    }

    private Iterable<JsonElement> array(String name) {
        return options.has(name) ? options.getAsJsonArray(name) : new ArrayList<JsonElement>();
    }

    /**
     * Handles an options request: an order request comes as its header, then a message for each
     * structure and hedge.
     *
     * @return false for a message that is not an options request
     */
    boolean handle(TradingService.Session session, MessageParser p) {
        short type = p.getMsgType();
        if (!REQUESTS.contains(type)) {
            return false;
        }
        long[] counts = pendingCounts.get(session);
        if (counts != null) {
            OptionOrder order = pendingOrders.get(session);
            if (counts[0] > 0) {
                order.getStructures().add(parser.parseStructure(p));
                counts[0]--;
            } else {
                order.getHedges().add(parser.parseTrade(p));
                counts[1]--;
            }
            if (counts[0] + counts[1] == 0) {
                pendingCounts.remove(session);
                pendingOrders.remove(session);
                orderRequest(session, type, order);
            }
            return true;
        }
        if (p.findLongTag(STRUCTURES) != null) {
            p.bufferReset();
            OptionOrder order = new OptionOrder();
            parser.parseHeader(p, order);
            long[] parts = {p.getLong(STRUCTURES), p.getLong(HEDGES)};
            if (parts[0] + parts[1] == 0) {
                orderRequest(session, type, order);
            } else {
                pendingCounts.put(session, parts);
                pendingOrders.put(session, order);
            }
            return true;
        }
        p.bufferReset();
        long id = p.getLong(ORDER_ID);
        switch (type) {
        case REQUOTE:
        case DECLINE:
        case TRADE:
            negotiate(session, type, p.getLong(REQUEST_ID));
            break;
        case FREEZE:
        case RESUME:
            OptionOrder frozen = quoting.get(p.getLong(REQUEST_ID));
            if (frozen != null) {
                session.send(orderMessage(type == FREEZE ? FROZEN : RESUMED, frozen));
            }
            break;
        case FETCH:
            session.send(new Out(FETCH_START));
            for (OptionOrder order : store.values()) {
                if (session.user.equals(order.getUser())) {
                    session.send(orderMessage(FETCHED, order));
                }
            }
            session.send(new Out(FETCH_END));
            break;
        case LOCK:
        case RELEASE:
            lock(session, type == LOCK, id);
            break;
        case DELETE:
            delete(session, id);
            break;
        case NET:
            net(session, p.findStringTag(ORDER_IDS));
            break;
        case UNNET:
            OptionOrder netted = store.get(id);
            if (netted != null) {
                netted.setRootOrderId(netted.getMibevoId());
                modified(netted);
            }
            break;
        case EXERCISE:
        case EXPIRE:
            exercise(session, type == EXERCISE, id, (int) p.getLong(LEG_NUM), (int) p.getLong(REQ_NUM));
            break;
        default:
            long root = p.getLong(ROOT_ID);
            for (OptionOrder order : store.values()) {
                if (order.getRootOrderId() == root) {
                    order.setTradeHistoryAmendApproved(true);
                    modified(order);
                }
            }
        }
        return true;
    }

    private void orderRequest(TradingService.Session session, short type, OptionOrder order) {
        order.setUser(session.user);
        if (type == SAVE) {
            save(session, order);
            return;
        }
        if (type == FREEZE || type == RESUME) {
            session.send(orderMessage(type == FREEZE ? FROZEN : RESUMED, order));
            return;
        }
        long requestId = nextRequestId++;
        if (type == PRICE_REQUEST) {
            session.send(build(PRICE_ACK, b -> ids(b, order.getMibevoId(), order.getOffCoreId(), requestId)));
            String error = price(order, null);
            if (error != null) {
                session.send(build(PRICE_ERROR, b -> {
                    b.put(REQUEST_ID, requestId);
                    b.put(ERROR_MSG, error);
                }));
                return;
            }
            order.setMibevoPriceRequestId(requestId);
            order.setStatus(OptionOrder.STATUS_PRICED);
            session.send(orderMessage(PRICE_RESPONSE, order));
            return;
        }
        if (order.getMibevoId() == -1) {
            order.setMibevoId(nextId++);
        }
        order.setMibevoRequestId(requestId);
        session.send(build(ROUTING_ACK, b -> ids(b, order.getMibevoId(), order.getOffCoreId(), requestId)));
        long ttl = options.has("timeToLiveSeconds") ? options.get("timeToLiveSeconds").getAsLong() : 300;
        session.send(build(ROUTING, b -> {
            b.put(REQUEST_ID, requestId);
            b.put(USER, order.getUser());
            b.put(TTL, ttl);
        }));
        order.setStatus(OptionOrder.STATUS_QUOTING);
        session.send(statusMessage(QUOTE_ACK, order));
        quote(session, order);
    }

    /** Picks the provider whose quote is best for the client, and sends its quote. */
    private void quote(TradingService.Session session, OptionOrder order) {
        String best = null;
        BigDecimal bestPremium = null;
        for (JsonElement e : array("providers")) {
            String provider = TradingService.string(e.getAsJsonObject(), "name");
            String error = price(order, provider);
            if (error != null) {
                order.setStatus(OptionOrder.STATUS_READY);
                session.send(invalid(order.getMibevoRequestId(), "QUOTE", "NEW", error));
                return;
            }
            BigDecimal premium = signedPremium(order);
            if (bestPremium == null || premium.compareTo(bestPremium) > 0) {
                best = provider;
                bestPremium = premium;
            }
        }
        price(order, best);
        order.setExecutingProvider(best);
        session.send(statusMessage(PICKUP, order));
        order.setStatus(OptionOrder.STATUS_QUOTED);
        quoting.put(order.getMibevoRequestId(), order);
        session.send(orderMessage(QUOTE, order));
    }

    /** What the client receives, less what it pays. */
    private static BigDecimal signedPremium(OptionOrder order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BaseTrade leg : order.getOptionTrades()) {
            BigDecimal premium = leg.getPremium().toBigDecimal();
            sum = leg.isClientBuy() ? sum.subtract(premium) : sum.add(premium);
        }
        return sum;
    }

    private void negotiate(TradingService.Session session, short type, long requestId) {
        OptionOrder order = quoting.get(requestId);
        String event = type == TRADE ? "TRADE" : type == DECLINE ? "DECLINE" : "REQUOTE";
        if (order == null || order.getStatus() != OptionOrder.STATUS_QUOTED) {
            session.send(invalid(requestId, event, order == null ? "NONE" : state(order), "There is no live quote to "
                    + event.toLowerCase() + (order == null ? "" : ": the order is " + state(order).toLowerCase())));
            return;
        }
        if (type == REQUOTE) {
            quote(session, order);
        } else if (type == DECLINE) {
            quoting.remove(requestId);
            order.setStatus(store.containsKey(order.getMibevoId()) ? OptionOrder.STATUS_READY : OptionOrder.STATUS_CANCELED);
            session.send(statusMessage(NOT_DONE, order));
        } else {
            quoting.remove(requestId);
            done(order, order.getExecutingProvider());
            keep(order);
            session.send(orderMessage(DONE, order));
        }
    }

    /** Executes the order with the provider: the premium paid is the legs' premiums. */
    private static void done(OptionOrder order, String provider) {
        order.setStatus(OptionOrder.STATUS_DONE);
        order.setExecutingProvider(provider);
        order.setExecutingProviderUser(provider.toLowerCase() + "-dealer");
        order.setExecutedOnDate(new Date());
        BigDecimal total = BigDecimal.ZERO;
        for (BaseTrade leg : order.getOptionTrades()) {
            total = total.add(leg.getPremium().toBigDecimal());
        }
        order.setTotalExecutedPremium(new FXAPrice(total));
    }

    private static String state(OptionOrder order) {
        switch (order.getStatus()) {
        case OptionOrder.STATUS_READY:
            return "READY";
        case OptionOrder.STATUS_PRICED:
            return "PRICED";
        case OptionOrder.STATUS_QUOTING:
            return "QUOTING";
        case OptionOrder.STATUS_QUOTED:
            return "QUOTED";
        case OptionOrder.STATUS_DONE:
            return "DONE";
        case OptionOrder.STATUS_CANCELED:
            return "CANCELED";
        default:
            return "NEW";
        }
    }

    private Out invalid(long requestId, String event, String state, String message) {
        return build(INVALID, b -> {
            b.put(REQUEST_ID, requestId);
            b.put(REQUESTED_EVENT, event);
            b.put(CURRENT_STATE, state);
            b.put(ERROR_MSG, message);
        });
    }

    /** Stores the order under its id, giving a new order its ids. */
    private void keep(OptionOrder order) {
        if (order.getMibevoId() == -1) {
            order.setMibevoId(nextId++);
        }
        if (order.getRootOrderId() == -1) {
            order.setRootOrderId(order.getMibevoId());
        }
        order.setPersistentOrderId(order.getMibevoId());
        store.put(order.getMibevoId(), order);
    }

    private void save(TradingService.Session session, OptionOrder order) {
        OptionOrder saved = store.get(order.getMibevoId());
        if (saved != null && (saved.getStatus() == OptionOrder.STATUS_DONE
                || saved.getLockOwner() != null && !saved.getLockOwner().equals(session.user))) {
            session.send(invalid(-1, "SAVE", state(saved), "Order " + saved.getMibevoId() + " cannot be saved: it is "
                    + (saved.getStatus() == OptionOrder.STATUS_DONE ? "done" : "locked by " + saved.getLockOwner())));
            return;
        }
        order.setStatus(OptionOrder.STATUS_READY);
        order.setLockOwner(saved == null ? null : saved.getLockOwner());
        keep(order);
        long requestId = nextRequestId++;
        session.send(build(SAVE_ACK, b -> ids(b, order.getMibevoId(), order.getOffCoreId(), requestId)));
        order.setOffCoreId(null);
        modified(order);
    }

    private void modified(OptionOrder order) {
        service.sendTo(order.getUser(), orderMessage(MODIFIED, order));
    }

    private void lock(TradingService.Session session, boolean lock, long id) {
        OptionOrder order = store.get(id);
        CacheStatus before = order == null ? CacheStatus.NOTFOUND : order.getLockOwner() == null ? CacheStatus.AVAILABLE : CacheStatus.LOCKED;
        boolean ok = order != null && (lock ? order.getLockOwner() == null : session.user.equals(order.getLockOwner()));
        if (ok) {
            order.setLockOwner(lock ? session.user : null);
        }
        CacheStatus after = ok ? (lock ? CacheStatus.LOCKED : CacheStatus.AVAILABLE) : before;
        session.send(build(lock ? LOCK_RESPONSE : RELEASE_RESPONSE, b -> cache(b, id, before, after, ok)));
        if (ok) {
            service.broadcast(build(LOCK_STATUS, b -> cache(b, id, before, after, true)));
        }
    }

    private void delete(TradingService.Session session, long id) {
        OptionOrder order = store.get(id);
        CacheStatus before = order == null ? CacheStatus.NOTFOUND : order.getLockOwner() == null ? CacheStatus.AVAILABLE : CacheStatus.LOCKED;
        boolean ok = order != null && order.getStatus() != OptionOrder.STATUS_DONE
                && (order.getLockOwner() == null || session.user.equals(order.getLockOwner()));
        session.send(build(DELETE_RESPONSE, b -> cache(b, id, before, ok ? CacheStatus.DELETED : before, ok)));
        if (ok) {
            store.remove(id);
            service.sendTo(order.getUser(), orderMessage(DELETED, order));
        }
    }

    /** Nets the open orders of the first order's pair into the first of them, when there are two or more. */
    private void net(TradingService.Session session, String ids) {
        List<Long> requested = new ArrayList<Long>();
        OptionNetMessageParser.addIds(ids, requested);
        List<OptionOrder> net = new ArrayList<OptionOrder>();
        String pair = null;
        for (Long id : requested) {
            OptionOrder order = store.get(id);
            if (order == null || order.getStatus() == OptionOrder.STATUS_DONE
                    || order.getLockOwner() != null && !order.getLockOwner().equals(session.user)) {
                continue;
            }
            String orderPair = order.getCcy1() + "/" + order.getCcy2();
            if (pair == null || pair.equals(orderPair)) {
                pair = orderPair;
                net.add(order);
            }
        }
        if (net.size() < 2) {
            net.clear();
        }
        List<String> netted = new ArrayList<String>();
        List<String> notNetted = new ArrayList<String>();
        for (Long id : requested) {
            OptionOrder order = store.get(id);
            if (order != null && net.contains(order)) {
                order.setRootOrderId(net.get(0).getMibevoId());
                netted.add(id.toString());
                session.send(build(NETTED, b -> b.put(ORDER_ID, id)));
                modified(order);
            } else {
                notNetted.add(id.toString());
            }
        }
        session.send(build(NET_RESPONSE, b -> {
            b.put(ORDER_IDS, String.join(",", netted));
            b.put(NOT_NETTED_IDS, String.join(",", notNetted));
        }));
    }

    private void exercise(TradingService.Session session, boolean exercise, long id, int legNum, int reqNum) {
        OptionOrder order = store.get(id);
        String event = exercise ? "EXERCISE" : "EXPIRE";
        if (order == null || order.getStatus() != OptionOrder.STATUS_DONE || legNum >= order.getOptionTrades().size()) {
            session.send(invalid(-1, event, order == null ? "NONE" : state(order), "Only a done option can be "
                    + (exercise ? "exercised" : "expired")));
            return;
        }
        for (BaseTrade.Allocation allocation : order.getOptionTrades().get(legNum).getAllocations()) {
            if (allocation.getAllocationNumber() == reqNum) {
                allocation.setExerciseStatus(exercise ? "Exercised" : "Expired");
            }
        }
        modified(order);
    }

    private static void ids(MessageBuilder b, long mibevoId, String offCoreId, long requestId) {
        b.put(ORDER_ID, mibevoId);
        b.put(OFF_CORE_ID, offCoreId == null ? "" : offCoreId);
        b.put(REQUEST_ID, requestId);
    }

    private static void cache(MessageBuilder b, long id, CacheStatus before, CacheStatus after, boolean ok) {
        b.put(ORDER_ID, id);
        b.put(PREVIOUS_CACHE_STATUS, before.name());
        b.put(CACHE_STATUS, after.name());
        b.put(SUCCESS, ok);
    }

    private static Out build(short type, Consumer<MessageBuilder> fields) {
        MessageBuilder b = new MessageBuilder();
        ByteArray buffer = new ByteArray();
        b.setBuffer(buffer);
        b.reset(type);
        fields.accept(b);
        b.finishAndFlip();
        return new Out(buffer.toByteArray());
    }

    private Out orderMessage(short type, OptionOrder order) {
        return build(type, b -> {
            parser.writeHeader(b, order);
            for (OptionStructure structure : order.getStructures()) {
                parser.writeStructure(b, structure);
            }
            for (BaseTrade hedge : order.getHedges()) {
                parser.writeTrade(b, hedge);
            }
        });
    }

    private static Out statusMessage(short type, OptionOrder order) {
        return build(type, b -> OptionOrderParser.writeStatusUpdate(b, order));
    }

    private JsonObject pair(String ccyPair) {
        for (JsonElement e : data.getAsJsonArray("ccyPairs")) {
            if (ccyPair.equals(TradingService.string(e.getAsJsonObject(), "pair"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int dps(String ccy) {
        JsonObject currencies = data.getAsJsonObject("currencies");
        return currencies.has(ccy) ? currencies.get(ccy).getAsInt() : 2;
    }

    private BigDecimal number(JsonObject o, String name, String fallback) {
        return new BigDecimal(o != null && o.has(name) ? o.get(name).getAsString() : fallback);
    }

    private static FXAPrice price(double value, int dps) {
        return new FXAPrice(BigDecimal.valueOf(value).setScale(dps, RoundingMode.HALF_UP));
    }

    /**
     * Prices every leg of the order, at mid or as the provider quotes.
     *
     * @return why the order cannot be priced, or null
     */
    private String price(OptionOrder order, String provider) {
        String ccyPair = order.getCcy1() + "/" + order.getCcy2();
        JsonObject pair = pair(ccyPair);
        if (pair == null) {
            return "No rates for " + ccyPair;
        }
        double spot = number(pair, "bid", "0").add(number(pair, "ask", "0")).doubleValue() / 2;
        double forward = spot + number(pair, "fwdPoints", "0").doubleValue();
        double spread = 0;
        for (JsonElement e : array("providers")) {
            if (TradingService.string(e.getAsJsonObject(), "name").equals(provider)) {
                spread = number(e.getAsJsonObject(), "spread", "0").doubleValue();
            }
        }
        JsonObject vols = options.has("vols") ? options.getAsJsonObject("vols") : null;
        JsonObject depos = options.has("depoRates") ? options.getAsJsonObject("depoRates") : null;
        int spotDps = pair.get("spotDps").getAsInt();
        int legNumber = 0;
        for (BaseTrade leg : order.getOptionTrades()) {
            legNumber++;
            if (leg.getStrike().isNaN() || leg.getNotional().isNaN() || leg.getExpiryDate() == null) {
                return "Leg " + legNumber + " needs a strike, a notional and an expiry";
            }
            double years = Math.max(1, (leg.getExpiryDate().getTime() - System.currentTimeMillis()) / 86400000.0) / 365;
            double strike = leg.getStrike().doubleValue();
            boolean call = "Call".equals(leg.getPutCall());
            double intrinsic = Math.max(call ? forward - strike : strike - forward, 0);
            double unitTime = 0.4 * forward * Math.sqrt(years);
            double base = order.getCcy1().equals(leg.getNotionalCcy()) ? leg.getNotional().doubleValue() : leg.getNotional().doubleValue() / strike;
            double vol;
            if (!leg.getVolatility().isNaN()) {
                vol = leg.getVolatility().doubleValue();
            } else if (!leg.getPrice().isNaN()) {
                vol = (leg.getPrice().doubleValue() / 100 * spot - intrinsic) / unitTime * 100;
            } else if (!leg.getPremium().isNaN()) {
                double premium = leg.getPremium().doubleValue() * (order.getCcy2().equals(leg.getPremiumCcy()) ? 1 : spot);
                vol = (premium / base - intrinsic) / unitTime * 100;
            } else {
                vol = number(vols, ccyPair, number(options, "defaultVol", "10").toString()).doubleValue();
            }
            if (vol <= 0) {
                return "Leg " + legNumber + " is priced below its intrinsic value";
            }
            double unit = (intrinsic + unitTime * vol / 100) * (1 + (leg.isClientBuy() ? spread : -spread));
            double premiumCcy2 = base * unit;
            boolean inCcy2 = order.getCcy2().equals(leg.getPremiumCcy());
            FXAPrice premium = price(inCcy2 ? premiumCcy2 : premiumCcy2 / spot, dps(leg.getPremiumCcy()));
            double moneyness = Math.max(-1, Math.min(1, (forward - strike) / (unitTime * vol / 100 * 2.5)));
            double callDelta = 50 * (1 + moneyness);
            leg.setVolatility(price(vol, 2));
            leg.setPremium(premium);
            leg.setPrice(price(premiumCcy2 / spot / base * 100, 4));
            leg.setDelta(price(call ? callDelta : callDelta - 100, 1));
            leg.setForward(price(forward, spotDps + 2));
            leg.setDepo1(new FXAPrice(number(depos, order.getCcy1(), "0")));
            leg.setDepo2(new FXAPrice(number(depos, order.getCcy2(), "0")));
            for (BaseTrade.Allocation allocation : leg.getAllocations()) {
                double share = allocation.getNotional().isNaN() ? 0 : allocation.getNotional().doubleValue() / leg.getNotional().doubleValue();
                allocation.setPremium(price(premium.doubleValue() * share, dps(leg.getPremiumCcy())));
            }
        }
        return null;
    }

    private void placeStartingOrder(JsonObject o) {
        String user = TradingService.string(o, "user");
        String[] ccys = TradingService.string(o, "ccyPair").split("/");
        OptionOrder order = new OptionOrder(user, TradingService.string(service.user(user), "entity"));
        order.setCcy1(ccys[0]);
        order.setCcy2(ccys[1]);
        OptionStructure structure = new OptionStructure();
        structure.setStrategy(TradingService.string(o, "strategy"));
        order.getStructures().add(structure);
        boolean twoLegs = !"Vanilla".equals(structure.getStrategy());
        for (String putCall : twoLegs ? new String[] {"Call", "Put"} : new String[] {TradingService.string(o, "putCall")}) {
            BaseTrade leg = new BaseTrade();
            leg.setClientBuy(o.get("buy").getAsBoolean() == ("Call".equals(putCall) || !"Risk Reversal".equals(structure.getStrategy())));
            leg.setPutCall(putCall);
            leg.setNotionalCcy(ccys[0]);
            leg.setPremiumCcy(ccys[0]);
            leg.setNotional(new FXAPrice(TradingService.string(o, "notional")));
            leg.setStrike(new FXAPrice(TradingService.string(o, "strike")));
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.DATE, o.get("expiryDays").getAsInt());
            leg.setExpiryDate(expiry.getTime());
            expiry.add(Calendar.DATE, 2);
            leg.setDeliveryDate(expiry.getTime());
            leg.setCut(array("cuts").iterator().hasNext() ? array("cuts").iterator().next().getAsString() : null);
            BaseTrade.Allocation allocation = new BaseTrade.Allocation();
            allocation.setAccount(TradingService.string(o, "account"));
            allocation.setNotional(leg.getNotional());
            allocation.setAllocationNumber(1);
            leg.getAllocations().add(allocation);
            structure.getTrades().add(leg);
        }
        order.setOrderSide(twoLegs && "Risk Reversal".equals(structure.getStrategy()) ? OrderSide.TWOWAY
                : o.get("buy").getAsBoolean() ? OrderSide.ONEWAY_CLIENTBUY : OrderSide.ONEWAY_CLIENTSELL);
        String provider = TradingService.string(o, "doneWith");
        price(order, provider);
        if (provider != null) {
            done(order, provider);
        } else {
            order.setStatus(OptionOrder.STATUS_READY);
        }
        keep(order);
    }
}
