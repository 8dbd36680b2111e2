package com.mibevo.gui.options.data;

import java.util.Objects;

/**
 * The state of each cell of a ticket row. A cell whose saved value is known turns CAR_MODIFIED
 * when it is given another value, and NORMAL again when it gets the saved one back.
 */
public class TicketRowAttribute {

	private final CellStatus[] states;
	private final Object[] originalValues;
	private final boolean[] hasOriginal;

	public TicketRowAttribute(int columnCount) {
		states = new CellStatus[columnCount];
		originalValues = new Object[columnCount];
		hasOriginal = new boolean[columnCount];
		setCellState(allColumns(), CellStatus.NORMAL);
	}

	private int[] allColumns() {
		int[] columns = new int[states.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = i;
		}
		return columns;
	}

	public CellStatus getCellState(int column) {
		return states[column];
	}

	public void setCellState(int column, CellStatus status) {
		states[column] = status;
	}

	public void setCellState(int[] columns, CellStatus status) {
		for (int column : columns) {
			states[column] = status;
		}
	}

	public void setOriginalValue(int column, Object originalValue) {
		originalValues[column] = originalValue;
		hasOriginal[column] = true;
	}

	public void valueUpdated(int column, Object newValue) {
		if (hasOriginal[column]) {
			states[column] = Objects.equals(String.valueOf(originalValues[column]), String.valueOf(newValue)) ? CellStatus.NORMAL
					: CellStatus.CAR_MODIFIED;
		}
	}

	public boolean isCellCARModified(int column) {
		return states[column] == CellStatus.CAR_MODIFIED;
	}

	public void setCellCARModified(int column) {
		states[column] = CellStatus.CAR_MODIFIED;
	}
}
