package com.mibevo.core.messages;

import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;

import java.nio.charset.StandardCharsets;

/**
 * Reads one message built by MessageBuilder. The find methods look for a tag from the current
 * field on, wrapping round to the first field, and leave the cursor after the field found; a
 * missing tag gives null and leaves the cursor where it was. bufferReset moves the cursor back to
 * the first field.
 */
public class MessageParser {

    private final ByteArray buffer;
    private final short msgType;
    private final int start;

    public MessageParser(ByteArray message) {
        this.buffer = message;
        this.msgType = message.getShort();
        this.start = message.position();
    }

    public MessageParser(byte[] message) {
        this(new ByteArray(message));
    }

    public short getMsgType() {
        return msgType;
    }

    public void bufferReset() {
        buffer.position(start);
    }

    private Object find(int tag) {
        int from = buffer.position();
        Object value = scan(tag, buffer.limit());
        if (value == null) {
            buffer.position(start);
            value = scan(tag, from);
            if (value == null) {
                buffer.position(from);
            }
        }
        return value;
    }

    private Object scan(int tag, int end) {
        while (buffer.position() < end) {
            short fieldTag = buffer.getShort();
            Object value = readValue();
            if (fieldTag == tag) {
                return value;
            }
        }
        return null;
    }

    private Object readValue() {
        byte type = buffer.getByte();
        switch (type) {
        case MessageBuilder.LONG:
            return Long.valueOf(buffer.getLong());
        case MessageBuilder.STRING:
            return new String(buffer.getBytes(buffer.getInt()), StandardCharsets.UTF_8);
        case MessageBuilder.BOOLEAN:
            return Boolean.valueOf(buffer.getByte() != 0);
        default:
            throw new IllegalStateException("Unknown field type " + type + " in message " + msgType);
        }
    }

    public Long findLongTag(int tag) {
        Object value = find(tag);
        if (value instanceof String) {
            try {
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return (Long) value;
    }

    /** The id under the tag, or null. */
    public Long findLongIdTag(int tag) {
        return findLongTag(tag);
    }

    public String findStringTag(int tag) {
        Object value = find(tag);
        return value == null ? null : value.toString();
    }

    public Boolean findBooleanTag(int tag) {
        Object value = find(tag);
        if (value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        return (Boolean) value;
    }

    /** The long under the tag, or 0. */
    public long getLong(int tag) {
        Long value = findLongTag(tag);
        return value == null ? 0 : value.longValue();
    }

    public boolean getBoolean(int tag) {
        return Boolean.TRUE.equals(findBooleanTag(tag));
    }

    /** The price or amount under the tag, or null. */
    public FXAPrice getPrice(int tag) {
        String value = findStringTag(tag);
        return value == null ? null : new FXAPrice(value);
    }

    /** The constant of that name under the tag, or null. */
    public <E extends Enum<E>> E getEnum(Class<E> type, int tag) {
        String value = findStringTag(tag);
        return value == null || value.isEmpty() ? null : Enum.valueOf(type, value);
    }

    /** The message type and its fields as tag=value, for the log. */
    @Override
    public String toString() {
        int cursor = buffer.position();
        StringBuilder sb = new StringBuilder("[").append(msgType).append("]");
        buffer.position(start);
        while (buffer.position() < buffer.limit()) {
            sb.append(' ').append(buffer.getShort()).append('=').append(readValue());
        }
        buffer.position(cursor);
        return sb.toString();
    }
}
