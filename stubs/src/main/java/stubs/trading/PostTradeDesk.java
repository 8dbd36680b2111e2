// Stand-in core server: the post-trade (PTA) deals, their locks and their cancel and rebook.
package stubs.trading;

import static com.mibevo.port.OrderPortProtocol.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibevo.core.messages.MessageParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the deals of the data's "postTrade" object (legs with allocations, values dates as tenors
 * from today) and answers the post-trade requests: the deals of the user's entity, with the
 * reference data they need; a lock, granted unless another user holds it or the deal is final;
 * a release; a rebook from its holder, whose allocations must make up each leg's amount, applied
 * with contra amounts worked out from the all-in rates, after which a sent (BUILT) deal is DONE.
 * Every change goes to the entity's users as the deal's PTA_DEAL_DATA and PTA_DEAL.
 */
final class PostTradeDesk {

    private static final List<String> FINAL_STATES = List.of("DONE", "STOPPED", "SYSTEM_ERROR", "INVALID_VALUE_DATE");

    private final JsonObject data;
    private final JsonObject trading;
    private final TradingService service;
    private final Map<Long, JsonObject> deals = new HashMap<Long, JsonObject>();
    private final Map<String, List<MessageParser>> rebookData = new HashMap<String, List<MessageParser>>();
    private long nextAllocId = 95000;

    PostTradeDesk(JsonObject trading, TradingService service) {
        this.trading = trading;
        this.data = trading.has("postTrade") ? trading.getAsJsonObject("postTrade") : new JsonObject();
        this.service = service;
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (JsonElement e : array(data, "deals")) {
            JsonObject deal = e.getAsJsonObject().deepCopy();
            deal.addProperty("tradeDate", millis(today));
            deal.addProperty("dealDate", System.currentTimeMillis());
            for (JsonElement l : deal.getAsJsonArray("legs")) {
                JsonObject leg = l.getAsJsonObject();
                leg.addProperty("valueDate", millis(valueDate(today, leg.get("tenor").getAsString())));
                priceContra(leg);
            }
            deals.put(deal.get("ticketId").getAsLong(), deal);
        }
    }

    /** Handles a post-trade request. @return false when the request is not one */
    boolean handle(TradingService.Session session, MessageParser p) {
        switch (p.getMsgType()) {
        case PTA_DEALS:
            sendDeals(session);
            return true;
        case PTA_LOCK:
            lock(session, deals.get(p.getLong(TICKET_ID)));
            return true;
        case PTA_RELEASE:
            JsonObject deal = deals.get(p.getLong(TICKET_ID));
            if (deal != null && session.user.equals(string(deal, "locker"))) {
                deal.remove("locker");
                publish(deal);
            }
            return true;
        case PTA_REBOOK_DATA:
            rebookData.computeIfAbsent(session.user + "/" + p.getLong(TICKET_ID), k -> new ArrayList<MessageParser>()).add(p);
            return true;
        case PTA_REBOOK:
            rebook(session, p, rebookData.remove(session.user + "/" + p.getLong(TICKET_ID)));
            return true;
        default:
            return false;
        }
    }

