/*
 * Immutable value of one conversation line: its direction, kind, time stamp and text, all fixed at
 * construction. DealingConversation replaces a line by setting a new object at its index rather
 * than changing one.
 */
package com.selnono.adt.mta.dealing.conversation;

/**
 * One line of a dealing conversation.
 */
public final class DealingConversationLine {
	private final ConversationLineDirection direction;
	private final DealingConversationLineType type;
	/**
	 * The time stamp is kept as the text given and is not parsed.
	 */
	private final String timeStamp;
	private final String text;

	public DealingConversationLine(ConversationLineDirection direction, DealingConversationLineType type, String timeStamp, String text) {
		this.direction = direction;
		this.type = type;
		this.timeStamp = timeStamp;
		this.text = text;
	}

	public ConversationLineDirection getDirection() {
		return direction;
	}

	public DealingConversationLineType getType() {
		return type;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getText() {
		return text;
	}
}
