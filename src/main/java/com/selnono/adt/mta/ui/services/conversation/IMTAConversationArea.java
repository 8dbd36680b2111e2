package com.selnono.adt.mta.ui.services.conversation;

/**
 * The area that shows one conversation.
 */
public interface IMTAConversationArea {
	/**
	 * @param show
	 *            TRUE or FALSE to force the border, null to show it as the area decides
	 */
	void setShowBorderOverride(Boolean show);
}
