package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the client's side of a leg: Buy or Sell.
 */
public class BuySellComboBoxCellEditor extends OptionsComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	private static BuySellComboBoxCellEditor editor = null;

	public static BuySellComboBoxCellEditor getInstance() {
		if (editor == null) {
			editor = new BuySellComboBoxCellEditor();
		}
		return editor;
	}
}
