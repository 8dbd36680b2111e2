/*
 * Builds an order-port message of the given type that carries two ids of one order: its root order
 * id and its own id. The command keeps the order itself, so both ids are read when the message is
 * built, not when the command is created.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

/**
 * A request on the net an order belongs to: the net's root id, with the order's own id.
 */
public class OptionOrderRootIdMessageCommand implements MessageCommand {

    private final short msgType;
    private final OptionOrder order;

    public OptionOrderRootIdMessageCommand(short msgType, OptionOrder order) {
        this.msgType = msgType;
        this.order = order;
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        // The root id is written before the order's own id.
        builder.put(OptionOrderParser.ROOT_ID, order.getRootOrderId());
        builder.put(OptionOrderParser.ORDER_ID, order.getMibevoId());
        builder.finishAndFlip();
        return byteArray;
    }
}
