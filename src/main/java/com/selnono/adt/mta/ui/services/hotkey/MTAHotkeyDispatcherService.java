/*
 * Sends each hotkey to every registered listener as an event that carries the hotkey, the
 * conversation, whether it came from the keyboard, and an optional parameter. Hotkeys arrive
 * either from code through dispatchHotkey or from keys: initialise registers one job per key with
 * the keyboard service, installKeyBindings binds key strokes in a window, and both key routes end
 * in keyPressed. keyPressed turns a key into every hotkey mapped to it, except that a second quick
 * Interrupt press becomes DoubleInterrupt. initialise must run before doDestroyService so that the
 * jobs it records can be unregistered.
 */
package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.keyboard.AMTAKeyboardAction;
import com.selnono.adt.services.keyboard.KeyboardService;
import com.selnono.adt.services.keyboard.KeyboardServiceKey;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Dispatches hotkeys to every listener, from code and from the keys of the dealing keyboard. A key
 * press becomes each hotkey that has that key; a second Interrupt press within
 * DOUBLE_INTERRUPT_TIME becomes a double interrupt.
 */
public class MTAHotkeyDispatcherService extends AService implements IMTAHotkeyDispatcherService {
	private static final ADTLogger LOGGER = ADTLogger.getLogger(MTAHotkeyDispatcherService.class);

	/**
	 * Copy-on-write, so a listener that adds or removes listeners while a hotkey is being
	 * dispatched does not disturb the loop in progress.
	 */
	private final List<IMTAHotkeyListener> listeners = new CopyOnWriteArrayList<IMTAHotkeyListener>();
	/**
	 * Time of the last single Interrupt press, or zero after a double interrupt.
	 */
	private long lastInterruptTime;
	private KeyboardService keyboard;
	/**
	 * Holds the exact job object given to the keyboard service for each key, because unregistering
	 * needs that same instance.
	 */
	private final Map<KeyboardServiceKey, Runnable> keyboardJobs = new EnumMap<KeyboardServiceKey, Runnable>(KeyboardServiceKey.class);

	private final class HotkeyEvent implements IMTAHotkeyEvent {
		private final MTAHotkey hotkey;
		private final IConversation conversation;
		private final boolean fromKeyboard;
		private final Object parameter;

		private HotkeyEvent(MTAHotkey hotkey, IConversation conversation, boolean fromKeyboard, Object parameter) {
			this.hotkey = hotkey;
			this.conversation = conversation;
			this.fromKeyboard = fromKeyboard;
			this.parameter = parameter;
		}

		@Override
		public MTAHotkey getHotkey() {
			return hotkey;
		}

		@Override
		public IMTAHotkeyDispatcherService getService() {
			return MTAHotkeyDispatcherService.this;
		}

		@Override
		public IConversation getConversation() {
			return conversation;
		}

		@Override
		public boolean isFromKeyboard() {
			return fromKeyboard;
		}

		@Override
		public Object getParameter() {
			return parameter;
		}
	}

	/**
	 * Registers a job with the keyboard service for each key of a hotkey.
	 */
	@Override
	public void initialise() throws SystemException {
		keyboard = ServiceFinder.get(getServicesManager(), KeyboardService.class);
		if (keyboard != null) {
			for (MTAHotkey hotkey : MTAHotkey.values()) {
				final KeyboardServiceKey key = hotkey.getKey();
				// Several hotkeys can share one key; the containsKey check registers only one job
				// for it, and keyPressed then fans that key out to all of them.
				if (key != null && !keyboardJobs.containsKey(key)) {
					final AMTAKeyboardAction action = keyboardAction(key);
					// The job runs the action with a null event; the action then passes itself to
					// keyPressed as the source.
					keyboardJobs.put(key, () -> action.actionPerformed(null));
					keyboard.registerHotkey(key, keyboardJobs.get(key));
				}
			}
		}
	}

	@Override
	protected void doDestroyService() throws SystemException {
		listeners.clear();
		// keyboardJobs is only filled when the keyboard service was found, so this loop runs only
		// when there is a keyboard to unregister from.
		keyboardJobs.forEach((key, job) -> keyboard.unregisterHotkey(key, job));
		keyboardJobs.clear();
	}

	@Override
	public void dispatchHotkey(MTAHotkey hotkey, IConversation conversation, boolean fromKeyboard) {
		dispatchHotkey(hotkey, conversation, fromKeyboard, null);
	}

	@Override
	public void dispatchHotkey(MTAHotkey hotkey, IConversation conversation, boolean fromKeyboard, Object parameter) {
		LOGGER.debug("Hotkey " + hotkey + (fromKeyboard ? " from the keyboard" : ""));
		final HotkeyEvent event = new HotkeyEvent(hotkey, conversation, fromKeyboard, parameter);
		for (IMTAHotkeyListener listener : listeners) {
			listener.onHotkey(event);
		}
	}

	/**
	 * @param source
	 *            the keyboard action of the key, handed to the listeners as the parameter
	 */
	public void keyPressed(KeyboardServiceKey key, Object source) {
		if (key == KeyboardServiceKey.INTERRUPT) {
			final long now = System.currentTimeMillis();
			// Example: if the parameter were 500 ms, presses at 10000 and 10300 ms give 300 <=
			// 500, which is a double interrupt; the very first press is measured from zero and so
			// counts as single.
			final boolean doubleInterrupt = now - lastInterruptTime <= MTAUIApplicationParameters.DOUBLE_INTERRUPT_TIME.getValue();
			// Resetting to zero after a double makes a third quick press start a new pair instead
			// of giving another double.
			lastInterruptTime = doubleInterrupt ? 0 : now;
			if (doubleInterrupt) {
				dispatchHotkey(MTAHotkey.DoubleInterrupt, null, true, source);
				// The second press dispatches only DoubleInterrupt; the first press has already
				// dispatched Interrupt.
				return;
			}
		}
		for (MTAHotkey hotkey : MTAHotkey.values()) {
			if (hotkey.getKey() == key) {
				dispatchHotkey(hotkey, null, true, source);
			}
		}
	}

	/**
	 * Binds the keyboard keys that the resources map to key strokes ("keyboard.&lt;KEY&gt;") in the
	 * window of the component.
	 */
	public void installKeyBindings(JComponent component) {
		for (KeyboardServiceKey key : KeyboardServiceKey.values()) {
			final String stroke = MTAResources.getInstance().getMessage("keyboard." + key.name());
			if (stroke != null) {
				// Keys with no keyboard.<KEY> resource stay unbound; the action map is keyed by
				// the enum value itself.
				component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(stroke), key);
				component.getActionMap().put(key, keyboardAction(key));
			}
		}
	}

	@SuppressWarnings("serial")
	private AMTAKeyboardAction keyboardAction(KeyboardServiceKey key) {
		return new AMTAKeyboardAction(key) {
			@Override
			public void actionPerformed(ActionEvent e) {
				keyPressed(getKey(), this);
			}
		};
	}

	@Override
	public void addHotkeyListener(IMTAHotkeyListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeHotkeyListener(IMTAHotkeyListener listener) {
		listeners.remove(listener);
	}
}
