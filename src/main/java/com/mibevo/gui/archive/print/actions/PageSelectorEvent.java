package com.mibevo.gui.archive.print.actions;

import java.util.EventObject;

/**
 * Tells a PageSelectorEventListener the page chosen in the print preview's toolbar.
 */
public class PageSelectorEvent extends EventObject {
	private String page = null;

	public PageSelectorEvent(Object source) {
		super(source);
	}

	/**
	 * The page number as the toolbar shows it, counted from 1.
	 */
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
