/*
 * One shared delivery-date text editor, made on the first getInstance call; showing, checking and
 * writing back all come from the inherited editor.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the delivery date of a strategy's legs.
 */
public class DeliveryDateCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static DeliveryDateCellEditor editor = null;

	public static DeliveryDateCellEditor getInstance() {
		if (editor == null) {
			editor = new DeliveryDateCellEditor();
		}
		return editor;
	}
}
