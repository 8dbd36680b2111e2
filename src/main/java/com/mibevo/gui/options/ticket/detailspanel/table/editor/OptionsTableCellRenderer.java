/*
 * Paints every leg-table cell with the ticket font and the column's alignment, taken by model
 * index so moved columns keep it. Unselected cells that cannot be edited get a grey background.
 * One instance is shared, so each call resets font, colours and border to avoid carrying them over
 * from the previous cell.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.gui.options.ticket.OptionsGuiConst;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableConst;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the leg table with its column's alignment; cells that cannot be edited are
 * shaded.
 */
public class OptionsTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final Color READ_ONLY_BACKGROUND = new Color(238, 238, 238);

	private static OptionsTableCellRenderer cellRenderer = null;

	/**
	 * Two pixels of side padding, used whenever the cell lacks focus.
	 */
	protected Border border = BorderFactory.createEmptyBorder(0, 2, 0, 2);

	public static OptionsTableCellRenderer getInstance() {
		if (cellRenderer == null) {
			cellRenderer = new OptionsTableCellRenderer();
		}
		return cellRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		setHorizontalAlignment(OptionTableColumn.values()[table.convertColumnIndexToModel(column)].getColumnAlignment());
		if (!isSelected) {
			setForeground(OptionsGuiConst.FOREGROUND);
			// Only unselected cells are recoloured, so selected rows keep the selection colours
			// set by the superclass.
			setBackground(table.isCellEditable(row, column) ? table.getBackground() : READ_ONLY_BACKGROUND);
		}
		setBorder(hasFocus ? OptionsTableConst.BORDER_TABLE_FOCUS : border);
		return this;
	}
}
