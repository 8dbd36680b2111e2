/*
 * Edits typed values in an amount field. It reuses the combo-box editor's setTable and its
 * stopCellEditing, which compare the text with the cell's value and beep and keep the editor open
 * when the ticket refuses it.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.gui.options.components.OptionsAmountField;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Edits a leg value typed as text: amounts, rates and dates. The ticket checks the text when
 * editing stops.
 */
public class OptionsTextFieldCellEditor extends OptionsComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	private static OptionsTextFieldCellEditor textFieldCellEditor = null;

	protected OptionsAmountField txAmount = initTXAmount();

	public static OptionsTextFieldCellEditor getInstance() {
		if (textFieldCellEditor == null) {
			textFieldCellEditor = new OptionsTextFieldCellEditor();
		}
		return textFieldCellEditor;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setTable(table, row, column);
		// A null value shows as an empty field.
		txAmount.setText(value == null ? "" : value.toString());
		setColor(txAmount);
		// Selecting all lets typing replace the old value at once.
		txAmount.selectAll();
		return txAmount;
	}

	@Override
	public Object getCellEditorValue() {
		return txAmount.getText();
	}
}
