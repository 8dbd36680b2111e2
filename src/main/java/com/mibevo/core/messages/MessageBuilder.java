package com.mibevo.core.messages;

import com.mibevo.core.util.ByteArray;

import java.nio.charset.StandardCharsets;

/**
 * Builds one message of the program's wire format into a ByteArray: the message type (a short),
 * then tagged fields, each a short tag, a type byte and the value. Read back with MessageParser.
 */
public class MessageBuilder {

    static final byte LONG = 1;
    static final byte STRING = 2;
    static final byte BOOLEAN = 3;

    private ByteArray buffer;

    public void setBuffer(ByteArray buffer) {
        this.buffer = buffer;
    }

    /** Starts a new message of the type at the start of the buffer. */
    public void reset(short msgType) {
        buffer.clear();
        buffer.putShort(msgType);
    }

    public void put(short tag, long value) {
        buffer.putShort(tag);
        buffer.putByte(LONG);
        buffer.putLong(value);
    }

    /** A null value adds no field. */
    public void put(short tag, String value) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buffer.putShort(tag);
        buffer.putByte(STRING);
        buffer.putInt(bytes.length);
        buffer.putBytes(bytes);
    }

    public void put(short tag, boolean value) {
        buffer.putShort(tag);
        buffer.putByte(BOOLEAN);
        buffer.putByte(value ? 1 : 0);
    }

    /** Ends the message and flips the buffer for reading or sending. */
    public void finishAndFlip() {
        buffer.flip();
    }
}
