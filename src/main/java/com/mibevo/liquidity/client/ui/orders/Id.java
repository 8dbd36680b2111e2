package com.mibevo.liquidity.client.ui.orders;

import java.io.Serializable;

/**
 * The id of an order, ticket or fill in the blotters. Two ids are equal when they are of one kind
 * and read the same.
 */
public abstract class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public abstract String toString();

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
