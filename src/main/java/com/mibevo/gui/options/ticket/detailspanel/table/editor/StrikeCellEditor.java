package com.mibevo.gui.options.ticket.detailspanel.table.editor;

/**
 * Edits the strike rate of a leg, or of both legs of a straddle.
 */
public class StrikeCellEditor extends OptionsTextFieldCellEditor {

	private static final long serialVersionUID = 1L;

	private static StrikeCellEditor editor = null;

	public static StrikeCellEditor getInstance() {
		if (editor == null) {
			editor = new StrikeCellEditor();
		}
		return editor;
	}
}
