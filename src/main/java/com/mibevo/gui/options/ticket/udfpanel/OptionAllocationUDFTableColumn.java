package com.mibevo.gui.options.ticket.udfpanel;

import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

/**
 * The columns of a ticket's allocation table for the user-defined fields of the user's entity.
 */
public final class OptionAllocationUDFTableColumn {

	private OptionAllocationUDFTableColumn() {
	}

	public static int getColumnCount() {
		return QtRefPrefDataUtils.getUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity()).length;
	}
}
