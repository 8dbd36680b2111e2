package com.selnono.adt.mta.ui.services.focus;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.conversation.IConversation;

import java.awt.Component;
import java.util.function.BiConsumer;

/**
 * Tells which kind of insert line types into each conversation, and which components belong to a
 * conversation's focus.
 */
public interface IMTAConversationFocusManagerService extends IService {
	public enum MTAInsertLineType {
		/** The insert line inside the conversation */
		Inline,
		/** The main insert line of the dealing area */
		Main
	}

	void setConversationInsertLineType(IConversation conversation, MTAInsertLineType type);

	/**
	 * The listener is told each time a conversation's insert line type is set.
	 */
	void addInsertLineTypeListener(BiConsumer<IConversation, MTAInsertLineType> listener);

	void removeInsertLineTypeListener(BiConsumer<IConversation, MTAInsertLineType> listener);

	/**
	 * @param conversation
	 *            the conversation, or null for the live one
	 */
	void registerConversationFocusComponent(IConversation conversation, Component component);

	void unregisterConversationFocusComponent(IConversation conversation, Component component);
}
