package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.FXAPrice;

import java.io.Serializable;

/**
 * A fill of a core order's leg.
 */
public class Execution implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long coreId;
    private long legId;
    private long tradeDate;
    private long transactTime;
    private FXAPrice lastQty;
    private FXAPrice lastSpotRate;
    private FXAPrice contraTradeQty;
    private FXAPrice forwardPoints;
    private FXAPrice lastPx;

    public Execution(long coreId) {
        this.coreId = coreId;
    }

    /** Takes the fill from a message that carries it. */
    public void update(MessageParser p) {
        legId = p.getLong(LEG_ID);
        tradeDate = p.getLong(TRADE_DATE);
        transactTime = p.getLong(TRANSACT_TIME);
        lastQty = p.getPrice(LAST_QTY);
        lastSpotRate = p.getPrice(LAST_SPOT_RATE);
        contraTradeQty = p.getPrice(CONTRA_QTY);
        forwardPoints = p.getPrice(FORWARD_POINTS);
        lastPx = p.getPrice(LAST_PX);
    }

    public long getCoreId() {
        return coreId;
    }

    public long getLegId() {
        return legId;
    }

    public long getTradeDate() {
        return tradeDate;
    }

    public long getTransactTime() {
        return transactTime;
    }

    /** The filled amount in the dealt currency. */
    public FXAPrice getLastQty() {
        return lastQty;
    }

    public FXAPrice getLastSpotRate() {
        return lastSpotRate;
    }

    /** The amount in the other currency, or null when the server sends none. */
    public FXAPrice getContraTradeQty() {
        return contraTradeQty;
    }

    public FXAPrice getForwardPoints() {
        return forwardPoints;
    }

    /** The all-in rate. */
    public FXAPrice getLastPx() {
        return lastPx;
    }
}
