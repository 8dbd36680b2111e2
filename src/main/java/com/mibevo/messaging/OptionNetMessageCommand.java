/*
 * Asks to net a set of orders. The constructor joins the orders' ids into one text, so the order
 * list is read only once. createMessage writes that text and the net type's name into the caller's
 * buffer.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.options.netting.OptionNetType;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

import java.util.List;
import java.util.StringJoiner;

/**
 * Asks to net the orders: their ids joined by ',' and the net type.
 */
public class OptionNetMessageCommand implements MessageCommand {

    private final short msgType;
    private final String orderIds;
    private final OptionNetType netType;

    public OptionNetMessageCommand(short msgType, List<OptionOrder> orders, OptionNetType netType) {
        this.msgType = msgType;
        // For example, orders with ids 101 and 102 give "101,102"; an empty list gives "".
        StringJoiner ids = new StringJoiner(",");
        for (OptionOrder order : orders) {
            ids.add(Long.toString(order.getMibevoId()));
        }
        this.orderIds = ids.toString();
        this.netType = netType;
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        builder.put(OptionOrderParser.ORDER_IDS, orderIds);
        // The net type is sent as the name of its enum constant.
        builder.put(OptionOrderParser.NET_TYPE, netType.name());
        builder.finishAndFlip();
        return byteArray;
    }
}
