/*
 * Holds a leg as the order port reports it. update reads its pair, side, amounts, prices and value
 * date, and updatePTA runs update and then reads the deal's rates, NDF fields and tenor. A
 * post-trade leg owns a list of Allocation objects, which the copy constructor copies one by one.
 * The fill ids in executionIds and the allocations list are returned live for callers to fill.
 */
package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.core.util.LongArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a core order: currency pair, side, amount, prices and value date, with its fills.
 */
public class Leg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long coreId;
    /**
     * Callers fill it through getExecutionIDs. The copy constructor does not carry these ids over,
     * so a copied leg starts with none.
     */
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
        // A missing side gives null, while a name that is not a Side constant makes Enum.valueOf
        // throw.
        legSide = p.getEnum(Side.class, SIDE);
        legQty = p.getPrice(AMOUNT);
        cumQty = p.getPrice(CUM_QTY);
        legPrice = p.getPrice(PRICE);
        stopPrice = p.getPrice(STOP_PRICE);
        triggerPoint = p.findStringTag(TRIGGER_POINT);
        // 0 when the message has no value date.
        valueDate = p.getLong(VALUE_DATE);
        // False when the tag is missing. A Boolean field is used as it is, and a string field
        // counts as true only for "true" in any letter case.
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

    // ---- post-trade (PTA) fields: the leg's rates, settlement and allocations

    private FXAPrice spotRate;
    private FXAPrice forwardPoints;
    private FXAPrice allInRate;
    private FXAPrice cumContraQty;
    private long fixingDate;
    private String settleCcy;
    private String tenor;
    private final List<Allocation> allocations = new ArrayList<Allocation>();

    /** A copy with copies of the allocations. */
    public Leg(Leg leg) {
        // Prices are assigned by reference and shared with the source. Each allocation goes
        // through new Allocation(allocation), so the copy's allocations can change without
        // touching the source's.
        this(leg.coreId);
        legSymbol = leg.legSymbol;
        legDealtCCY = leg.legDealtCCY;
        legSide = leg.legSide;
        legQty = leg.legQty;
        cumQty = leg.cumQty;
        legPrice = leg.legPrice;
        stopPrice = leg.stopPrice;
        triggerPoint = leg.triggerPoint;
        valueDate = leg.valueDate;
        providerSpotRate = leg.providerSpotRate;
        spotRate = leg.spotRate;
        forwardPoints = leg.forwardPoints;
        allInRate = leg.allInRate;
        cumContraQty = leg.cumContraQty;
        fixingDate = leg.fixingDate;
        settleCcy = leg.settleCcy;
        tenor = leg.tenor;
        for (Allocation allocation : leg.allocations) {
            allocations.add(new Allocation(allocation));
        }
    }

    /** Takes a PTA leg's fields from a message of its deal. */
    public void updatePTA(MessageParser p) {
        update(p);
        // These read the same tags that Execution.update reads for a fill's spot rate, forward
        // points, all-in rate and contra amount.
        spotRate = p.getPrice(LAST_SPOT_RATE);
        forwardPoints = p.getPrice(FORWARD_POINTS);
        allInRate = p.getPrice(LAST_PX);
        cumContraQty = p.getPrice(CONTRA_QTY);
        fixingDate = p.getLong(FIXING_DATE);
        settleCcy = p.findStringTag(SETTLE_CCY);
        tenor = p.findStringTag(TENOR);
    }

    /** The base currency of the pair BBB/TTT. */
    public String getBaseCCY() {
        // Takes characters 0 to 2, so "EUR/USD" gives "EUR".
        return legSymbol == null ? null : legSymbol.substring(0, 3);
    }

    public String getTermsCCY() {
        // Takes characters 4 to 6, skipping the separator at 3, so "EUR/USD" gives "USD". The
        // symbol must have at least seven characters, or substring throws
        // StringIndexOutOfBoundsException.
        return legSymbol == null ? null : legSymbol.substring(4, 7);
    }

    public void setLegDealtCCY(String legDealtCCY) {
        this.legDealtCCY = legDealtCCY;
    }

    public void setLegSide(Side legSide) {
        this.legSide = legSide;
    }

    public void setLegQty(FXAPrice legQty) {
        this.legQty = legQty;
    }

    public void setValueDate(long valueDate) {
        this.valueDate = valueDate;
    }

    public FXAPrice getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(FXAPrice spotRate) {
        this.spotRate = spotRate;
    }

    /** The forward points, in pips. */
    public FXAPrice getForwardPoints() {
        return forwardPoints;
    }

    public void setForwardPoints(FXAPrice forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public FXAPrice getAllInRate() {
        return allInRate;
    }

    public void setAllInRate(FXAPrice allInRate) {
        this.allInRate = allInRate;
    }

    /** The contra amount of the leg, or null. */
    public FXAPrice getCumContraQty() {
        return cumContraQty;
    }

    /** The NDF fixing date, 0 for none. */
    public long getFixingDate() {
        return fixingDate;
    }

    public void setFixingDate(long fixingDate) {
        this.fixingDate = fixingDate;
    }

    /** The NDF settlement currency, or null. */
    public String getSettleCcy() {
        return settleCcy;
    }

    public void setSettleCcy(String settleCcy) {
        this.settleCcy = settleCcy;
    }

    public String getTenor() {
        return tenor;
    }

    public List<Allocation> getAllocations() {
        // Returns the live list; callers add to and remove from it directly.
        return allocations;
    }

    public Allocation getAllocation(int index) {
        return allocations.get(index);
    }

    public void addAllocation(Allocation allocation) {
        // Appends without checking whether the list already holds the allocation, unlike
        // BaseOrder.addLeg, which ignores a repeated leg id.
        allocations.add(allocation);
    }
}
