// Stand-in of the EMS server's order handling: checks, fills and resting orders.
package stubs.ems;

import com.mibevo.ems.infra.DataRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Runs the orders of the EMS service against its instruments' rates. An order is refused when its
 * instrument is unknown, its amount is not positive, over the instrument's maximum for the order
 * type or not whole millions on the matching venue, or a limit order has no price. Market and time
 * slice orders fill at the venue's price; a limit order fills at the venue's price when its limit
 * reaches it, an IOC one is refused otherwise and a DAY one rests until the market reaches it.
 * An order with a stream size (ORDER_STREAM_SIZE, from 1 to its total) fills in slices of it; a
 * watch and post order whose limit is reached takes one stream size from each of its providers
 * when that is at least its min % filled (ORDER_MIN_PCT_FILLED), and posts the balance.
 * Answers are the fixed-width records ResponseWrapper parses: OM working, FL filled (with the
 * order's record id at 46), RJ refused.
 */
final class OrderDesk {

    private final EmsService service;
    private final List<Resting> resting = new ArrayList<Resting>();
    private final Random random = new Random();
    private long nextId = 1;

    /** A DAY limit order waiting for the market. */
    private static final class Resting {
        String recordId;
        String orderId;
        String user;
        EmsService.Session session;
        Instrument instrument;
        boolean buy;
        BigDecimal price;
        long quantity;
        long shown;
        long stream;
        String venue;
        boolean randomTip;
    }

    OrderDesk(EmsService service) {
        this.service = service;
    }

    synchronized void order(EmsService.Session session, DataRecord order) {
        Resting o = new Resting();
        o.orderId = order.getAttribute("ORDER_ID");
        o.recordId = String.format("E%011d", nextId++);
        o.user = session.user;
        o.session = session;
        o.buy = "B".equals(order.getAttribute("SIDE"));
        o.instrument = service.instrument(order.getAttribute("CCY_PAIR"), order.getAttribute("SECURITY_TYPE"),
                order.getAttribute("TENOR"));
        String type = String.valueOf(order.getAttribute("ORDER_TYPE"));
        o.venue = String.valueOf(order.getAttribute("VENUE"));
        if ("BEST".equals(o.venue)) {
            o.venue = order.getAttribute("POST_BALANCE_VENUE") == null ? "ACC" : order.getAttribute("POST_BALANCE_VENUE");
        }
        System.out.println("ems: order " + o.recordId + " of " + o.user + ": " + order);
        if (o.instrument == null) {
            answer(o, "RJ", null, o.recordId, "Unknown instrument " + order.getAttribute("CCY_PAIR"));
            return;
        }
        try {
            o.quantity = new BigDecimal(String.valueOf(order.getAttribute("ORDER_QTY"))).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            answer(o, "RJ", null, o.recordId, "Bad quantity " + order.getAttribute("ORDER_QTY"));
            return;
        }
        boolean market = "MARKET".equals(type) || "TIME_SLICE".equals(type);
        String max = o.instrument.string(market ? "maxMarket" : "PEG".equals(type) ? "maxPeg" : "maxLimit", null);
        String refusal = o.quantity <= 0 ? "The quantity must be positive"
                : max != null && o.quantity > Long.parseLong(max) ? "The amount exceeds the maximum of " + max
                : "TRM".equals(o.venue) && o.quantity % 1000000 != 0 ? "Matching takes whole millions"
                : !market && order.getAttribute("ORDER_PRICE") == null ? "A limit order needs a price" : null;
        if (refusal != null) {
            answer(o, "RJ", null, o.recordId, refusal);
            return;
        }
        o.stream = order.getAttribute("ORDER_STREAM_SIZE") == null ? 0 : Long.parseLong(order.getAttribute("ORDER_STREAM_SIZE"));
        if (order.getAttribute("ORDER_STREAM_SIZE") != null && (o.stream <= 0 || o.stream > o.quantity)) {
            answer(o, "RJ", null, o.recordId, "The stream size must be from 1 to the total " + o.quantity);
            return;
        }
        BigDecimal venuePrice = venuePrice(o);
        if (market) {
            fill(o, venuePrice);
            return;
        }
        o.price = new BigDecimal(order.getAttribute("ORDER_PRICE"));
        String minPct = order.getAttribute("ORDER_MIN_PCT_FILLED");
        if (reached(o, venuePrice) && "WATCH_AND_POST".equals(type) && o.stream > 0) {
            // The streams of the order's providers give one stream size each. What they give fills
            // when it is at least the min % filled of the order, and the balance is posted.
            long streamed = Math.min(o.quantity, o.stream * String.valueOf(order.getAttribute("PROVIDERS")).split(",").length);
            if (minPct != null && streamed * 100 < Long.parseLong(minPct) * o.quantity) {
                rest(o, order);
                answer(o, "OM", o.price, null, "Working on " + o.venue + ": the streams give " + streamed
                        + ", under the min " + minPct + "% filled");
            } else {
                long balance = o.quantity - streamed;
                o.quantity = streamed;
                fill(o, venuePrice, balance == 0 ? "" : ", the balance " + balance + " working on " + o.venue);
                o.quantity = balance;
                if (balance > 0) {
                    rest(o, order);
                }
            }
        } else if (reached(o, venuePrice)) {
            fill(o, venuePrice);
        } else if ("3".equals(order.getAttribute("TIF"))) {
            answer(o, "RJ", o.price, o.recordId, "Not filled at the limit " + o.price.toPlainString());
        } else {
            rest(o, order);
            answer(o, "OM", o.price, null, "Working on " + o.venue);
        }
    }

    private void rest(Resting o, DataRecord order) {
        String maxFloor = order.getAttribute("ORDER_MAXFLOOR");
        o.shown = order.getAttribute("EVENT_ID") != null && order.getAttribute("EVENT_ID").equals("2077") ? 0
                : maxFloor == null ? o.quantity : Long.parseLong(maxFloor);
        o.randomTip = "R".equals(order.getAttribute("TIP_TYPE"));
        resting.add(o);
    }

    /** What the order's venue pays (to a seller) or asks (of a buyer) now. */
    private static BigDecimal venuePrice(Resting o) {
        double factor = "ACC".equals(o.venue) ? 1.5 : "QF".equals(o.venue) ? 1.2 : 1.0;
        BigDecimal price = o.buy ? o.instrument.offer(factor, 0) : o.instrument.bid(factor, 0);
        return "TRM".equals(o.venue) ? o.instrument.wholePip(price, !o.buy) : price;
    }

    private static boolean reached(Resting o, BigDecimal venuePrice) {
        return o.buy ? o.price.compareTo(venuePrice) >= 0 : o.price.compareTo(venuePrice) <= 0;
    }

    private void fill(Resting o, BigDecimal price) {
        fill(o, price, "");
    }

    /** Fills the order; one with a stream size smaller than the order fills in slices of it. */
    private void fill(Resting o, BigDecimal price, String more) {
        o.instrument.traded(price, o.buy);
        long slices = o.stream == 0 ? 1 : (o.quantity + o.stream - 1) / o.stream;
        answer(o, "FL", price, String.format("F%011d", nextId++), "Filled on " + o.venue
                + (slices > 1 ? " in " + slices + " slices of " + o.stream : "") + more);
    }

    /** Fills the resting orders whose limit the market has reached. */
    synchronized void fillReached() {
        for (Iterator<Resting> it = resting.iterator(); it.hasNext();) {
            Resting o = it.next();
            BigDecimal venuePrice = venuePrice(o);
            if (reached(o, venuePrice)) {
                it.remove();
                fill(o, venuePrice);
            }
        }
    }

    /**
     * The shown part of the resting orders on the instrument's venue as book levels, marked M for
     * the user's own; a random tip shows 80% to 120% of its size.
     */
    synchronized List<String> shownLevels(Instrument instrument, String venue, String user, String provider) {
        List<String> levels = new ArrayList<String>();
        for (Resting o : resting) {
            if (o.instrument == instrument && o.venue.equals(venue) && o.shown > 0) {
                long shown = o.randomTip ? Math.max(instrument.lotSize,
                        Math.round(o.shown * (0.8 + 0.4 * random.nextDouble()) / instrument.lotSize) * instrument.lotSize) : o.shown;
                levels.add((o.buy ? "B:" : "O:") + o.price.toPlainString() + ":" + Math.min(shown, o.quantity) + ":"
                        + provider + ":" + (o.user.equals(user) ? "M" : "-"));
            }
        }
        return levels;
    }

    /**
     * Sends the order's answer: type, record id, pair, side, price and amount in their columns, and
     * for a fill or refusal the order's record id at 46.
     */
    private static void answer(Resting o, String type, BigDecimal price, String closedId, String text) {
        String pair = o.instrument == null ? "" : o.instrument.pair.replace("/", "");
        String record = String.format("%-2s%-12s%-6s%-1s%10s%12s   %-12s", type, "FL".equals(type) ? closedId : o.recordId,
                pair, o.buy ? "B" : "S", price == null ? "" : price.toPlainString(), o.quantity, closedId == null ? "" : o.recordId);
        DataRecord answer = new DataRecord();
        answer.setAttribute("MSG", "ORDER");
        answer.setAttribute("ORDER_ID", o.orderId);
        answer.setAttribute("RECORD", record);
        answer.setAttribute("TEXT", text);
        o.session.send(answer);
    }
}
