package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the premium of a leg as a percentage of its notional; pricing then finds the volatility that gives it.
 */
public class PriceCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static PriceCellEditor editor = null;

	public static PriceCellEditor getInstance() {
		if (editor == null) {
			editor = new PriceCellEditor();
		}
		return editor;
	}
}
