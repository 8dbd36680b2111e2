package com.mibevo.gui.quickoms.client.ui.components.sort;

/**
 * The directions a table column sorts in.
 */
public interface ISortable {

    Integer ASCENDING = Integer.valueOf(1);
    Integer DESCENDING = Integer.valueOf(-1);
}
