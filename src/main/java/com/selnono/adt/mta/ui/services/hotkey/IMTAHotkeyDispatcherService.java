package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.services.keyboard.KeyboardServiceKey;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;

public interface IMTAHotkeyDispatcherService extends IService {
	/**
	 * logical hotkey, these will be translated into specific keys storing
	 * keyboard events against conversation objects
	 * 
	 */
	public enum MTAHotkey {
		/**
		 * The boolean marks whether the hotkey acts on a conversation. It decides whether
		 * IMTAHotkeyEvent.getConversation applies.
		 */
		Refresh(null, true), 
		Contact(KeyboardServiceKey.CONTACT, false), 
		/**
		 * Shares the CONTACT keyboard key with Contact.
		 */
		SDContact(KeyboardServiceKey.CONTACT, false),
		Transmit(KeyboardServiceKey.TRANSMIT, true), 
		Send(null, true), 
		Deal(null, true), 
		Accept(KeyboardServiceKey.ACCEPT, false), 
		Abbreviations(KeyboardServiceKey.ABBREVIATIONS, true), 
		End(KeyboardServiceKey.END_CONTACT, true),
		Interrupt(KeyboardServiceKey.INTERRUPT, true),
		DoubleInterrupt(null, false),
		InterruptAll(null, false),
		NextConversation(KeyboardServiceKey.CONVERSATION_DOWN, false),
		PrevConversation(KeyboardServiceKey.CONVERSATION_UP, false),
		Print(KeyboardServiceKey.PRINT, true),
		Template(null, false),
		Insert(KeyboardServiceKey.INSERT, true),
		Ticket(KeyboardServiceKey.TICKET, false),
		Capture(KeyboardServiceKey.CAPTURE, false),
		View(KeyboardServiceKey.VIEW, true),
		Bell(KeyboardServiceKey.BELL, true),
		Transfer(KeyboardServiceKey.TRANSFER, true),
		SendTransfer(null, true),
		Prompt(KeyboardServiceKey.PROMPT, false),
		Confirm(KeyboardServiceKey.CONFIRM, false),
		Reset(KeyboardServiceKey.RESET, true),
		Logoff(KeyboardServiceKey.LOGOFF, true),
		Blast(null, false),
		EndConfirmEnd(null, false),
		Broadcast(null, false),
		Affirm(null, false),
		EndEnd(null, false);

		/**
		 * Fixed per constant and read through isConversationRelated.
		 */
		private final boolean conversationRelated;
		private final KeyboardServiceKey key;

		private MTAHotkey(KeyboardServiceKey key, boolean conversationRelated) {
			this.key = key;
			this.conversationRelated = conversationRelated;
		}

		/**
		 * @return the keyboard key of this hotkey, or null when no key has it
		 */
		public KeyboardServiceKey getKey() {
			return key;
		}

		public boolean isConversationRelated() {
			return conversationRelated;
		}

	}

	/**
	 * Passed to every listener for each dispatched hotkey, whether it came from the keyboard or
	 * from a call.
	 */
	public interface IMTAHotkeyEvent {
		/**
		 * 
		 * @return the hotkey firing this. This can be any hotkey.
		 */
		public MTAHotkey getHotkey();

		public IMTAHotkeyDispatcherService getService();

		/**
		 * only valid for hotkeys where isConversationRelated() is true
		 * 
		 * @return the conversation to this apply this to, may be null if no
		 *         specific conversation was provided. Null is only valid for
		 *         hotkeys where isConversationRelated() is false
		 */
		public IConversation getConversation();

		/**
		 * @return true if from keyboard, false if driven manually
		 */
		public boolean isFromKeyboard();

		/**
		 * 
		 * @return optional param object, may be null
		 */
		public Object getParameter();
	}

	/**
	 * Every registered listener receives every hotkey, so implementations filter by hotkey and
	 * conversation themselves.
	 */
	public interface IMTAHotkeyListener {
		/**
		 * if hotkey is called, called synchronously
		 * 
		 * @param hotkeyEvent
		 *            details of keyboard hit, may be keyboard or synthetic one
		 *            generated manually
		 */
		public void onHotkey(IMTAHotkeyEvent hotkeyEvent);
	}

	/**
	 * Hotkey fired, wrapped in object so we have appropriate conversation
	 * 
	 * @param hotkey
	 * @param conversation
	 * @param fromKeyboard
	 * @throws ValidationException
	 * @throws SystemException
	 */
	public void dispatchHotkey(MTAHotkey hotkey, IConversation conversation, boolean fromKeyboard)
			throws ValidationException, SystemException;

	/**
	 * Same as the three-argument form, but also carries an object that listeners read through
	 * getParameter.
	 */
	public void dispatchHotkey(MTAHotkey hotkey, IConversation conversation, boolean fromKeyboard, Object parameter)
			throws ValidationException, SystemException;

	/**
	 * Add hotkey listener
	 * 
	 * @param listener
	 */
	public void addHotkeyListener(IMTAHotkeyListener listener);

	/**
	 * Remove hotkey listener
	 * 
	 * @param listener
	 */
	public void removeHotkeyListener(IMTAHotkeyListener listener);
}
