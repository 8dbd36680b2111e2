/*
 * Holds one account's share of a post-trade leg and fills it from a deal message through
 * MessageParser. A tag missing from the message becomes 0 for a long, null for a price, string or
 * enum, and null for the Y/N flag when it is missing or empty. Both the copy constructor and
 * update set every field, so an allocation updated from a second message keeps nothing from the
 * first. The extra fields travel as one ';'-joined string of name=value pairs: update parses it
 * into a map and getExtraFields joins the map again.
 */
package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One allocation of a leg of a post-trade order: the part of the leg's amount booked to one
 * account, with its references, MiFID fields and IDM, LEIs and user-defined fields (extra fields
 * UDF0..).
 */
public class Allocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ticketId;
    private long orderId;
    private long legId;
    private long legDBId;
    private long allocDBId;
    private long coreId;
    private FXAPrice amount;
    private FXAPrice dealtAmt;
    private FXAPrice contraAmt;
    private Side side;
    private String account;
    private String dealtCCY;
    private String sourceId;
    private String remarks;
    private String mt304;
    private Boolean nonPriceFormingTrade;
    private MTFTradeCapacity takerMTFTradeCapacity;
    private String acctLei;
    private String pbLei;
    private String pbAcctLei;
    private String provBranchLei;
    private String idmName;
    /**
     * Maps each name to its value; update empties it before parsing, and getExtraFields rebuilds
     * the wire string from it.
     */
    private final Map<String, String> extraFields = new HashMap<String, String>();

    public Allocation() {
    }

    /**
     * Every field is assigned by reference, so the copy shares the source's FXAPrice, Side and
     * MTFTradeCapacity instances. The extra fields go into this copy's own map, so adding one to
     * either allocation leaves the other unchanged.
     */
    public Allocation(Allocation allocation) {
        ticketId = allocation.ticketId;
        orderId = allocation.orderId;
        legId = allocation.legId;
        legDBId = allocation.legDBId;
        allocDBId = allocation.allocDBId;
        coreId = allocation.coreId;
        amount = allocation.amount;
        dealtAmt = allocation.dealtAmt;
        contraAmt = allocation.contraAmt;
        side = allocation.side;
        account = allocation.account;
        dealtCCY = allocation.dealtCCY;
        sourceId = allocation.sourceId;
        remarks = allocation.remarks;
        mt304 = allocation.mt304;
        nonPriceFormingTrade = allocation.nonPriceFormingTrade;
        takerMTFTradeCapacity = allocation.takerMTFTradeCapacity;
        acctLei = allocation.acctLei;
        pbLei = allocation.pbLei;
        pbAcctLei = allocation.pbAcctLei;
        provBranchLei = allocation.provBranchLei;
        idmName = allocation.idmName;
        extraFields.putAll(allocation.extraFields);
    }

    /** Takes the allocation's fields from a message of its deal. */
    public void update(MessageParser p) {
        // Each lookup starts at the parser's cursor and wraps round, so the order of these reads
        // does not change what is found. A tag missing from the message gives 0 here for the ids
        // and null for the prices, strings and enums.
        ticketId = p.getLong(TICKET_ID);
        orderId = p.getLong(ORDER_ID);
        legId = p.getLong(LEG_ID);
        // The database ids start out equal to the wire ids, leg id for the leg and allocation id
        // for the allocation; their setters can move them apart later.
        legDBId = legId;
        coreId = p.getLong(ALLOC_ID);
        allocDBId = coreId;
        amount = p.getPrice(ALLOC_AMOUNT);
        // The dealt amount starts as the same FXAPrice instance as the amount.
        dealtAmt = amount;
        contraAmt = p.getPrice(ALLOC_CONTRA);
        // A name under the tag that is not a Side constant makes Enum.valueOf throw
        // IllegalArgumentException, and the fields after this line then keep the values they had
        // before the call.
        side = p.getEnum(Side.class, ALLOC_SIDE);
        account = p.findStringTag(ACCOUNT);
        dealtCCY = p.findStringTag(DEALT_CCY);
        sourceId = p.findStringTag(SOURCE_ID);
        remarks = p.findStringTag(REMARKS);
        mt304 = p.findStringTag(MT304);
        String npft = p.findStringTag(NPFT);
        // Null or empty gives null, "Y" gives true and any other text gives false, so both "N" and
        // "y" read as false.
        nonPriceFormingTrade = npft == null || npft.isEmpty() ? null : "Y".equals(npft);
        takerMTFTradeCapacity = p.getEnum(MTFTradeCapacity.class, TRADE_CAPACITY);
        acctLei = p.findStringTag(ACCOUNT_LEI);
        pbLei = p.findStringTag(PB_LEI);
        pbAcctLei = p.findStringTag(PB_ACCOUNT_LEI);
        provBranchLei = p.findStringTag(PROVIDER_BRANCH_LEI);
        idmName = p.findStringTag(CUSTOMER_IDM);
        // Cleared first so that a message without the tag, or with fewer pairs, leaves no pairs
        // from an earlier update.
        extraFields.clear();
        String extra = p.findStringTag(EXTRA_FIELDS);
        if (extra != null) {
            // A pair without '=', or with '=' as its first character, has no name and is dropped,
            // as are the empty pieces from ";;". Only the first '=' splits, so "UDF1=a=b" stores
            // UDF1 as "a=b" and "UDF0=" stores UDF0 as an empty string.
            for (String pair : extra.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    extraFields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getLegId() {
        return legId;
    }

    public void setLegId(long legId) {
        this.legId = legId;
    }

    public long getLegDBId() {
        return legDBId;
    }

    public void setLegDBId(long legDBId) {
        this.legDBId = legDBId;
    }

    public long getAllocDBId() {
        return allocDBId;
    }

    public void setAllocDBId(long allocDBId) {
        this.allocDBId = allocDBId;
    }

    /** The allocation's id, 0 for a new one. */
    public long getCoreId() {
        return coreId;
    }

    public void setCoreId(long coreId) {
        this.coreId = coreId;
    }

    public FXAPrice getAmount() {
        return amount;
    }

    public void setAmount(FXAPrice amount) {
        this.amount = amount;
    }

    public FXAPrice getDealtAmt() {
        return dealtAmt;
    }

    public void setDealtAmt(FXAPrice dealtAmt) {
        this.dealtAmt = dealtAmt;
    }

    public FXAPrice getContraAmt() {
        return contraAmt;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    /** The account with its "@entity". */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDealtCCY() {
        return dealtCCY;
    }

    public void setDealtCCY(String dealtCCY) {
        this.dealtCCY = dealtCCY;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMt304() {
        return mt304;
    }

    public void setMt304(String mt304) {
        this.mt304 = mt304;
    }

    /** The MiFID non-price-forming flag, or null when not given. */
    public Boolean getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    public void setNonPriceFormingTrade(Boolean nonPriceFormingTrade) {
        this.nonPriceFormingTrade = nonPriceFormingTrade;
    }

    public MTFTradeCapacity getTakerMTFTradeCapacity() {
        return takerMTFTradeCapacity;
    }

    public void setTakerMTFTradeCapacity(MTFTradeCapacity takerMTFTradeCapacity) {
        this.takerMTFTradeCapacity = takerMTFTradeCapacity;
    }

    public String getAcctLei() {
        return acctLei;
    }

    public void setAcctLei(String acctLei) {
        this.acctLei = acctLei;
    }

    public String getPbLei() {
        return pbLei;
    }

    public void setPbLei(String pbLei) {
        this.pbLei = pbLei;
    }

    public String getPbAcctLei() {
        return pbAcctLei;
    }

    public void setPbAcctLei(String pbAcctLei) {
        this.pbAcctLei = pbAcctLei;
    }

    public String getProvBranchLei() {
        return provBranchLei;
    }

    public void setProvBranchLei(String provBranchLei) {
        this.provBranchLei = provBranchLei;
    }

    /** The investment decision maker of an MTF deal, or null. */
    public String getIdmName() {
        return idmName;
    }

    public void setIdmName(String idmName) {
        this.idmName = idmName;
    }

    /** A field beyond the core ones (UDF0, UDF1...), or null. */
    public String getExtraField(String name) {
        // Also returns null when the name was stored with a null value through setExtraField.
        return extraFields.get(name);
    }

    public void setExtraField(String name, String value) {
        extraFields.put(name, value);
    }

    /** The extra fields as name=value pairs joined by ';', as on the wire. */
    public String getExtraFields() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : extraFields.entrySet()) {
            // The ';' goes before every pair but the first, and an empty map gives "". A null
            // value is written as "UDF0=", which update reads back as an empty string. HashMap
            // keeps no fixed order, so the pairs can come out in a different order from the one
            // they were received in.
            sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }
}
