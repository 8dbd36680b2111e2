package com.selnono.adt.mta.ui.services.keyboard;

import com.selnono.adt.services.keyboard.KeyboardServiceKey;

import javax.swing.AbstractAction;

/**
 * An action run by a key of the dealing keyboard.
 */
@SuppressWarnings("serial")
public abstract class AMTAKeyboardAction extends AbstractAction {
	private final KeyboardServiceKey key;

	protected AMTAKeyboardAction(KeyboardServiceKey key) {
		super(key.name());
		this.key = key;
	}

	public KeyboardServiceKey getKey() {
		return key;
	}
}
