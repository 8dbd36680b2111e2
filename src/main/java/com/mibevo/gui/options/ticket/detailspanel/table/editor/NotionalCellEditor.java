package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the notional amount of a strategy's legs.
 */
public class NotionalCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static NotionalCellEditor editor = null;

	public static NotionalCellEditor getInstance() {
		if (editor == null) {
			editor = new NotionalCellEditor();
		}
		return editor;
	}
}
