package com.mibevo.gui.options.ticket;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OrderSide;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.actions.OptionsTicketChangeListener;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of an options ticket: the order it builds and the listeners told of its changes.
 */
public class OptionsTicketModel {

	private final TicketOrderData orderData;
	private final CopyOnWriteArrayList<OptionsTicketChangeListener> listeners = new CopyOnWriteArrayList<OptionsTicketChangeListener>();

	public OptionsTicketModel(TicketOrderData orderData) {
		this.orderData = orderData;
	}

	public TicketOrderData getOrderData() {
		return orderData;
	}

	public void addOptionsTicketChangedListener(OptionsTicketChangeListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void fireOrderEntryTicketChangedEvent(Object source, OptionsTicketEventType eventType, Object oldValue, Object newValue) {
		for (OptionsTicketChangeListener listener : listeners) {
			listener.onOptionsTicketChanged(source, eventType, oldValue, newValue);
		}
	}

	/** Sets the order's side from its legs': one way when they all go the client's one way. */
	public void calculateOptionsSide() {
		boolean buys = false;
		boolean sells = false;
		OptionOrder order = orderData.getServerOrder();
		for (BaseTrade trade : order.getOptionTrades()) {
			buys |= trade.isClientBuy();
			sells |= !trade.isClientBuy();
		}
		order.setOrderSide(buys && sells ? OrderSide.TWOWAY : sells ? OrderSide.ONEWAY_CLIENTSELL : OrderSide.ONEWAY_CLIENTBUY);
	}

	/**
	 * Gives the leg the column's value as its strategy has it, and tells the listeners of a new
	 * strategy or delivery date.
	 *
	 * @return false when the value is not one the column takes
	 */
	public boolean modifyDataBasedOnStrategy(int structureIndex, int tradeIndex, OptionTableColumn column, String value) {
		if (!orderData.modifyLeg(structureIndex, tradeIndex, column, value)) {
			return false;
		}
		if (column == OptionTableColumn.STRATEGY) {
			fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPTIONS_STRADEGY_CHANGED, null, value);
		} else if (column == OptionTableColumn.EXPIRATION_DATE || column == OptionTableColumn.DELIVERY_DATE) {
			fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPTIONS_DELIVERY_DATE_CHANGED, null,
					orderData.getTrades().get(tradeIndex).getDeliveryDateAsDate());
		}
		return true;
	}

	/** Moves the order to the pair. */
	public void setCcyPair(String ccyPair) {
		String old = orderData.getCcyPair();
		orderData.setCcyPair(ccyPair);
		fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPTIONS_CCY_PAIR_CHANGED, old, ccyPair);
	}
}
