package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the expiry date of a strategy's legs, as a date or a tenor; the delivery date follows.
 */
public class ExpDateCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static ExpDateCellEditor editor = null;

	public static ExpDateCellEditor getInstance() {
		if (editor == null) {
			editor = new ExpDateCellEditor();
		}
		return editor;
	}
}
