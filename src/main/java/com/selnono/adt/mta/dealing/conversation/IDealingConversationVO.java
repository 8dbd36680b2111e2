package com.selnono.adt.mta.dealing.conversation;

import java.util.List;

/**
 * The data of a dealing conversation.
 */
public interface IDealingConversationVO {
	String getCounterparty();

	String getCounterpartyName();

	/**
	 * @return null unless the conversation ended
	 */
	ConversationEndReason getConversationEndReason();

	/**
	 * @return null unless the conversation closed
	 */
	ConversationCloseReason getConversationCloseReason();

	/**
	 * @return null unless the conversation is contacting
	 */
	ConversationContactingStatus getConversationContactingStatus();

	List<DealingConversationLine> getLines();
}
