/*
 * Builds a single order-port message that has the given type and one field, the order's id. The id
 * is copied from the order when the command is created.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

/**
 * A request that names the order by its id alone.
 */
public class OptionOrderIdOnlyMessageCommand implements MessageCommand {

    private final short msgType;
    private final long orderId;

    public OptionOrderIdOnlyMessageCommand(short msgType, OptionOrder order) {
        this.msgType = msgType;
        // Only the long id is kept, so later changes to the order do not reach the message.
        this.orderId = order.getMibevoId();
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        builder.put(OptionOrderParser.ORDER_ID, orderId);
        builder.finishAndFlip();
        return byteArray;
    }
}
