package com.mibevo.core.oms2;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.util.LongArray;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A core order: one slice of a ticket sent to a provider, with its legs.
 */
public class BaseOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long coreId;
    private final LongArray legIds = new LongArray();
    private long ticketId;
    private OrderState state;
    private String responseRemarks;
    private String provider;
    private long gtmsId;
    private long createdTime;
    private long updatedTime;
    private final Map<String, Object> extraFields = new HashMap<String, Object>();

    public BaseOrder(long coreId) {
        this.coreId = coreId;
    }

    /** Takes the order's state from a message that carries it. */
    public void update(MessageParser p) {
        ticketId = p.getLong(TICKET_ID);
        state = p.getEnum(OrderState.class, ORDER_STATE);
        responseRemarks = p.findStringTag(REMARKS);
        provider = p.findStringTag(PROVIDER);
        gtmsId = p.getLong(GTMS_ID);
        createdTime = p.getLong(CREATED_TIME);
        updatedTime = p.getLong(UPDATED_TIME);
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
}
