// Stand-in core server: the cross-currency netting (CT RFQ) and fixing (CT FIX) batches of the quick-OMS orders.
package stubs.trading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of the CT RFQ and CT FIX tabs on the quick-OMS orders. A netted RFQ is quoted leg
 * by leg (the net amount of a pair and value date) by the provider from the rates of the data:
 * the side the leg needs plus the provider's spread, and the date's forward points; accepting it
 * deals the orders at their legs' quotes. A fixing fixes the orders at their pairs' mid rate and
 * marks the requirements whose side of the market is more than a pip from it.
 */
final class XccyDesk {

    private final QuickOmsDesk desk;

    XccyDesk(QuickOmsDesk desk) {
        this.desk = desk;
    }

    /** @return null when done, else why not; the orders changed go into the list */
    String execute(String action, JsonObject args, List<JsonObject> orders, List<JsonObject> changed) {
        switch (action) {
        case "XCCY_RFQ":
            return quote(orders, args, changed);
        case "XCCY_ACCEPT":
            return accept(orders, args.get("provider").getAsString(), changed);
        case "XCCY_NOTHING_DONE":
            return nothingDone(orders, changed);
        case "XCCY_FIXING":
            return fix(orders, args, changed);
        default:
            return "Unknown request " + action;
        }
    }

    private static String notReady(List<JsonObject> orders) {
        for (JsonObject order : orders) {
            if (!"READY".equals(QuickOmsDesk.status(order)) || QuickOmsDesk.isTrading(order)) {
                return "Order " + order.get("idKey").getAsString() + " is not ready to trade";
            }
        }
        return orders.isEmpty() ? "No orders" : null;
    }

    private static String key(String ccyPair, String valueDate) {
        return ccyPair.replace('/', '.') + "|" + valueDate;
    }

    private static boolean buysBase(JsonObject req) {
        return "B".equals(req.get("buySell").getAsString()) == req.get("ccyPair").getAsString().startsWith(req.get("dealtCcy").getAsString());
    }

    /** Quotes each leg, and prices the orders' requirements with the quote of their leg. */
    private String quote(List<JsonObject> orders, JsonObject args, List<JsonObject> changed) {
        String provider = args.get("provider").getAsString();
        String refusal = notReady(orders);
        if (refusal != null) {
            return refusal;
        }
        for (JsonObject order : orders) {
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                if (!desk.providers(r.getAsJsonObject()).contains(provider)) {
                    return provider + " does not trade with account " + r.getAsJsonObject().get("account").getAsString();
                }
            }
        }
        JsonObject spreads = desk.data.has("spreads") ? desk.data.getAsJsonObject("spreads") : new JsonObject();
        BigDecimal spread = spreads.has(provider) ? spreads.get(provider).getAsBigDecimal() : BigDecimal.ZERO;
        Map<String, BigDecimal[]> quotes = new HashMap<String, BigDecimal[]>();
        for (JsonElement e : args.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            JsonObject pair = desk.pair(leg.get("ccyPair").getAsString());
            if (pair == null) {
                return "No rates for " + leg.get("ccyPair").getAsString();
            }
            BigDecimal spot = "B".equals(leg.get("buySell").getAsString()) ? pair.get("ask").getAsBigDecimal().add(spread)
                    : pair.get("bid").getAsBigDecimal().subtract(spread);
            BigDecimal points = QuickOmsDesk.points(pair, QuickOmsDesk.parse(leg.get("valueDate").getAsString()));
            quotes.put(key(leg.get("ccyPair").getAsString(), leg.get("valueDate").getAsString()), new BigDecimal[] {spot, points, spot.add(points)});
        }
        for (JsonObject order : orders) {
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                BigDecimal[] quote = quotes.get(key(req.get("ccyPair").getAsString(), req.get("valueDate").getAsString()));
                if (quote == null) {
                    return "No leg quotes " + req.get("ccyPair").getAsString() + " " + req.get("valueDate").getAsString();
                }
                req.addProperty("spotRate", quote[0]);
                req.addProperty("fwdPoints", quote[1]);
                req.addProperty("allInRate", quote[2]);
            }
            order.addProperty("rfqState", 3);
            order.addProperty("status", "EXECUTING");
            changed.add(order);
        }
        return null;
    }

    /** Deals the quoted orders with the provider at their requirements' quotes. */
    private static String accept(List<JsonObject> orders, String provider, List<JsonObject> changed) {
        for (JsonObject order : orders) {
            if (!QuickOmsDesk.isTrading(order)) {
                return "Order " + order.get("idKey").getAsString() + " is not quoted";
            }
        }
        for (JsonObject order : orders) {
            order.addProperty("status", "DONE");
            order.addProperty("rfqState", 0);
            order.addProperty("dealProvider", provider);
            order.addProperty("lockedBy", "");
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                r.getAsJsonObject().add("midRate", r.getAsJsonObject().get("allInRate"));
            }
            changed.add(order);
        }
        return null;
    }

    /** Ends the quoted orders' RFQ: ready again, without the quotes. */
    private static String nothingDone(List<JsonObject> orders, List<JsonObject> changed) {
        for (JsonObject order : orders) {
            if (!QuickOmsDesk.isTrading(order)) {
                continue;
            }
            order.addProperty("status", "READY");
            order.addProperty("rfqState", 0);
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                for (String rate : new String[] {"spotRate", "fwdPoints", "allInRate"}) {
                    r.getAsJsonObject().addProperty(rate, 0);
                }
            }
            changed.add(order);
        }
        return null;
    }

    /**
     * Fixes the orders with the provider at the fixing series' time: each requirement at its
     * pair's mid rate (a decimal more than the pair's spot) plus its date's forward points.
     */
    private String fix(List<JsonObject> orders, JsonObject args, List<JsonObject> changed) {
        String refusal = notReady(orders);
        if (refusal != null) {
            return refusal;
        }
        for (JsonObject order : orders) {
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                if (desk.pair(r.getAsJsonObject().get("ccyPair").getAsString()) == null) {
                    return "No rates for " + r.getAsJsonObject().get("ccyPair").getAsString();
                }
            }
        }
        for (JsonObject order : orders) {
            for (JsonElement r : order.getAsJsonArray("requirements")) {
                JsonObject req = r.getAsJsonObject();
                JsonObject pair = desk.pair(req.get("ccyPair").getAsString());
                int dps = pair.get("spotDps").getAsInt();
                BigDecimal bid = pair.get("bid").getAsBigDecimal();
                BigDecimal ask = pair.get("ask").getAsBigDecimal();
                BigDecimal fixing = bid.add(ask).divide(new BigDecimal(2), dps + 1, RoundingMode.HALF_UP);
                BigDecimal difference = fixing.subtract(buysBase(req) ? ask : bid);
                BigDecimal points = QuickOmsDesk.points(pair, QuickOmsDesk.parse(req.get("valueDate").getAsString()));
                req.addProperty("fixingRate", fixing.toPlainString());
                req.addProperty("fixingDiff", difference.toPlainString());
                req.addProperty("spotDifference", difference.abs().compareTo(BigDecimal.ONE.movePointLeft(dps)) > 0);
                req.addProperty("spotRate", fixing);
                req.addProperty("fwdPoints", points);
                req.addProperty("allInRate", fixing.add(points));
            }
            order.addProperty("fixing", true);
            order.add("fixingProvider", args.get("provider"));
            order.add("fixingSeries", args.get("series"));
            order.add("fixingTime", args.get("time"));
            order.addProperty("status", "DONE");
            order.add("dealProvider", args.get("provider"));
            order.addProperty("lockedBy", "");
            changed.add(order);
        }
        return null;
    }
}
