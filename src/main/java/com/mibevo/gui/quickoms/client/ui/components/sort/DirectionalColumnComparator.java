package com.mibevo.gui.quickoms.client.ui.components.sort;

import java.util.Comparator;

/**
 * A column's comparator that sorts in the direction it was last set to.
 */
public interface DirectionalColumnComparator<T> extends Comparator<T> {

    /** @return ISortable.ASCENDING or ISortable.DESCENDING */
    Integer getDirection();

    void setAscendingOrder(boolean ascending);
}
