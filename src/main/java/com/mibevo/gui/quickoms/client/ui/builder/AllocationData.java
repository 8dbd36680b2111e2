package com.mibevo.gui.quickoms.client.ui.builder;

/**
 * A blotter row of allocation level: it sums the requirements of a group.
 */
public class AllocationData extends RowData {
}
