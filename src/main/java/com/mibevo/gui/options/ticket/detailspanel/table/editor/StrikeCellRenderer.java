/*
 * Draws the strike column like any leg cell, but bold. It has its own shared instance, separate
 * from the base renderer's.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Renders the strike rate in bold, the leg's key term.
 */
public class StrikeCellRenderer extends OptionsTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static StrikeCellRenderer cellRenderer = null;

	public static StrikeCellRenderer getInstance() {
		if (cellRenderer == null) {
			cellRenderer = new StrikeCellRenderer();
		}
		return cellRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The superclass has just set the plain 11pt font, so deriving bold from it never
		// compounds across calls.
		setFont(getFont().deriveFont(Font.BOLD));
		return this;
	}
}
