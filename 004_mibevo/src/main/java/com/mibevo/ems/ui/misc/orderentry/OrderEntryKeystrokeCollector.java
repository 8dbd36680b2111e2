package com.mibevo.ems.ui.misc.orderentry;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

/**
 * Keeps the digits typed while an order entry ticket opens, so they land in the field that gets
 * the focus once it has.
 */
public final class OrderEntryKeystrokeCollector {

	private static final StringBuilder typed = new StringBuilder();
	private static KeyEventDispatcher collector;

	private OrderEntryKeystrokeCollector() {
	}

	/** Starts keeping the digits and points typed, until the next replay. */
	public static synchronized void collectKeystrokes() {
		typed.setLength(0);
		if (collector == null) {
			collector = e -> {
				if (e.getID() == KeyEvent.KEY_TYPED && (Character.isDigit(e.getKeyChar()) || e.getKeyChar() == '.')) {
					synchronized (OrderEntryKeystrokeCollector.class) {
						typed.append(e.getKeyChar());
					}
					return true;
				}
				return false;
			};
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(collector);
		}
	}

	/** Stops keeping keystrokes and types those kept into the spinner's field. */
	public static synchronized void replayKeystrokes(JSpinner spinner) {
		if (collector != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(collector);
			collector = null;
		}
		if (typed.length() > 0) {
			JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
			field.replaceSelection(typed.toString());
			typed.setLength(0);
		}
	}
}
