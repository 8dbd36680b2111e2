package com.mibevo.gui.component.table;

/**
 * A table model some of whose columns the user may hide.
 */
public interface HideableTableModel {

    boolean isColumnHideable(int modelColumn);
}
