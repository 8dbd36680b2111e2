/*
 * Writes an exercise or expiry request into the caller's buffer. The steps run in a fixed order:
 * set the buffer, reset to the message type, put the three fields, then finish and flip. The same
 * buffer is returned.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.options.expiry.OptionExerciseActionRequestByOrderId;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

/**
 * Asks to exercise or expire an allocation: the order's id, the trade's index and the allocation's
 * number.
 */
public class OptionExerciseActionRequestMessageCommand implements MessageCommand {

    private final short msgType;
    private final OptionExerciseActionRequestByOrderId request;

    public OptionExerciseActionRequestMessageCommand(short msgType, OptionExerciseActionRequestByOrderId request) {
        this.msgType = msgType;
        this.request = request;
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        // ORDER_ID takes the request's option trade id, and LEG_NUM and REQ_NUM follow it.
        builder.put(OptionOrderParser.ORDER_ID, request.getOptionTradeId());
        builder.put(OptionOrderParser.LEG_NUM, request.getLegNum());
        builder.put(OptionOrderParser.REQ_NUM, request.getReqNum());
        // All fields must be put after reset and before this call.
        builder.finishAndFlip();
        return byteArray;
    }
}
