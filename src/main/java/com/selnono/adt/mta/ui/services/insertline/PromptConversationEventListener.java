/*
 * Moves the focus to a dealing conversation's inline insert line when that conversation becomes
 * TALKER while it is the live one. The role is used only for the debug message.
 */
package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.dealing.session.IDealingConversationRole;
import com.selnono.adt.utilities.services.logging.ADTLogger;

/**
 * Prompts the dealer to type when the turn comes back to them in the live conversation: the
 * focus goes to its inline insert line.
 */
public class PromptConversationEventListener implements IConversationEventListener {
	private static final ADTLogger LOGGER = ADTLogger.getLogger(PromptConversationEventListener.class);

	private final DealingInlineConversationInsertLinePresenter presenter;
	private final IDealingConversationRole role;
	private final IConversation conversation;

	public PromptConversationEventListener(DealingInlineConversationInsertLinePresenter presenter, IDealingConversationRole role, IConversation conversation) {
		this.presenter = presenter;
		this.role = role;
		this.conversation = conversation;
	}

	@Override
	public void onStateChanged(IConversation changed) {
		// Three checks must all hold: the event must be for this listener's conversation, its
		// state must be TALKER, and the presenter's tracker must report it as live, so a
		// conversation that is not live never takes the focus.
		if (changed == conversation && changed.getState() == ConversationState.TALKER && presenter.convTracker.getLiveConversation() == conversation) {
			LOGGER.debug("Prompting " + role.getRoleName() + " to talk");
			presenter.requestInlineFocus();
		}
	}
}
