/*
 * Mirrors a core ticket from messages: update copies each field from one parsed message, replacing
 * what earlier messages set, and getters read the result. The core id is fixed at construction.
 * The order ids sit in a LongArray that update never touches and that getOrderIds hands out as the
 * same instance. An empty locker becomes null, and a netted order id of zero counts as none.
 */
package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.states.TicketState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.core.util.LongArray;

import java.io.Serializable;

/**
 * A core ticket: the customer's whole deal (currency pair, side, total amount), worked by one or
 * more orders. The core server sends its full state in each message about it.
 */
public class Ticket implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long coreId;
    /**
     * Created with the ticket and never reassigned; update leaves it as it is.
     */
    private final LongArray orderIds = new LongArray();
    private long omsId;
    private String account;
    private TicketState state;
    private String locker;
    private String senderSubId;
    private boolean adhoc;
    private DealType dealType;
    private long nettedOrderId;
    private FXAPrice totalAmount;
    private FXAPrice cumAmount;
    private FXAPrice slicedAmount;
    private long gtmsId;
    private String ccyPair;
    private String dealtCcy;
    private Side side;
    private long valueDate;

    public Ticket(long coreId) {
        this.coreId = coreId;
    }

    /** Takes the ticket's state from a message that carries it. */
    public void update(MessageParser p) {
        // No field is kept from earlier messages; whatever the parser returns for an absent tag,
        // such as a missing account, replaces the old value.
        omsId = p.getLong(OMS_ID);
        account = p.findStringTag(ACCOUNT);
        state = p.getEnum(TicketState.class, TICKET_STATE);
        String lockedBy = p.findStringTag(LOCKER);
        // Null and "" both become null, so callers test only for null to see that nobody holds the
        // lock.
        locker = lockedBy == null || lockedBy.isEmpty() ? null : lockedBy;
        senderSubId = p.findStringTag(SENDER_SUB_ID);
        adhoc = p.getBoolean(ADHOC);
        dealType = p.getEnum(DealType.class, DEAL_TYPE);
        nettedOrderId = p.getLong(NETTED_ORDER_ID);
        totalAmount = p.getPrice(TOTAL_AMOUNT);
        cumAmount = p.getPrice(CUM_AMOUNT);
        slicedAmount = p.getPrice(SLICED_AMOUNT);
        gtmsId = p.getLong(TICKET_GTMS_ID);
        ccyPair = p.findStringTag(CCY_PAIR);
        dealtCcy = p.findStringTag(DEALT_CCY);
        side = p.getEnum(Side.class, SIDE);
        valueDate = p.getLong(VALUE_DATE);
    }

    public long getCoreId() {
        return coreId;
    }

    public long getOmsId() {
        return omsId;
    }

    public String getAccount() {
        return account;
    }

    public TicketState getState() {
        return state;
    }

    /** The user holding the ticket's lock, or null. */
    public String getLocker() {
        return locker;
    }

    /** The user who created the ticket. */
    public String getSenderSubId() {
        return senderSubId;
    }

    public boolean isAdhoc() {
        return adhoc;
    }

    public DealType getDealType() {
        return dealType;
    }

    public boolean hasNettedOrder() {
        // Zero is the no-netted-order marker; e.g. after a message whose NETTED_ORDER_ID reads 0,
        // this is false and getNettedOrderId returns 0.
        return nettedOrderId != 0;
    }

    public long getNettedOrderId() {
        return nettedOrderId;
    }

    public LongArray getOrderIds() {
        return orderIds;
    }

    public long getOrderId(int index) {
        return orderIds.get(index);
    }

    public FXAPrice getTotalAmount() {
        return totalAmount;
    }

    public FXAPrice getCumAmount() {
        return cumAmount;
    }

    /** The part of the total that live orders are working. */
    public FXAPrice getSlicedAmount() {
        return slicedAmount;
    }

    public long getGtmsId() {
        return gtmsId;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getDealtCcy() {
        return dealtCcy;
    }

    public Side getSide() {
        return side;
    }

    public long getValueDate() {
        return valueDate;
    }

    @Override
    public String toString() {
        // Concatenation prints any unset state, pair, side or amount as "null", and locker shows
        // "null" when the ticket is unlocked.
        return "Ticket " + coreId + " " + state + " " + ccyPair + " " + side + " " + totalAmount + " locker=" + locker;
    }
}
