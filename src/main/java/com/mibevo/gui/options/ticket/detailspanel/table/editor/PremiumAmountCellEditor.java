package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the premium a leg should cost; pricing then finds the volatility that gives it.
 */
public class PremiumAmountCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static PremiumAmountCellEditor editor = null;

	public static PremiumAmountCellEditor getInstance() {
		if (editor == null) {
			editor = new PremiumAmountCellEditor();
		}
		return editor;
	}
}
