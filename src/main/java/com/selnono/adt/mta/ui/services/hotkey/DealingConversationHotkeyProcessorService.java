/*
 * Handles the Interrupt, Bell and End hotkeys for conversations of the dealing source, forwards a
 * double interrupt to the external call service, and adds buttons for these hotkeys. A
 * ValidationException from an interrupt or a bell goes to the shared validation handler instead of
 * propagating. The source argument of onEnd is dropped, and the one-argument onEnd of the base
 * class does the work.
 */
package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.externalcall.MTAExternalCallService;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.MTAHotkey;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;

import java.util.List;

/**
 * Acts on dealing conversations for the Interrupt, End and Bell hotkeys, passes double interrupts
 * to the external calls, and provides the buttons of these hotkeys.
 */
public class DealingConversationHotkeyProcessorService extends AMTAConversationHotkeyProcessorService implements IHotkeyProviderService {
	/**
	 * Interrupt and Bell buttons are tied to these two live states; End also accepts CONTACTING,
	 * so a conversation still being set up can be ended.
	 */
	private static final ConversationState[] LIVE = { ConversationState.TALKER, ConversationState.LISTENER };

	@Override
	public ConversationSource getConversationSource() {
		return ConversationSource.DEALING;
	}

	@Override
	public void onEnd(IConversation conversation, String source) {
		onEnd(conversation);
	}

	@Override
	public void onInterrupt(IConversation conversation) {
		try {
			conversation.interrupt();
		} catch (ValidationException e) {
			ServicesManager.getValidationExceptionHandler().handleValidationException(e);
		}
	}

	@Override
	public void onBell(IConversation conversation) {
		try {
			conversation.ringBell();
		} catch (ValidationException e) {
			ServicesManager.getValidationExceptionHandler().handleValidationException(e);
		}
	}

	@Override
	public void onDoubleInterrupt() {
		// The external call service is optional: when it is not registered, a double interrupt
		// does nothing.
		final MTAExternalCallService externalCalls = ServiceFinder.get(getServicesManager(), MTAExternalCallService.class);
		if (externalCalls != null) {
			externalCalls.fireDoubleInterrupt();
		}
	}

	@Override
	public void modifyHotkeyButtons(List<IHotkeyProvider.HotkeyButton> hotkeyButtonList) {
		IHotkeyProvider.addHotkey(hotkeyButtonList, "interrupt", "hotkey.interrupt", MTAHotkey.Interrupt, LIVE);
		IHotkeyProvider.addHotkey(hotkeyButtonList, "bell", "hotkey.bell", MTAHotkey.Bell, LIVE);
		IHotkeyProvider.addHotkey(hotkeyButtonList, "end", "hotkey.end", MTAHotkey.End, ConversationState.CONTACTING, ConversationState.TALKER,
				ConversationState.LISTENER);
		// Double interrupt goes through a different addHotkey overload, with no resource key and
		// no states, only a flag.
		IHotkeyProvider.addHotkey(hotkeyButtonList, "doubleInterrupt", MTAHotkey.DoubleInterrupt, true);
	}
}
