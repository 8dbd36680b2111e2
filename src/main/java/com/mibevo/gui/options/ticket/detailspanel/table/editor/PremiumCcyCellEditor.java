package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the premium currency of a leg: either currency of the pair.
 */
public class PremiumCcyCellEditor extends OptionsComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	private static PremiumCcyCellEditor editor = null;

	public static PremiumCcyCellEditor getInstance() {
		if (editor == null) {
			editor = new PremiumCcyCellEditor();
		}
		return editor;
	}
}