    private void sendDeals(TradingService.Session session) {
        JsonObject ref = data.has("referenceData") ? data.getAsJsonObject("referenceData") : new JsonObject();
        for (JsonElement e : array(ref, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            session.send(item("Account").put(ACCOUNT, string(a, "account")).put(LEI, string(a, "lei"))
                    .put(PROVIDER_ID, a.has("pbParticipantId") ? a.get("pbParticipantId").getAsLong() : 0).put(NAME, string(a, "group")));
        }
        for (JsonElement e : array(ref, "participants")) {
            JsonObject a = e.getAsJsonObject();
            session.send(item("Participant").put(PROVIDER_ID, a.get("id").getAsLong()).put(NAME, string(a, "name")).put(LEI, string(a, "lei")));
        }
        for (JsonElement e : array(ref, "primeBrokerAccounts")) {
            JsonObject a = e.getAsJsonObject();
            session.send(item("PrimeBrokerAccount").put(KEY, string(a, "account")).put(ACCOUNT, string(a, "externalAccount"))
                    .put(LEI, string(a, "lei")));
        }
        for (JsonElement e : array(ref, "providerBranches")) {
            JsonObject branch = e.getAsJsonObject();
            session.send(item("ProviderBranch").put(KEY, branch.get("id").getAsString()).put(LEI, string(branch, "lei")));
            for (JsonElement pa : array(trading, "providerAccounts")) {
                JsonObject account = pa.getAsJsonObject();
                if (account.get("provider").getAsString().equals(string(branch, "provider"))) {
                    session.send(item("ProviderAccount").put(PROVIDER, string(account, "provider")).put(ACCOUNT, string(account, "account"))
                            .put(STATUS, string(account, "status")).put(INDEX, branch.get("id").getAsLong()));
                }
            }
        }
        String entity = entityOf(session.user);
        if (ref.has("idmNames") && ref.getAsJsonObject("idmNames").has(entity)) {
            session.send(item("IdmName").put(ENTITY, entity).put(LIST, TradingService.join(ref.getAsJsonObject("idmNames"), entity)));
        }
        for (JsonObject deal : deals.values()) {
            if (deal.get("customer").getAsString().equals(entity)) {
                for (Out message : messages(deal)) {
                    session.send(message);
                }
            }
        }
    }

    private void lock(TradingService.Session session, JsonObject deal) {
        String reason = deal == null ? "No such deal" : FINAL_STATES.contains(string(deal, "state")) ? "The deal is " + string(deal, "state")
                : deal.has("locker") && !session.user.equals(string(deal, "locker")) ? "The deal is locked by " + string(deal, "locker") : null;
        if (reason != null) {
            session.send(new Out(PTA_LOCK_REJ).put(TICKET_ID, deal == null ? 0 : deal.get("ticketId").getAsLong()).put(REASON,
                    deal == null ? reason : "Deal " + deal.get("gtmsId").getAsLong() + ": " + reason));
            return;
        }
        deal.addProperty("locker", session.user);
        publish(deal);
    }

    private void rebook(TradingService.Session session, MessageParser p, List<MessageParser> lines) {
        JsonObject deal = deals.get(p.getLong(TICKET_ID));
        String reason = deal == null ? "No such deal" : !session.user.equals(string(deal, "locker")) ? "The deal is not locked by " + session.user
                : lines == null ? "The deal has no legs" : checkAllocations(deal, lines);
        if (reason != null) {
            session.send(new Out(PTA_REBOOK_REJ).put(TICKET_ID, p.getLong(TICKET_ID)).put(REASON, "Rebook refused: " + reason));
            return;
        }
        for (JsonElement l : deal.getAsJsonArray("legs")) {
            JsonObject leg = l.getAsJsonObject();
            JsonArray allocations = new JsonArray();
            for (MessageParser line : lines) {
                if (line.getLong(LEG_ID) != leg.get("legId").getAsLong()) {
                    continue;
                }
                leg.addProperty("side", line.findStringTag(SIDE));
                leg.addProperty("amount", line.findStringTag(AMOUNT));
                leg.addProperty("valueDate", line.getLong(VALUE_DATE));
                leg.addProperty("spot", line.findStringTag(LAST_SPOT_RATE));
                leg.addProperty("fwdPoints", line.findStringTag(FORWARD_POINTS));
                leg.addProperty("allIn", line.findStringTag(LAST_PX));
                leg.addProperty("fixingDate", line.getLong(FIXING_DATE));
                if (line.getLong(ALLOC_ID) != 0 || line.findStringTag(ALLOC_AMOUNT) != null) {
                    allocations.add(allocation(line));
                }
            }
            leg.add("allocations", allocations);
            priceContra(leg);
        }
        deal.addProperty("modifiedFields", p.findStringTag(MODIFIED_FIELDS));
        for (String[] field : new String[][] {{"customerLei", p.findStringTag(CUSTOMER_LEI)}, {"providerLei", p.findStringTag(PROVIDER_LEI)}}) {
            deal.addProperty(field[0], field[1]);
        }
        deal.addProperty("state", "BUILT".equals(p.findStringTag(PTA_STATE)) ? "DONE" : p.findStringTag(PTA_STATE));
        deal.remove("locker");
        System.out.println("trading: deal " + deal.get("gtmsId") + " rebooked by " + session.user + ", now " + string(deal, "state"));
        publish(deal);
    }

    private JsonObject allocation(MessageParser line) {
        JsonObject a = new JsonObject();
        a.addProperty("allocId", line.getLong(ALLOC_ID) != 0 ? line.getLong(ALLOC_ID) : nextAllocId++);
        String[][] fields = {{"account", line.findStringTag(ACCOUNT)}, {"side", line.findStringTag(ALLOC_SIDE)},
            {"amount", line.findStringTag(ALLOC_AMOUNT)}, {"sourceId", line.findStringTag(SOURCE_ID)},
            {"remarks", line.findStringTag(REMARKS)}, {"mt304", line.findStringTag(MT304)}, {"npft", line.findStringTag(NPFT)},
            {"capacity", line.findStringTag(TRADE_CAPACITY)}, {"idm", line.findStringTag(CUSTOMER_IDM)},
            {"acctLei", line.findStringTag(ACCOUNT_LEI)}, {"pbLei", line.findStringTag(PB_LEI)},
            {"pbAcctLei", line.findStringTag(PB_ACCOUNT_LEI)}, {"provBranchLei", line.findStringTag(PROVIDER_BRANCH_LEI)},
            {"extra", line.findStringTag(EXTRA_FIELDS)}};
        for (String[] field : fields) {
            if (field[1] != null) {
                a.addProperty(field[0], field[1]);
            }
        }
        return a;
    }

    /** Each leg's allocations, those on the leg's side counting for and the others against, must make up its amount. */
    private static String checkAllocations(JsonObject deal, List<MessageParser> lines) {
        for (JsonElement l : deal.getAsJsonArray("legs")) {
            long legId = l.getAsJsonObject().get("legId").getAsLong();
            BigDecimal legAmount = null;
            BigDecimal allocated = BigDecimal.ZERO;
            for (MessageParser line : lines) {
                if (line.getLong(LEG_ID) == legId) {
                    legAmount = new BigDecimal(line.findStringTag(AMOUNT));
                    String amount = line.findStringTag(ALLOC_AMOUNT);
                    if (amount != null) {
                        BigDecimal a = new BigDecimal(amount);
                        allocated = allocated.add(line.findStringTag(SIDE).equals(line.findStringTag(ALLOC_SIDE)) ? a : a.negate());
                    }
                }
            }
            if (legAmount == null) {
                return "leg " + legId + " is missing";
            }
            if (legAmount.compareTo(allocated) != 0) {
                return "the allocations of leg " + legId + " come to " + allocated.toPlainString() + ", not " + legAmount.toPlainString();
            }
        }
        return null;
    }

    /** The contra amounts of the leg and its allocations from the all-in rate, in the contra currency's decimal places. */
    private void priceContra(JsonObject leg) {
        String pair = leg.get("pair").getAsString();
        boolean baseDealt = pair.startsWith(leg.get("dealt").getAsString());
        String contraCcy = baseDealt ? pair.substring(4) : pair.substring(0, 3);
        JsonObject currencies = trading.getAsJsonObject("currencies");
        int dps = currencies.has(contraCcy) ? currencies.get(contraCcy).getAsInt() : 2;
        BigDecimal allIn = new BigDecimal(leg.get("allIn").getAsString());
        leg.addProperty("contra", contra(new BigDecimal(leg.get("amount").getAsString()), allIn, baseDealt, dps));
        for (JsonElement a : leg.getAsJsonArray("allocations")) {
            JsonObject allocation = a.getAsJsonObject();
            allocation.addProperty("contra", contra(new BigDecimal(allocation.get("amount").getAsString()), allIn, baseDealt, dps));
        }
    }

    private static String contra(BigDecimal amount, BigDecimal allIn, boolean baseDealt, int dps) {
        return (baseDealt ? amount.multiply(allIn).setScale(dps, RoundingMode.HALF_UP) : amount.divide(allIn, dps, RoundingMode.HALF_UP))
                .toPlainString();
    }

    /** Sends the deal to the users of its entity. */
    private void publish(JsonObject deal) {
        for (JsonElement u : array(trading, "users")) {
            JsonObject user = u.getAsJsonObject();
            if (deal.get("customer").getAsString().equals(string(user, "entity"))) {
                for (Out message : messages(deal)) {
                    service.sendTo(user.get("name").getAsString(), message);
                }
            }
        }
    }

    /** The deal's PTA_DEAL_DATA, one per allocation (or per leg without any), then its PTA_DEAL. */
    private static List<Out> messages(JsonObject deal) {
        List<Out> messages = new ArrayList<Out>();
        long ticketId = deal.get("ticketId").getAsLong();
        long orderId = deal.get("orderId").getAsLong();
        for (JsonElement l : deal.getAsJsonArray("legs")) {
            JsonObject leg = l.getAsJsonObject();
            List<JsonObject> allocations = new ArrayList<JsonObject>();
            leg.getAsJsonArray("allocations").forEach(a -> allocations.add(a.getAsJsonObject()));
            if (allocations.isEmpty()) {
                allocations.add(null);
            }
            for (JsonObject a : allocations) {
                Out m = new Out(PTA_DEAL_DATA).put(TICKET_ID, ticketId).put(ORDER_ID, orderId).put(GTMS_ID, deal.get("gtmsId").getAsLong())
                        .put(ORDER_STATE, "DONE").put(PROVIDER, string(deal, "provider")).put(DEAL_TYPE, string(deal, "dealType"))
                        .put(BOOKING_TYPE, string(deal, "bookingType")).put(TRADE_DATE, deal.get("tradeDate").getAsLong())
                        .put(TRANSACT_TIME, deal.get("dealDate").getAsLong()).put(CUSTOMER, string(deal, "customer"))
                        .put(CUSTOMER_LEI, string(deal, "customerLei")).put(PROVIDER_LEI, string(deal, "providerLei"))
                        .put(REG_VENUE, string(deal, "venue")).put(SEC_FIN, string(deal, "secFin"))
                        .put(LEG_ID, leg.get("legId").getAsLong()).put(CCY_PAIR, string(leg, "pair")).put(DEALT_CCY, string(leg, "dealt"))
                        .put(SIDE, string(leg, "side")).put(AMOUNT, string(leg, "amount")).put(VALUE_DATE, leg.get("valueDate").getAsLong())
                        .put(LAST_SPOT_RATE, string(leg, "spot")).put(FORWARD_POINTS, string(leg, "fwdPoints"))
                        .put(LAST_PX, string(leg, "allIn")).put(CONTRA_QTY, string(leg, "contra"))
                        .put(FIXING_DATE, leg.has("fixingDate") ? leg.get("fixingDate").getAsLong() : 0)
                        .put(SETTLE_CCY, string(leg, "settleCcy")).put(TENOR, string(leg, "tenor"));
                if (a != null) {
                    m.put(ALLOC_ID, a.get("allocId").getAsLong()).put(ACCOUNT, string(a, "account")).put(ALLOC_SIDE, string(a, "side"))
                            .put(ALLOC_AMOUNT, string(a, "amount")).put(ALLOC_CONTRA, string(a, "contra")).put(SOURCE_ID, string(a, "sourceId"))
                            .put(REMARKS, string(a, "remarks")).put(MT304, string(a, "mt304")).put(NPFT, string(a, "npft"))
                            .put(TRADE_CAPACITY, string(a, "capacity")).put(CUSTOMER_IDM, string(a, "idm"))
                            .put(ACCOUNT_LEI, string(a, "acctLei")).put(PB_LEI, string(a, "pbLei")).put(PB_ACCOUNT_LEI, string(a, "pbAcctLei"))
                            .put(PROVIDER_BRANCH_LEI, string(a, "provBranchLei")).put(EXTRA_FIELDS, string(a, "extra"));
                }
                messages.add(m);
            }
        }
        messages.add(new Out(PTA_DEAL).put(TICKET_ID, ticketId).put(ORDER_ID, orderId).put(PTA_STATE, string(deal, "state"))
                .put(LOCKER, string(deal, "locker")).put(LIFECYCLE_TYPE, string(deal, "lifecycle")).put(CAR_REASON, string(deal, "carReason"))
                .put(MODIFIED_FIELDS, string(deal, "modifiedFields")).put(PTA_MODE, deal.has("ptaMode") && deal.get("ptaMode").getAsBoolean())
                .put(APP_SUPPORT, deal.has("appSupport") && deal.get("appSupport").getAsBoolean()));
        return messages;
    }

    private String entityOf(String user) {
        JsonObject account = service.user(user);
        return account == null ? null : string(account, "entity");
    }

    /** The value date of the tenor traded today: TODAY, SPOT (two weekdays on) or weeks and months from spot. */
    private static LocalDate valueDate(LocalDate today, String tenor) {
        if ("TODAY".equals(tenor)) {
            return today;
        }
        LocalDate date = today;
        for (int days = 0; days < 2;) {
            date = date.plusDays(1);
            days += isWeekend(date) ? 0 : 1;
        }
        if (tenor.endsWith("W")) {
            date = date.plusWeeks(Integer.parseInt(tenor.substring(0, tenor.length() - 1)));
        } else if (tenor.endsWith("M")) {
            date = date.plusMonths(Integer.parseInt(tenor.substring(0, tenor.length() - 1)));
        }
        while (isWeekend(date)) {
            date = date.plusDays(1);
        }
        return date;
    }

    private static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static Out item(String table) {
        return new Out(REFERENCE_DATA_ITEM).put(TABLE, table);
    }

    private static Iterable<JsonElement> array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
