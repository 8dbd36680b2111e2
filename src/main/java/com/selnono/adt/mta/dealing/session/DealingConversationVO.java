/*
 * Mutable data behind one DealingConversation. Classes of this package write it: the conversation
 * updates the name, the reason and the lines as the service reports them, while callers through
 * IDealingConversationVO get a read-only view. All seven reason names are distinct across the
 * three enums, so at most one of the three reason fields is set at a time.
 */
package com.selnono.adt.mta.dealing.session;

import com.selnono.adt.mta.dealing.conversation.ConversationCloseReason;
import com.selnono.adt.mta.dealing.conversation.ConversationContactingStatus;
import com.selnono.adt.mta.dealing.conversation.ConversationEndReason;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data of a dealing conversation, as the dealing service last gave it.
 */
public class DealingConversationVO implements IDealingConversationVO {
	private final String counterparty;
	private final List<DealingConversationLine> lines = new ArrayList<>();
	private String counterpartyName;
	private ConversationEndReason endReason;
	private ConversationCloseReason closeReason;
	private ConversationContactingStatus contactingStatus;

	DealingConversationVO(String counterparty) {
		this.counterparty = counterparty;
		// The display name starts as the counterparty code until changeState gives one.
		this.counterpartyName = counterparty;
	}

	@Override
	public String getCounterparty() {
		return counterparty;
	}

	@Override
	public String getCounterpartyName() {
		return counterpartyName;
	}

	void setCounterpartyName(String counterpartyName) {
		this.counterpartyName = counterpartyName;
	}

	@Override
	public ConversationEndReason getConversationEndReason() {
		return endReason;
	}

	@Override
	public ConversationCloseReason getConversationCloseReason() {
		return closeReason;
	}

	@Override
	public ConversationContactingStatus getConversationContactingStatus() {
		return contactingStatus;
	}

	/**
	 * Sets the reason that goes with the state, from its name; the others are cleared.
	 */
	void setReason(String reason) {
		// All three fields are cleared first, so a reason from an earlier state never lingers, and
		// a null or unknown reason leaves all three null. Matching is exact on the constant name:
		// "BUSY" sets only closeReason, while "busy" matches nothing.
		endReason = null;
		closeReason = null;
		contactingStatus = null;
		for (ConversationEndReason r : ConversationEndReason.values()) {
			if (r.name().equals(reason)) {
				endReason = r;
			}
		}
		for (ConversationCloseReason r : ConversationCloseReason.values()) {
			if (r.name().equals(reason)) {
				closeReason = r;
			}
		}
		for (ConversationContactingStatus r : ConversationContactingStatus.values()) {
			if (r.name().equals(reason)) {
				contactingStatus = r;
			}
		}
	}

	@Override
	public List<DealingConversationLine> getLines() {
		// An unmodifiable view of the live list: it cannot be changed through the view, but it
		// shows later changes to the lines.
		return Collections.unmodifiableList(lines);
	}

	/**
	 * The modifiable list itself, through which DealingConversation adds, replaces and cuts lines.
	 */
	List<DealingConversationLine> lines() {
		return lines;
	}
}
