package com.selnono.adt.mta.ui.services.trackers;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.IMTAInsertLineState;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineMode;

/**
 * Keeps the insert line text of each conversation while the user moves between them.
 */
public interface IMTAInsertLineModeMutatorService extends IService {
	/**
	 * An insert line's text.
	 */
	public static final class MTAInsertLineState implements IMTAInsertLineState {
		public static final MTAInsertLineState EMPTY = new MTAInsertLineState("");

		private final String insertLine;

		public MTAInsertLineState(String insertLine) {
			this.insertLine = insertLine;
		}

		@Override
		public String getInsertLine() {
			return insertLine;
		}
	}

	/**
	 * @return the stored state, EMPTY when none is stored
	 */
	IMTAInsertLineState getInsertLineState(IConversation conversation, MTAInsertLineMode mode);

	void setInsertLineState(IConversation conversation, MTAInsertLineMode mode, IMTAInsertLineState state);

	void removeInsertLineState(IConversation conversation);
}
