package com.mibevo.liquidity.client.ui.orders;

/**
 * An id written in letters and digits, such as a core id.
 */
public class IdAlpha extends Id {

    private static final long serialVersionUID = 1L;

    private final String value;

    public IdAlpha(String value) {
        this.value = value;
    }

    public IdAlpha(long value) {
        this(Long.toString(value));
    }

    @Override
    public String toString() {
        return value;
    }
}
