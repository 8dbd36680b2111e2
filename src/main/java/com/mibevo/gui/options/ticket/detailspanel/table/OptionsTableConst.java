package com.mibevo.gui.options.ticket.detailspanel.table;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the options ticket's leg table.
 */
public final class OptionsTableConst {

	/** The border of the cell that has the focus or is being edited. */
	public static final Border BORDER_TABLE_FOCUS = BorderFactory.createLineBorder(new Color(99, 130, 191));

	private OptionsTableConst() {
	}
}
