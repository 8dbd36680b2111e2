package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.core.util.LongArray;

import java.io.Serializable;

/**
 * One leg of a core order: currency pair, side, amount, prices and value date, with its fills.
 */
public class Leg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long coreId;
    private final LongArray executionIds = new LongArray();
    private String legSymbol;
    private String legDealtCCY;
    private Side legSide;
    private FXAPrice legQty;
    private FXAPrice cumQty;
    private FXAPrice legPrice;
    private FXAPrice stopPrice;
    private String triggerPoint;
    private long valueDate;
    private boolean providerSpotRate;

    public Leg(long coreId) {
        this.coreId = coreId;
    }

    /** Takes the leg's state from a message that carries it. */
    public void update(MessageParser p) {
        legSymbol = p.findStringTag(CCY_PAIR);
        legDealtCCY = p.findStringTag(DEALT_CCY);
        legSide = p.getEnum(Side.class, SIDE);
        legQty = p.getPrice(AMOUNT);
        cumQty = p.getPrice(CUM_QTY);
        legPrice = p.getPrice(PRICE);
        stopPrice = p.getPrice(STOP_PRICE);
        triggerPoint = p.findStringTag(TRIGGER_POINT);
        valueDate = p.getLong(VALUE_DATE);
        providerSpotRate = p.getBoolean(PROVIDER_SPOT_RATE);
    }

    public long getCoreId() {
        return coreId;
    }

    public LongArray getExecutionIDs() {
        return executionIds;
    }

    public String getLegSymbol() {
        return legSymbol;
    }

    public String getLegDealtCCY() {
        return legDealtCCY;
    }

    public Side getLegSide() {
        return legSide;
    }

    public FXAPrice getLegQty() {
        return legQty;
    }

    /** The amount filled so far. */
    public FXAPrice getCumQty() {
        return cumQty;
    }

    /** The limit price, or null for a market order. */
    public FXAPrice getLegPrice() {
        return legPrice;
    }

    public FXAPrice getStopPrice() {
        return stopPrice;
    }

    public String getTriggerPoint() {
        return triggerPoint;
    }

    public long getValueDate() {
        return valueDate;
    }

    /** True when the fills' spot rates are the provider's own, not derived. */
    public boolean isProviderSpotRate() {
        return providerSpotRate;
    }
}
