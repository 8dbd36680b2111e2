// Stand-in of the EMS server's market: one instrument, its moving rate and the venues' books.
package stubs.ems;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * An instrument of the data file: a spot or metal pair, an NDF, a forward swap or an option. Its mid rate
 * moves a few ticks at a time, within 2% of where it started; each venue quotes around it.
 */
final class Instrument {

    final String id;
    final String pair;
    final String type;
    final String tenor;
    final JsonObject data;
    final int digits;
    final BigDecimal tick;
    final BigDecimal pip;
    final long lotSize;
    final boolean matching;
    private final BigDecimal start;
    private final BigDecimal halfSpread;
    private BigDecimal mid;
    private String lastPrice = "";
    private String lastSide = "";

    Instrument(JsonObject data) {
        this.data = data;
        id = data.get("id").getAsString();
        pair = data.has("pair") ? data.get("pair").getAsString() : id;
        type = data.get("type").getAsString();
        tenor = data.has("tenor") ? data.get("tenor").getAsString() : "";
        digits = data.get("digits").getAsInt();
        tick = BigDecimal.ONE.movePointLeft(digits);
        pip = tick.movePointRight(data.get("fractional").getAsInt());
        lotSize = data.get("lotSize").getAsLong();
        matching = data.has("matching") && data.get("matching").getAsBoolean();
        start = new BigDecimal(data.get("mid").getAsString());
        mid = start;
        halfSpread = pip.multiply(new BigDecimal(data.get("spreadPips").getAsString())).divide(BigDecimal.valueOf(2));
    }

    /** Moves the mid rate up to two pips either way. */
    synchronized void move(Random random) {
        BigDecimal next = mid.add(pip.multiply(BigDecimal.valueOf(random.nextInt(5) - 2)));
        if (next.subtract(start).abs().compareTo(start.multiply(new BigDecimal("0.02"))) <= 0) {
            mid = next;
        }
    }

    /** The forward points an NDF's outright adds to the spot rate; zero for others. */
    BigDecimal forwardPoints() {
        return data.has("fwdPoints") ? new BigDecimal(data.get("fwdPoints").getAsString()) : BigDecimal.ZERO;
    }

    /** The venue's best bid (level 0) or a deeper level: a venue's spread widens by its factor. */
    synchronized BigDecimal bid(double spreadFactor, int level) {
        return price(mid.add(forwardPoints()).subtract(halfSpread.multiply(BigDecimal.valueOf(spreadFactor)))
                .subtract(pip.multiply(BigDecimal.valueOf(level))), RoundingMode.FLOOR);
    }

    synchronized BigDecimal offer(double spreadFactor, int level) {
        return price(mid.add(forwardPoints()).add(halfSpread.multiply(BigDecimal.valueOf(spreadFactor)))
                .add(pip.multiply(BigDecimal.valueOf(level))), RoundingMode.CEILING);
    }

    /** Whole pips on the matching venue, ticks elsewhere. */
    BigDecimal wholePip(BigDecimal price, boolean bid) {
        return price.divide(pip, 0, bid ? RoundingMode.FLOOR : RoundingMode.CEILING).multiply(pip).setScale(digits);
    }

    private BigDecimal price(BigDecimal value, RoundingMode mode) {
        return value.setScale(digits, mode);
    }

    synchronized BigDecimal spot() {
        return mid.setScale(digits, RoundingMode.HALF_UP);
    }

    synchronized void traded(BigDecimal price, boolean paid) {
        lastPrice = price.toPlainString();
        lastSide = paid ? "P" : "G";
    }

    synchronized String lastPrice() {
        return lastPrice;
    }

    synchronized String lastSide() {
        return lastSide;
    }

    boolean isNdf() {
        return "FXNDF".equals(type);
    }

    boolean isOption() {
        return "OPTION".equals(type);
    }

    /** The value date of an NDF: its days from today, yyyyMMdd. */
    String valueDate() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, data.has("valueDays") ? data.get("valueDays").getAsInt() : 2);
        return new SimpleDateFormat("yyyyMMdd").format(date.getTime());
    }

    String string(String name, String defaultValue) {
        return data.has(name) ? data.get(name).getAsString() : defaultValue;
    }
}
