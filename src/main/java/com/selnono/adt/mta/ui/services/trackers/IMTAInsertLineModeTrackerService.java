package com.selnono.adt.mta.ui.services.trackers;

import com.selnono.adt.framework.services.IService;

/**
 * Tracks the mode of the insert line.
 */
public interface IMTAInsertLineModeTrackerService extends IService {
	/**
	 * Contact while no conversation is live, Conversation while one is, Blast while the insert line
	 * goes to several conversations at once.
	 */
	public enum MTAInsertLineMode {
		Contact,
		Conversation,
		Blast
	}

	/**
	 * The kind of text an insert line document holds.
	 */
	public enum MTAInsertLineSubMode {
		Chat,
		InlineChat
	}

	/**
	 * What an insert line holds for a conversation.
	 */
	public interface IMTAInsertLineState {
		String getInsertLine();
	}

	MTAInsertLineMode getLiveObject();
}
