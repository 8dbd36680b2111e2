/*
 * Holds a core order as the order port reports it: update reads the basic order fields,
 * updateMifid reads the MiFID strings, and updatePTA runs both and then reads the post-trade deal
 * fields. A post-trade order also owns its Leg objects, each of which owns its Allocation objects,
 * and the copy constructor behind clone copies all three levels. addLeg and the copy constructor
 * each add a leg id and its Leg together, which keeps legIds and the legs list in the same order.
 */
package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.busutils.TradeBookingType;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.states.PTAState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.util.LongArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A core order: one slice of a ticket sent to a provider, with its legs.
 */
public class BaseOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set at construction; the update methods never change it.
     */
    private final long coreId;
    /**
     * getLegIDs returns this array live, and getLegIdByIndex reads it by position. Its index i
     * matches index i of legs when every leg was added through addLeg or the copy constructor.
     */
    private final LongArray legIds = new LongArray();
    private long ticketId;
    private OrderState state;
    private String responseRemarks;
    private String provider;
    private long gtmsId;
    private long createdTime;
    private long updatedTime;
    /**
     * The values are Objects, but update stores only the String values of the wire's name=value
     * pairs.
     */
    private final Map<String, Object> extraFields = new HashMap<String, Object>();

    public BaseOrder(long coreId) {
        this.coreId = coreId;
    }

    /** Takes the order's state from a message that carries it. */
    public void update(MessageParser p) {
        // A missing tag leaves ticketId, gtmsId and the two times at 0 and the strings and state
        // at null. A state name that is not an OrderState constant makes Enum.valueOf throw.
        ticketId = p.getLong(TICKET_ID);
        state = p.getEnum(OrderState.class, ORDER_STATE);
        responseRemarks = p.findStringTag(REMARKS);
        provider = p.findStringTag(PROVIDER);
        gtmsId = p.getLong(GTMS_ID);
        createdTime = p.getLong(CREATED_TIME);
        updatedTime = p.getLong(UPDATED_TIME);
        // Cleared before parsing, so pairs from an earlier message do not survive. A pair needs a
        // non-empty name before its first '=', so "UDF0=x=y" gives UDF0 as "x=y" and "=x" is
        // dropped.
        extraFields.clear();
        String extra = p.findStringTag(EXTRA_FIELDS);
        if (extra != null) {
            for (String pair : extra.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    extraFields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    public long getCoreId() {
        return coreId;
    }

    public long getTicketId() {
        return ticketId;
    }

    public LongArray getLegIDs() {
        return legIds;
    }

    public long getLegIdByIndex(int index) {
        return legIds.get(index);
    }

    public OrderState getState() {
        return state;
    }

    public String getResponseRemarks() {
        return responseRemarks;
    }

    public String getProvider() {
        return provider;
    }

    /** The deal id the back office gave the order, or 0. */
    public long getGtmsId() {
        return gtmsId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /** A field the order carries beyond the core ones (UDF0, UDF1...), or null. */
    public Object getExtraField(String name) {
        return extraFields.get(name);
    }

    // ---- MiFID fields

    private String regVenue;
    /**
     * The MiFID fields keep the raw strings of the message and are not parsed into flags or enums.
     */
    private String nonPriceFormingTrade;
    private String secFinTrans;
    private String tradeCapacity;
    private String customerLei;

    /** Takes the order's MiFID fields from a message that carries them. */
    protected void updateMifid(MessageParser p) {
        // A field absent from the message sets its field to null, which clears any value given
        // before, for example through a setter.
        regVenue = p.findStringTag(REG_VENUE);
        nonPriceFormingTrade = p.findStringTag(NPFT);
        secFinTrans = p.findStringTag(SEC_FIN);
        tradeCapacity = p.findStringTag(TRADE_CAPACITY);
        customerLei = p.findStringTag(CUSTOMER_LEI);
    }

    public String getRegVenue() {
        return regVenue;
    }

    public void setRegVenue(String regVenue) {
        this.regVenue = regVenue;
    }

    /** "Y" or "N", or null. */
    public String getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    public void setNonPriceFormingTrade(String nonPriceFormingTrade) {
        this.nonPriceFormingTrade = nonPriceFormingTrade;
    }

    public String getSecFinTrans() {
        return secFinTrans;
    }

    public void setSecFinTrans(String secFinTrans) {
        this.secFinTrans = secFinTrans;
    }

    public String getTradeCapacity() {
        return tradeCapacity;
    }

    public void setTradeCapacity(String tradeCapacity) {
        this.tradeCapacity = tradeCapacity;
    }

    public String getCustomerLei() {
        return customerLei;
    }

    public void setCustomerLei(String customerLei) {
        this.customerLei = customerLei;
    }

    // ---- post-trade (PTA) fields: a PTA order carries its legs and their allocations

    private final List<Leg> legs = new ArrayList<Leg>();
    private DealType dealType;
    private TradeBookingType bookingType;
    private long tradeDate;
    private long dealDate;
    private String customer;
    private String providerLei;
    private PTAState ptaState;

    /** A copy with copies of the legs and their allocations. */
    protected BaseOrder(BaseOrder order) {
        // Scalars and enums are assigned by reference, while the extra-field map gets its own copy
        // of the entries.
        this(order.coreId);
        ticketId = order.ticketId;
        state = order.state;
        responseRemarks = order.responseRemarks;
        provider = order.provider;
        gtmsId = order.gtmsId;
        createdTime = order.createdTime;
        updatedTime = order.updatedTime;
        extraFields.putAll(order.extraFields);
        regVenue = order.regVenue;
        nonPriceFormingTrade = order.nonPriceFormingTrade;
        secFinTrans = order.secFinTrans;
        tradeCapacity = order.tradeCapacity;
        customerLei = order.customerLei;
        dealType = order.dealType;
        bookingType = order.bookingType;
        tradeDate = order.tradeDate;
        dealDate = order.dealDate;
        customer = order.customer;
        providerLei = order.providerLei;
        ptaState = order.ptaState;
        // The copy's legIds is rebuilt from the source's Leg objects rather than copied from the
        // source's legIds. Each Leg is copied through new Leg(leg), so a change to a copied leg or
        // its allocations does not reach the source.
        for (Leg leg : order.legs) {
            legIds.add(leg.getCoreId());
            legs.add(new Leg(leg));
        }
    }

    /** Takes a PTA order's fields from a message of its deal. */
    public void updatePTA(MessageParser p) {
        // The three readers share one parser and each lookup wraps round from the cursor, so
        // running update and updateMifid first does not hide any tag from the reads that follow.
        update(p);
        updateMifid(p);
        dealType = p.getEnum(DealType.class, DEAL_TYPE);
        bookingType = p.getEnum(TradeBookingType.class, BOOKING_TYPE);
        tradeDate = p.getLong(TRADE_DATE);
        // The deal date is read from the transaction-time tag.
        dealDate = p.getLong(TRANSACT_TIME);
        customer = p.findStringTag(CUSTOMER);
        providerLei = p.findStringTag(PROVIDER_LEI);
    }

    @Override
    public BaseOrder clone() {
        // Built with the copy constructor rather than Object.clone, so the clone has its own legs
        // and allocations.
        return new BaseOrder(this);
    }

    /** Adds the leg (a PTA order's) unless the order holds it already. */
    public void addLeg(Leg leg) {
        // Duplicates are judged by the leg's core id: a second Leg with an id already held is
        // ignored, and the first one stays.
        if (!legIds.contains(leg.getCoreId())) {
            legIds.add(leg.getCoreId());
            legs.add(leg);
        }
    }

    public List<Leg> getLegs() {
        // Returns the live list; adding to it directly skips the id check and leaves legIds out of
        // step with it.
        return legs;
    }

    public Leg getLeg(int index) {
        return legs.get(index);
    }

    public DealType getDealType() {
        return dealType;
    }

    /** How the deal was booked when not traded on a price, or null. */
    public TradeBookingType getBookingType() {
        return bookingType;
    }

    public long getTradeDate() {
        return tradeDate;
    }

    /** When the deal was done. */
    public long getDealDate() {
        return dealDate;
    }

    /** The customer's entity. */
    public String getCustomer() {
        return customer;
    }

    public String getProviderLei() {
        return providerLei;
    }

    public void setProviderLei(String providerLei) {
        this.providerLei = providerLei;
    }

    public PTAState getPTAState() {
        return ptaState;
    }

    public void setPTAState(PTAState ptaState) {
        this.ptaState = ptaState;
    }
}
