// Stand-in RFQ server and feed blender: provider TCA data, blended rate subscriptions and IQ RFQ orders.
package stubs.trading;

import static com.mibevo.port.OrderPortProtocol.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibevo.core.messages.MessageParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The RFQ requests of the trade tickets ("rfq" of the trading data: the past trades the
 * providers' TCA data is counted from): the providers' TCA rows of a pair for an account, the
 * blended quotes of the rate subscriptions (direct, inverted or crossed through USD from the
 * rates of the data), and the difference of a dealt order to its indicative quotes.
 */
final class RfqDesk {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH);

    private final JsonObject trading;
    private final JsonArray tcaTrades;

    RfqDesk(JsonObject trading) {
        this.trading = trading;
        JsonObject data = trading.has("rfq") ? trading.getAsJsonObject("rfq") : new JsonObject();
        this.tcaTrades = data.has("tcaTrades") ? data.getAsJsonArray("tcaTrades") : new JsonArray();
    }

    /** Handles an RFQ message of the session; false for any other message. */
    boolean handle(TradingService.Session session, MessageParser p) {
        switch (p.getMsgType()) {
        case RFQ_TCA_DATA_REQUEST:
            tcaData(session, p.findStringTag(REQUEST_ID), p.getBoolean(FLAG), JsonParser.parseString(p.findStringTag(VALUE)).getAsJsonObject());
            return true;
        case FB_SUBSCRIPTION:
            for (JsonElement e : JsonParser.parseString(p.findStringTag(VALUE)).getAsJsonObject().getAsJsonArray("add")) {
                JsonArray s = e.getAsJsonArray();
                subscribe(session, s.get(0).getAsString(), s.get(1).getAsString(), s.get(2).getAsString());
            }
            return true;
        case RFQ_IQ_REQUEST:
            JsonObject order = JsonParser.parseString(p.findStringTag(VALUE)).getAsJsonObject();
            Out answer = new Out(RFQ_IQ_RESPONSE).put(REQUEST_ID, p.findStringTag(REQUEST_ID));
            String refusal = difference(order);
            session.send(refusal == null ? answer.put(FLAG, true).put(VALUE, order.toString()) : answer.put(FLAG, false).put(REASON, refusal));
            return true;
        default:
            return false;
        }
    }

    /**
     * Rows of the providers of the account: why each is offered (TCA with past trades in the pair,
     * Ad Hoc without, not used when its account is not active), its USD volume and number of trades.
     */
    private void tcaData(TradingService.Session session, String requestId, boolean withTitles, JsonObject order) {
        String pair = order.get("ccyPair").getAsString();
        String account = order.get("account").getAsString().split("@")[0];
        JsonArray rows = new JsonArray();
        if (withTitles) {
            rows.add(row("Selected", "Bank", "USD Volume", "# of Trades"));
        }
        int pairTrades = 0;
        for (JsonElement e : trading.getAsJsonArray("providerAccounts")) {
            JsonObject pa = e.getAsJsonObject();
            if (!account.equals(pa.get("account").getAsString())) {
                continue;
            }
            String provider = pa.get("provider").getAsString();
            BigDecimal volume = BigDecimal.ZERO;
            int trades = 0;
            for (JsonElement t : tcaTrades) {
                JsonObject trade = t.getAsJsonObject();
                BigDecimal[] usd = rates(trade.get("dealtCcy").getAsString(), "USD", null);
                if (pair.equals(trade.get("ccyPair").getAsString()) && provider.equals(trade.get("provider").getAsString()) && usd != null) {
                    volume = volume.add(trade.get("amount").getAsBigDecimal().multiply(usd[0].add(usd[1])).divide(new BigDecimal(2)));
                    trades++;
                }
            }
            pairTrades += trades;
            String why = !"AM".equals(pa.get("status").getAsString()) ? "not used" : trades > 0 ? "TCA" : "Ad Hoc";
            rows.add(row(why, provider, new DecimalFormat("#,##0").format(volume), new DecimalFormat("#,##0").format(trades)));
        }
        Out answer = new Out(RFQ_TCA_DATA_RESPONSE).put(REQUEST_ID, requestId);
        int code = rates(pair.substring(0, 3), pair.substring(4), null) == null ? 1 : pairTrades == 0 ? 2 : 0;
        if (code == 0) {
            session.send(answer.put(FLAG, true).put(VALUE, rows.toString()));
        } else {
            session.send(answer.put(FLAG, false).put(INDEX, code).put(REASON, (code == 1 ? "No rates for " : "No TCA data for ") + pair
                    + " with account " + account));
        }
    }

    private static JsonArray row(String... values) {
        JsonArray row = new JsonArray();
        for (String value : values) {
            row.add(value);
        }
        return row;
    }

    /** Sends the blended quote of the pair for the tenor, if the rates give one. */
    private void subscribe(TradingService.Session session, String ccy1, String ccy2, String tenor) {
        BigDecimal[] rates = rates(ccy1, ccy2, QuickOmsDesk.valueDate(LocalDate.now(), tenor));
        if (rates != null) {
            session.send(new Out(INDICATIVE_PRICE).put(CCY_PAIR, ccy1 + "/" + ccy2).put(TENOR, tenor).put(BID, rates[0].toPlainString())
                    .put(ASK, rates[1].toPlainString()).put(FORWARD_POINTS, rates[2].subtract(rates[0]).toPlainString()));
        }
    }

    private JsonObject pair(String ccyPair) {
        for (JsonElement e : trading.getAsJsonArray("ccyPairs")) {
            if (e.getAsJsonObject().get("pair").getAsString().equals(ccyPair)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Bid and ask spot, then bid and ask all-in of the value date (spot when null) of ccy1/ccy2:
     * from the pair of the data, its inverse, or crossed through USD; null without rates.
     */
    private BigDecimal[] rates(String ccy1, String ccy2, LocalDate date) {
        if (ccy1.equals(ccy2)) {
            return new BigDecimal[] {BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE};
        }
        JsonObject pair = pair(ccy1 + "/" + ccy2);
        if (pair != null) {
            BigDecimal points = date == null ? BigDecimal.ZERO : QuickOmsDesk.points(pair, date);
            BigDecimal bid = pair.get("bid").getAsBigDecimal();
            BigDecimal ask = pair.get("ask").getAsBigDecimal();
            return new BigDecimal[] {bid, ask, bid.add(points), ask.add(points)};
        }
        if (pair(ccy2 + "/" + ccy1) != null) {
            BigDecimal[] r = rates(ccy2, ccy1, date);
            return new BigDecimal[] {inverse(r[1]), inverse(r[0]), inverse(r[3]), inverse(r[2])};
        }
        BigDecimal[] first = ccy1.equals("USD") || ccy2.equals("USD") ? null : rates(ccy1, "USD", date);
        BigDecimal[] second = first == null ? null : rates("USD", ccy2, date);
        if (second == null) {
            return null;
        }
        BigDecimal[] cross = new BigDecimal[4];
        for (int i = 0; i < 4; i++) {
            cross[i] = first[i].multiply(second[i]).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        return cross;
    }

    private static BigDecimal inverse(BigDecimal rate) {
        return BigDecimal.ONE.divide(rate, 8, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /**
     * Sets the order's difference amount: what its legs cost at the rates dealt more than at their
     * indicative quotes, in the contra currency, divided by the difference spot rate.
     *
     * @return null when counted, else why not
     */
    private static String difference(JsonObject order) {
        if (!order.has("diffSpotRate")) {
            return "No spot rate of the difference currency " + (order.has("diffCurrency") ? order.get("diffCurrency").getAsString() : "");
        }
        BigDecimal cost = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            if (!leg.has("rfqQuote")) {
                return "No indicative quote of " + leg.get("ccyPair").getAsString();
            }
            boolean takerBuysBase = leg.get("takerBuysBase").getAsBoolean();
            boolean dealtBase = leg.get("ccyPair").getAsString().startsWith(leg.get("dealtCCY").getAsString());
            BigDecimal amount = new BigDecimal(leg.get("dealtAmount").getAsString());
            BigDecimal dealt = leg.get("dealtAllIn").getAsBigDecimal();
            BigDecimal iq = leg.getAsJsonObject("rfqQuote").get(takerBuysBase ? "askAllIn" : "bidAllIn").getAsBigDecimal();
            BigDecimal extra = dealtBase ? amount.multiply(dealt.subtract(iq))
                    : amount.divide(dealt, 8, RoundingMode.HALF_UP).subtract(amount.divide(iq, 8, RoundingMode.HALF_UP));
            cost = takerBuysBase == dealtBase ? cost.add(extra) : cost.subtract(extra);
        }
        order.addProperty("diffAmount", cost.divide(order.get("diffSpotRate").getAsBigDecimal(), 2, RoundingMode.HALF_UP).toPlainString());
        return null;
    }

    /** The legs of a provider's quote of the order: a two-way quote of each requirement's value date, the spread wide. */
    static JsonArray legs(JsonObject pair, JsonObject order, BigDecimal spread) {
        JsonArray legs = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("requirements")) {
            JsonObject req = e.getAsJsonObject();
            BigDecimal points = QuickOmsDesk.points(pair, LocalDate.parse(req.get("valueDate").getAsString(), DATE));
            BigDecimal bid = pair.get("bid").getAsBigDecimal().subtract(spread);
            BigDecimal ask = pair.get("ask").getAsBigDecimal().add(spread);
            JsonObject quote = new JsonObject();
            quote.addProperty("bidSpot", bid.toPlainString());
            quote.addProperty("bidFwdPoints", points.toPlainString());
            quote.addProperty("bidAllIn", bid.add(points).toPlainString());
            quote.addProperty("askSpot", ask.toPlainString());
            quote.addProperty("askFwdPoints", points.toPlainString());
            quote.addProperty("askAllIn", ask.add(points).toPlainString());
            JsonObject leg = new JsonObject();
            String ccyPair = req.get("ccyPair").getAsString().replace('.', '/');
            leg.addProperty("ccyPair", ccyPair);
            leg.addProperty("dealtCCY", req.get("dealtCcy").getAsString());
            leg.addProperty("dealtAmount", req.get("amount").getAsString().replace(",", ""));
            leg.addProperty("takerBuysBase", "B".equals(req.get("buySell").getAsString()) == ccyPair.startsWith(req.get("dealtCcy").getAsString()));
            leg.add("rfqQuote", quote);
            legs.add(leg);
        }
        return legs;
    }
}
