/*
 * Works out the insert line mode from the live messaging object tracker, which initialise looks
 * up. It keeps one insert line state per conversation in a map, which is cleared when the service
 * is destroyed.
 */
package com.selnono.adt.mta.ui.services.trackers;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.utilities.exceptions.SystemException;

import java.util.HashMap;
import java.util.Map;

/**
 * The insert line mode, which follows the live object, and the insert line text of each
 * conversation.
 */
public class MTAInsertLineModeTrackerService extends AService implements IMTAInsertLineModeTrackerService, IMTAInsertLineModeMutatorService {
	private final Map<IConversation, IMTAInsertLineState> insertLineStates = new HashMap<>();
	private IMTALiveMessagingObjectTrackerService liveObjectTracker;

	@Override
	public void initialise() throws SystemException {
		liveObjectTracker = ServiceFinder.get(getServicesManager(), IMTALiveMessagingObjectTrackerService.class);
	}

	@Override
	protected void doDestroyService() throws SystemException {
		insertLineStates.clear();
	}

	/**
	 * @return Conversation while a conversation is live, else Contact
	 */
	@Override
	public MTAInsertLineMode getLiveObject() {
		// Only Conversation or Contact come out here; before initialise has found the tracker, the
		// answer is Contact.
		return liveObjectTracker != null && liveObjectTracker.getLiveConversation() != null ? MTAInsertLineMode.Conversation : MTAInsertLineMode.Contact;
	}

	@Override
	public IMTAInsertLineState getInsertLineState(IConversation conversation, MTAInsertLineMode mode) {
		final IMTAInsertLineState state = insertLineStates.get(conversation);
		// A conversation with no entry, or one stored with a null state, reads back as the shared
		// EMPTY state, so callers never get null.
		return state != null ? state : MTAInsertLineState.EMPTY;
	}

	@Override
	public void setInsertLineState(IConversation conversation, MTAInsertLineMode mode, IMTAInsertLineState state) {
		insertLineStates.put(conversation, state);
	}

	@Override
	public void removeInsertLineState(IConversation conversation) {
		// Removing drops the stored text, so the next read gives EMPTY.
		insertLineStates.remove(conversation);
	}
}
