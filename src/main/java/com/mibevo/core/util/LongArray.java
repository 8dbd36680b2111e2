/*
 * Keeps longs in an array that doubles when full; addUnique scans all stored values before adding.
 */
package com.mibevo.core.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of primitive longs (ids).
 */
public class LongArray implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts with four slots, so doubling never produces length zero: 4, 8, 16.
     */
    private long[] values = new long[4];
    private int size;

    public int size() {
        return size;
    }

    public long get(int index) {
        // Checks only against size, because slots beyond it are spare capacity.
        if (index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        }
        return values[index];
    }

    public boolean contains(long value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /** Adds the value unless the list holds it already. */
    public void addUnique(long value) {
        if (!contains(value)) {
            add(value);
        }
    }

    @Override
    public String toString() {
        // Copies just the first size values, so spare slots are not printed.
        return Arrays.toString(Arrays.copyOf(values, size));
    }
}
