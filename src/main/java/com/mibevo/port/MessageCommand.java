package com.mibevo.port;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;

/**
 * Builds one message to send on the order port.
 */
public interface MessageCommand {

    /**
     * Builds the message into the byte array with the builder, and returns the flipped array.
     */
    ByteArray createMessage(ByteArray byteArray, MessageBuilder builder);
}
