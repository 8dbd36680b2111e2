package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the volatility a leg is priced at.
 */
public class VolatilityCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static VolatilityCellEditor editor = null;

	public static VolatilityCellEditor getInstance() {
		if (editor == null) {
			editor = new VolatilityCellEditor();
		}
		return editor;
	}
}
