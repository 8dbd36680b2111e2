package com.mibevo.gui.archive.print.actions;

import java.util.EventListener;

/**
 * Listens for the page chosen with the print preview's navigation buttons.
 */
public interface PageSelectorEventListener extends EventListener {
	public void pageSelectionDone(PageSelectorEvent event);
}
