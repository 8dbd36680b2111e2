package com.mibevo.liquidity.client.ui.orders;

/**
 * A table model that gives the values and classes its columns sort by.
 */
public interface TableSortModel {

    Object getSortValueAt(int row, int column);

    Class<?> getSortColumnClass(int column);
}
