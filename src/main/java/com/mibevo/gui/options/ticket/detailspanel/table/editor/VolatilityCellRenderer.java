/*
 * Draws the volatility column like any leg cell, but in the system blue. It keeps its own shared
 * instance.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.gui.trading.laf.GuiFactory;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders the volatility in the system blue of market data.
 */
public class VolatilityCellRenderer extends OptionsTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static VolatilityCellRenderer cellRenderer = null;

	public static VolatilityCellRenderer getInstance() {
		if (cellRenderer == null) {
			cellRenderer = new VolatilityCellRenderer();
		}
		return cellRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected cells keep the selection foreground; otherwise this overrides the colour the
		// superclass just set.
		if (!isSelected) {
			setForeground(GuiFactory.SYSTEM_BLUE);
		}
		return this;
	}
}
