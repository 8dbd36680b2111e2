/*
 * Holds the fields a resting order adds to BaseOrder, filled from a parsed core message and read
 * back through getters. update hands the parser to the base class first. It then reads time in
 * force, expiry, order type, algo name and parameters, calls updateMifid, and reads the customer
 * and user tags, so one call refreshes the whole order from one message.
 */
package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.types.OrderType;
import com.mibevo.core.oms2.types.Tif;

/**
 * A resting order: it waits at the provider until it fills, expires or is canceled.
 */
public class RestOrder extends BaseOrder {

    private static final long serialVersionUID = 1L;

    private Tif timeInForce;
    private long expireTime;
    private OrderType orderType;
    private String algoStrategyName;
    private String atdlFix;
    private String customerIdm;
    private String user;

    public RestOrder(long coreId) {
        super(coreId);
    }

    @Override
    public void update(MessageParser p) {
        // Each call overwrites every field below with what this message carries, so a tag absent
        // from a later message replaces the earlier value with the parser's result for a missing
        // tag.
        super.update(p);
        timeInForce = p.getEnum(Tif.class, TIF);
        expireTime = p.getLong(EXPIRE_TIME);
        orderType = p.getEnum(OrderType.class, ORDER_TYPE);
        algoStrategyName = p.findStringTag(ALGO_STRATEGY);
        atdlFix = p.findStringTag(ATDL_FIX);
        updateMifid(p);
        customerIdm = p.findStringTag(CUSTOMER_IDM);
        user = p.findStringTag(USER_NAME);
    }

    public Tif getTimeInForce() {
        return timeInForce;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public String getAlgoStrategyName() {
        return algoStrategyName;
    }

    /** The algo's parameters as FIX tag=value pairs joined by '|'. */
    public String getAtdlFix() {
        return atdlFix;
    }

    public String getCustomerIdm() {
        return customerIdm;
    }

    /** The user who placed the order. */
    public String getUser() {
        return user;
    }
}
