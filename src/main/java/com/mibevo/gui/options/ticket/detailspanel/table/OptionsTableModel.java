/*
 * Turns the ticket's order data into a Swing table: rows are the order's trades, read through the
 * ticket model on every call, and columns are OptionTableColumn constants taken by ordinal. Each
 * cell reads the trade, its underlying leg or, for the strategy, the leg's structure in the server
 * order. Which cells may be edited is decided here. Writing values back is left to the cell
 * editors, so setValueAt is not overridden.
 */
package com.mibevo.gui.options.ticket.detailspanel.table;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.Contract;
import com.mibevo.gui.options.data.OptionsRfqTrade;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.OptionsTicketModel;

import javax.swing.table.AbstractTableModel;

/**
 * The leg table of an options ticket: a row for each option leg, a column for each
 * OptionTableColumn. The cell editors write their values to the ticket themselves. Pricing
 * results are not edited; the barriers only on a barrier leg, the IDM only on an MTF order, the
 * strategy on the first leg of its structure.
 */
public class OptionsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the cell editors, which reach the ticket and its order data through
	 * getTicketModel.
	 */
	private final OptionsTicketModel ticketModel;
	/**
	 * Checked first in isCellEditable, so false makes every cell read-only whatever its column.
	 */
	private boolean editable = true;

	public OptionsTableModel(OptionsTicketModel ticketModel) {
		this.ticketModel = ticketModel;
	}

	public OptionsTicketModel getTicketModel() {
		return ticketModel;
	}

	/**
	 * The row is a model index; the list is read live, so it always matches getRowCount.
	 */
	public OptionsRfqTrade getTrade(int row) {
		return ticketModel.getOrderData().getTrades().get(row);
	}

	/** Whether the legs may be edited; not once the order is done. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getRowCount() {
		// Nothing is cached; after an edit the editors fire table events so the view reads the new
		// count.
		return ticketModel.getOrderData().getTrades().size();
	}

	@Override
	public int getColumnCount() {
		// The column index is the enum ordinal, so reordering OptionTableColumn reorders the
		// table.
		return OptionTableColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return OptionTableColumn.values()[column].getColumnTitle();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return OptionTableColumn.values()[column].getColumnClass();
	}

	/**
	 * Null becomes an empty string, so an unpriced leg shows a blank cell rather than "null".
	 */
	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	@Override
	public Object getValueAt(int row, int column) {
		OptionsRfqTrade trade = getTrade(row);
		BaseTrade leg = trade.getTrade();
		TicketOrderData orderData = ticketModel.getOrderData();
		// The default branch serves IDM and any column not listed here.
		switch (OptionTableColumn.values()[column]) {
		case STRATEGY:
			// The strategy belongs to the structure, so every leg of one structure shows the same
			// value.
			return orderData.getServerOrder().getStructure(trade.getStructureIndex()).getStrategy();
		case BUY_SELL:
			return trade.getBuySell().getName();
		case OPTION_TYPE:
			return leg.getContract().getName();
		case PUT_CALL:
			return leg.getPutCall();
		case BARRIER1_TYPE:
			return leg.getBarrier1Type().getName();
		case BARRIER1:
			return trade.getBarrier1();
		case BARRIER2_TYPE:
			return leg.getBarrier2Type().getName();
		case BARRIER2:
			return trade.getBarrier2();
		case NOTIONAL_CCY:
			return trade.getNotionalCcy();
		case NOTIONAL_AMOUNT:
			return trade.getNotionalAmount();
		case EXPIRATION_DATE:
			return trade.getExpirationDate();
		case DELIVERY_DATE:
			return trade.getDeliveryDate();
		case STRIKE_RATE:
			return trade.getStrikeRate();
		case PREM_CCY:
			return trade.getPremiumCcy();
		case PREMIUM_AMOUNT:
			return trade.getPremiumAmount();
		case PRICE:
			return text(leg.getPrice());
		case DELTA:
			return text(leg.getDelta());
		case VOLATILITY:
			return text(leg.getVolatility());
		case FORWARD:
			return text(leg.getForward());
		case DEPO_CCY1:
			return text(leg.getDepo1());
		case DEPO_CCY2:
			return text(leg.getDepo2());
		case COUNTER_AMOUNT:
			return trade.getCounterAmount();
		case CUSTOMER_LEI:
			return text(leg.getCustomerLei());
		case PROVIDER_LEI:
			return text(leg.getProviderLei());
		default:
			return trade.getIDMName();
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (!editable) {
			return false;
		}
		OptionsRfqTrade trade = getTrade(row);
		switch (OptionTableColumn.values()[column]) {
		case STRATEGY:
			// Only the first row of each structure is editable, which relies on a structure's legs
			// being adjacent; with structure indices 0, 0, 1 only rows 0 and 2 qualify.
			return row == 0 || getTrade(row - 1).getStructureIndex() != trade.getStructureIndex();
		case BARRIER1_TYPE:
		case BARRIER1:
		case BARRIER2_TYPE:
		case BARRIER2:
			return trade.getOptionType() == Contract.BARRIER;
		case IDM:
			return ticketModel.getOrderData().isMTF();
		// Derived values are read-only, while price, volatility and premium fall through to the
		// default and stay editable.
		case DELTA:
		case FORWARD:
		case DEPO_CCY1:
		case DEPO_CCY2:
		case COUNTER_AMOUNT:
			return false;
		default:
			return true;
		}
	}
}
