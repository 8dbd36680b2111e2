package com.mibevo.core.util;

import java.util.Arrays;

/**
 * A growable byte buffer with a position and a limit, written big-endian. Messages are built into
 * it, flipped, and read back from it.
 */
public class ByteArray {

    private byte[] bytes;
    private int position;
    private int limit;

    public ByteArray() {
        this(256);
    }

    public ByteArray(int capacity) {
        bytes = new byte[capacity];
        limit = capacity;
    }

    /** Wraps the bytes for reading: position 0, limit at their end. */
    public ByteArray(byte[] data) {
        bytes = data;
        limit = data.length;
    }

    public void clear() {
        position = 0;
        limit = bytes.length;
    }

    /** Ends writing: the limit goes to the position and the position back to 0. */
    public void flip() {
        limit = position;
        position = 0;
    }

    public int position() {
        return position;
    }

    public void position(int newPosition) {
        position = newPosition;
    }

    public int limit() {
        return limit;
    }

    public int remaining() {
        return limit - position;
    }

    private void ensure(int n) {
        if (position + n > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, position + n));
            limit = bytes.length;
        }
    }

    public void putByte(int b) {
        ensure(1);
        bytes[position++] = (byte) b;
    }

    public void putShort(int s) {
        putByte(s >> 8);
        putByte(s);
    }

    public void putInt(int i) {
        putShort(i >> 16);
        putShort(i);
    }

    public void putLong(long l) {
        putInt((int) (l >> 32));
        putInt((int) l);
    }

    public void putBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, bytes, position, b.length);
        position += b.length;
    }

    public byte getByte() {
        if (position >= limit) {
            throw new IndexOutOfBoundsException("read past the limit " + limit);
        }
        return bytes[position++];
    }

    public short getShort() {
        return (short) (((getByte() & 0xff) << 8) | (getByte() & 0xff));
    }

    public int getInt() {
        return ((getShort() & 0xffff) << 16) | (getShort() & 0xffff);
    }

    public long getLong() {
        return ((long) getInt() << 32) | (getInt() & 0xffffffffL);
    }

    public byte[] getBytes(int n) {
        if (position + n > limit) {
            throw new IndexOutOfBoundsException("read past the limit " + limit);
        }
        byte[] b = Arrays.copyOfRange(bytes, position, position + n);
        position += n;
        return b;
    }

    /** The bytes from the position to the limit. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(bytes, position, limit);
    }
}
