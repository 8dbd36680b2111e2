/*
 * Builds an order-port message of the given type whose body comes from
 * OptionOrderParser.writeStatusUpdate. The command holds the order, so the message carries the
 * order's state at the time it is built, not at the time the command is created.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

/**
 * A request on an order the server already holds, sent as the order's ids, state and user.
 */
public class OptionStatusUpdateMessageCommand implements MessageCommand {

    private final short msgType;
    private final OptionOrder order;

    public OptionStatusUpdateMessageCommand(short msgType, OptionOrder order) {
        this.msgType = msgType;
        this.order = order;
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        OptionOrderParser.writeStatusUpdate(builder, order);
        builder.finishAndFlip();
        return byteArray;
    }
}
