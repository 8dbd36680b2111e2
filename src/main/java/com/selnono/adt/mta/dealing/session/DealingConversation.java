/*
 * Handle on one dealing conversation. The user's actions (end, say, interrupt, bell) are checked
 * against the current state, then sent as commands with this conversation's id through the
 * session; they never change the state here. The session calls the package-private changeState,
 * changeLine and removeLines to apply what the service reports. These update the shared
 * DealingConversationVO, then notify the listeners.
 */
package com.selnono.adt.mta.dealing.session;

import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.utilities.exceptions.ValidationException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dealing conversation carried by the dealing session. Its state and lines change, on the event
 * dispatch thread, as the dealing service reports them.
 */
public class DealingConversation implements IConversation {
	private final String id;
	private final DealingSessionService session;
	private final DealingConversationVO vo;
	private final List<IConversationEventListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Starts as NOT_READY and changes only through changeState.
	 */
	private ConversationState state = ConversationState.NOT_READY;

	DealingConversation(String id, DealingSessionService session, DealingConversationVO vo) {
		this.id = id;
		this.session = session;
		this.vo = vo;
	}

	String getId() {
		return id;
	}

	@Override
	public ConversationState getState() {
		return state;
	}

	@Override
	public Object getConversationVO() {
		return vo;
	}

	@Override
	public ConversationSource getConversationSource() {
		return ConversationSource.DEALING;
	}

	@Override
	public void endConversation() throws ValidationException {
		// End, interrupt and bell are refused only once the state is ENDED or CLOSED; in NOT_READY
		// or CONTACTING the command is still sent.
		checkLive();
		session.send("END", id);
	}

	@Override
	public void sendLine(String text) throws ValidationException {
		// Sending is stricter than the other commands: only TALKER may send, so LISTENER,
		// CONTACTING, NOT_READY and the finished states all throw. Tabs become spaces before
		// sending, so "a\tb" goes as "a b".
		if (state != ConversationState.TALKER) {
			throw validation("conversation.notTalker");
		}
		session.send("SAY", id, text.replace('\t', ' '));
	}

	@Override
	public void interrupt() throws ValidationException {
		checkLive();
		session.send("INTERRUPT", id);
	}

	@Override
	public void ringBell() throws ValidationException {
		checkLive();
		session.send("BELL", id);
	}

	private void checkLive() throws ValidationException {
		if (state.isFinished()) {
			throw validation("conversation.finished");
		}
	}

	private static ValidationException validation(String key) {
		final String message = MTAResources.getInstance().getMessage(key);
		// The same localized text is passed for both constructor arguments.
		return new ValidationException(message, message);
	}

	@Override
	public void addConversationEventListener(IConversationEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeConversationEventListener(IConversationEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The state is set before listeners are told, so they read the new one. The reason goes
	 * through setReason, which clears the other reasons. A null counterpartyName keeps the current
	 * name.
	 */
	void changeState(ConversationState newState, String reason, String counterpartyName) {
		state = newState;
		vo.setReason(reason);
		if (counterpartyName != null) {
			vo.setCounterpartyName(counterpartyName);
		}
		for (IConversationEventListener listener : listeners) {
			listener.onStateChanged(this);
		}
	}

	/**
	 * Adds the line at the end, or replaces the line at that index.
	 */
	void changeLine(int index, DealingConversationLine line) {
		final List<DealingConversationLine> lines = vo.lines();
		// An index at or past the end appends, and the event reports the line's real index; for
		// example, with 3 lines, index 7 appends at 3 and fires 3.
		if (index >= lines.size()) {
			lines.add(line);
			index = lines.size() - 1;
		} else {
			lines.set(index, line);
		}
		fireLinesChanged(index);
	}

	/**
	 * Withdraws the lines from that index on.
	 */
	void removeLines(int fromIndex) {
		final List<DealingConversationLine> lines = vo.lines();
		// Nothing fires when fromIndex is at or past the end. Otherwise the tail is cut in place
		// through subList; for example, 5 lines with fromIndex 2 leaves 2 lines and fires 2.
		if (fromIndex < lines.size()) {
			lines.subList(fromIndex, lines.size()).clear();
			fireLinesChanged(fromIndex);
		}
	}

	private void fireLinesChanged(int fromIndex) {
		for (IConversationEventListener listener : listeners) {
			listener.onLinesChanged(this, fromIndex);
		}
	}

	@Override
	public String toString() {
		// Uses the counterparty code, not the display name.
		return vo.getCounterparty() + " " + state;
	}
}
