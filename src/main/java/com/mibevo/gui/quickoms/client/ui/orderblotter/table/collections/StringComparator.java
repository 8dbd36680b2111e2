/*
 * Orders strings ignoring case, reversed when built descending. For example, "apple" sorts before
 * "Banana" ascending and after it descending.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table.collections;

import java.util.Comparator;

/**
 * Orders texts alphabetically, ignoring case.
 */
public class StringComparator implements Comparator<String> {

    private final boolean descending;

    public StringComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(String first, String second) {
        int result = String.CASE_INSENSITIVE_ORDER.compare(first, second);
        return descending ? -result : result;
    }
}
