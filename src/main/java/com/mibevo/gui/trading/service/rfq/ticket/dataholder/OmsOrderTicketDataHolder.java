package com.mibevo.gui.trading.service.rfq.ticket.dataholder;

import com.mibevo.gui.quickoms.data.BlotterOrder;

/**
 * What a quick-trade ticket opened from the order blotter is for: the entity and the order.
 */
public class OmsOrderTicketDataHolder {

    private final String entity;
    private final BlotterOrder order;

    public OmsOrderTicketDataHolder(String entity, BlotterOrder order) {
        this.entity = entity;
        this.order = order;
    }

    public String getEntity() {
        return entity;
    }

    public BlotterOrder getOrder() {
        return order;
    }
}
