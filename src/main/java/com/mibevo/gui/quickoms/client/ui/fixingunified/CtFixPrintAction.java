/*
 * Print action for the CT FIX table. It reuses PrintAction and supplies only the file name prefix,
 * the header prefix and the export column tokens for a given view.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.PrintAction;

public class CtFixPrintAction extends PrintAction {

	private static final String CT_FIX_PRINT_PREFIX = "CT FIX Print "; 
	
	private static final String CT_FIX_HEADER_PREFIX = "CT FIX - ";
	
	/**
	 * The constructor is package-private, so only classes in this package can create the action.
	 */
	CtFixPrintAction(XccyFixingTable table) {
		super(table);
	}

	@Override
	protected String getFileNamePref() {
		return CT_FIX_PRINT_PREFIX;
	}
	
	@Override
	protected String getHeaderPrefix() {
		return CT_FIX_HEADER_PREFIX;
	}

	@Override
	protected String[] getCTColumnTokens(int view) {
		String[] tokens = ExportDataBuilder.getCtFixExportBlotterColumnTokens(view);
		return tokens;
	}

}
