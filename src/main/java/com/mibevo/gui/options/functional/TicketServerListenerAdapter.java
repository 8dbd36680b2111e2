package com.mibevo.gui.options.functional;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionTimeToLiveHolder;
import com.mibevo.core.options.messaging.RequestForQuoteListener;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;

/**
 * A ticket's listener of the request-for-quote flow, with empty callbacks to override. The ticket
 * is known by the gui request id its requests go out under until the server acknowledges them, then
 * by the server's request id.
 */
public class TicketServerListenerAdapter implements RequestForQuoteListener {

	private final OptionsTicketModel ticketModel;
	private final String guiRequestId;
	private volatile long mibeVoRequestId = -1;

	public TicketServerListenerAdapter(OptionsTicketModel ticketModel, String guiRequestId) {
		this.ticketModel = ticketModel;
		this.guiRequestId = guiRequestId;
	}

	public OptionsTicketModel getTicketModel() {
		return ticketModel;
	}

	public String getGuiRequestId() {
		return guiRequestId;
	}

	public long getMibeVoRequestId() {
		return mibeVoRequestId;
	}

	public void setMibeVoRequestId(long mibeVoRequestId) {
		this.mibeVoRequestId = mibeVoRequestId;
	}

	/** True when the ticket holds the order of that id. */
	public boolean isMibevoIDMatch(long mibevoId) {
		return ticketModel.getOrderData().getServerOrder().getMibevoId() == mibevoId;
	}

	public void fireTicketChangedEvent(OptionsTicketEventType eventType) {
		ticketModel.fireOrderEntryTicketChangedEvent(this, eventType, null, null);
	}

	@Override
	public void onTradeCompletion(OptionOrder order, boolean isExecuted) {
	}

	@Override
	public void onRequestAck(OptionOrder order) {
	}

	@Override
	public void onQuoteFreeze(OptionOrder order) {
	}

	public void onTradeReject(OptionOrder order) {
	}

	public void onTimeoutSet(OptionTimeToLiveHolder timeToLive) {
	}

	public void onQuoteResponse(OptionOrder order) {
	}

	public void onQuoteAck(OptionOrder order) {
	}

	public void onQuotePickup(OptionOrder order) {
	}

	public void onQuoteReject(OptionOrder order) {
	}

	public void onQuoteWithdrawal(OptionOrder order) {
	}

	public void onTradeAcceptTimeout(OptionOrder order) {
	}

	public void onSystemQuoteReject(OptionOrder order) {
	}

	public void rfqOrderFetched(OptionOrder order) {
	}

	public void onInvalidRequest(String orderBatchId, long mibevoRequestId, String requestedEvent, String currentState, String errorMsg) {
	}
}
