package com.selnono.adt.mta.ui.component;

import javax.swing.text.DefaultEditorKit;

/**
 * The standard edit items of a text component's popup menu, named by the editor kit action each
 * runs.
 */
public enum MenuItems {
	Cut(DefaultEditorKit.cutAction),
	Copy(DefaultEditorKit.copyAction),
	Paste(DefaultEditorKit.pasteAction),
	SelectAll(DefaultEditorKit.selectAllAction);

	private final String actionName;

	private MenuItems(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
}
