package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the notional currency of a leg: either currency of the pair.
 */
public class NotionalCcyCellEditor extends OptionsComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	private static NotionalCcyCellEditor editor = null;

	public static NotionalCcyCellEditor getInstance() {
		if (editor == null) {
			editor = new NotionalCcyCellEditor();
		}
		return editor;
	}
}
