/*
 * Builds a message that holds only its type. The builder is pointed at the caller's buffer and
 * reset to the type, then finished and flipped, and that same buffer is returned.
 */
package com.mibevo.messaging;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;
import com.mibevo.port.MessageCommand;

/**
 * A request that is its message type alone.
 */
public class OptionEmptyMessageCommand implements MessageCommand {

    private final short msgType;

    public OptionEmptyMessageCommand(short msgType) {
        this.msgType = msgType;
    }

    @Override
    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
        builder.setBuffer(byteArray);
        builder.reset(msgType);
        builder.finishAndFlip();
        return byteArray;
    }
}
