package com.mibevo.gui.options.data;

import com.mibevo.gui.options.ticket.OptionsGuiConst;

import java.awt.Color;

/**
 * The state of a ticket cell: as saved, or changed from the saved order.
 */
public enum CellStatus {
	NORMAL(OptionsGuiConst.FOREGROUND),
	CAR_MODIFIED(new Color(200, 90, 0));

	private final Color foreground;

	CellStatus(Color foreground) {
		this.foreground = foreground;
	}

	public Color getForeground() {
		return foreground;
	}
}
