package com.selnono.adt.services.keyboard;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * A press of a key whose job depends on the focus: posted to the event queue with the focus owner
 * as its source.
 */
@SuppressWarnings("serial")
public class FocussedHotkeyKeyEvent extends AWTEvent {
	public static final int FOCUSSED_HOTKEY = AWTEvent.RESERVED_ID_MAX + 3000;

	private final KeyboardServiceKey key;
	private final int modifiers;

	/**
	 * @param awtModifiers
	 *            the CTRL and SHIFT down masks of java.awt.event.KeyEvent held with the key
	 */
	public FocussedHotkeyKeyEvent(Component source, KeyboardServiceKey key, int awtModifiers) {
		super(source, FOCUSSED_HOTKEY);
		this.key = key;
		this.modifiers = awtModifiers;
	}

	public KeyboardServiceKey getKey() {
		return key;
	}

	public int getModifiers() {
		return modifiers;
	}
}
