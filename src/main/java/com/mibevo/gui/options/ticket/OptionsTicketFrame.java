/*
 * A ticket window that edits one options order and runs its pricing and request-for-quote calls.
 * Every request is built by order(), which commits any open cell edit and stamps the ticket's
 * random request id on the server order. Server callbacks arrive through the response-processor
 * singleton. Price replies are matched against the acknowledged request id, and quote and trade
 * events go through TicketListener. Status text and price updates are moved onto the event thread
 * with invokeLater. The listeners are removed once the window is closed, and an executed trade
 * makes the ticket read-only through setDone.
 */
package com.mibevo.gui.options.ticket;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.OptionTimeToLiveHolder;
import com.mibevo.core.options.negotiation.OptionOrderRFQClient;
import com.mibevo.gui.options.app.plugin.OptionsPlugin;
import com.mibevo.gui.options.components.TradeCapacityComboBox;
import com.mibevo.gui.options.data.OptionsRfqAllocation;
import com.mibevo.gui.options.data.OptionsRfqTrade;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.functional.LoginRequestListener;
import com.mibevo.gui.options.functional.OptionsRefPrefDataUtils;
import com.mibevo.gui.options.functional.OptionsRequestProcessor;
import com.mibevo.gui.options.functional.OptionsResponseProcessor;
import com.mibevo.gui.options.functional.TicketServerListenerAdapter;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.options.ticket.detailspanel.PremiumDateCB;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableModel;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.IdmComboBoxCellEditor;
import com.mibevo.gui.options.ticket.trading.OptionsPriceListener;
import com.mibevo.gui.options.ticket.udfpanel.OptionAllocationTableColumn;
import com.mibevo.gui.options.ticket.udfpanel.OptionAllocationUDFTableColumn;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * An options ticket: the legs of an order in the leg table, their allocations below, the order's
 * pair, account, venue, trade capacity and premium date above. Price, Quote, Trade and Decline run
 * the request-for-quote flow on the trading connection; Save stores the order in the blotter and
 * closes the ticket. The server's answers show in the status line.
 */
public class OptionsTicketFrame extends JFrame implements OptionsPriceListener, LoginRequestListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Random for each ticket and sent as the order's off-core id, so acknowledgements can be
	 * matched to this ticket; it is also given to TicketListener's adapter.
	 */
	private final String guiRequestId = UUID.randomUUID().toString();
	private final OptionOrderRFQClient rfqClient = OptionsRequestProcessor.getInstance();
	private final OptionsTicketModel ticketModel;
	private final TicketOrderData orderData;
	private final OptionsTableModel legModel;
	private final AllocationTableModel allocationModel = new AllocationTableModel();
	private final TicketListener ticketListener;
	private final JTable legTable;
	private final JTable allocationTable;
	private final JLabel statusLabel = new JLabel(" ");
	private final JButton tradeButton = new JButton("Trade");
	/**
	 * Written on the callback thread by onPriceRequestAck and read by onPriceResponse and
	 * onPricerError, hence volatile. -1 means no price request has been acknowledged yet.
	 */
	private volatile long priceRequestId = -1;

	/**
	 * Opens a ticket on the order, or on a new vanilla order of the user's first pair when it is
	 * null.
	 */
	public static OptionsTicketFrame open(OptionOrder order) {
		// A null order gets a freshly built one, so the constructor always receives an order.
		OptionsTicketFrame ticket = new OptionsTicketFrame(order == null ? newOrder() : order);
		ticket.setLocationByPlatform(true);
		ticket.setVisible(true);
		return ticket;
	}

	/**
	 * The user's first available pair is split on "/", for example "EUR/USD" gives ccy1 EUR and
	 * ccy2 USD, with that pair as the default when none is available. The order gets one structure
	 * holding one Call leg with the first cut name, or no cut. The TicketOrderData here only
	 * serves to make the leg; the ticket builds its own in the constructor.
	 */
	private static OptionOrder newOrder() {
		String entity = QtRefPrefDataUtils.getSuperUserEntity();
		OptionOrder order = new OptionOrder(QtRefPrefDataUtils.getUserName(entity), entity);
		String[] pairs = QtRefPrefDataUtils.getAvailableCcyPairs();
		String[] ccys = (pairs.length == 0 ? "EUR/USD" : pairs[0]).split("/");
		order.setCcy1(ccys[0]);
		order.setCcy2(ccys[1]);
		OptionStructure structure = new OptionStructure();
		order.getStructures().add(structure);
		TicketOrderData data = new TicketOrderData(order, null);
		BaseTrade leg = data.newLeg("Call");
		leg.setCut(OptionsRefPrefDataUtils.getCutNames().isEmpty() ? null : OptionsRefPrefDataUtils.getCutNames().iterator().next());
		structure.getTrades().add(leg);
		return order;
	}

	public OptionsTicketFrame(OptionOrder order) {
		super("Options Ticket");
		List<String> accounts = OptionsRefPrefDataUtils.getAvailableAccounts();
		// The order's first account wins; otherwise the first available account is used, and null
		// when there is none.
		String account = order.getAccountsAsSet().isEmpty() ? (accounts.isEmpty() ? null : accounts.get(0))
				: order.getAccountsAsSet().iterator().next();
		orderData = new TicketOrderData(order, account);
		ticketModel = new OptionsTicketModel(orderData);
		ticketModel.addOptionsTicketChangedListener(IdmComboBoxCellEditor.getInstance());
		ticketListener = new TicketListener();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JComboBox<String> pairBox = new JComboBox<String>(QtRefPrefDataUtils.getAvailableCcyPairs());
		pairBox.setName("pair");
		// The initial selection is set before the listener is added, so it does not fire
		// setCcyPair or refresh. The account and venue boxes below follow the same order.
		pairBox.setSelectedItem(orderData.getCcyPair());
		pairBox.addActionListener(e -> {
			ticketModel.setCcyPair((String) pairBox.getSelectedItem());
			refresh();
		});
		JComboBox<String> accountBox = new JComboBox<String>(accounts.toArray(new String[0]));
		accountBox.setSelectedItem(account);
		accountBox.addActionListener(e -> orderData.setAccount((String) accountBox.getSelectedItem()));
		JComboBox<GUIRegVenue> venueBox = new JComboBox<GUIRegVenue>(new GUIRegVenue[] {GUIRegVenue.BLANK, GUIRegVenue.SEF, GUIRegVenue.MTF});
		venueBox.setName("venue");
		venueBox.setSelectedItem(orderData.getRegVenue());
		venueBox.addActionListener(e -> setVenue((GUIRegVenue) venueBox.getSelectedItem()));
		TradeCapacityComboBox capacityBox = new TradeCapacityComboBox(ticketModel);
		PremiumDateCB premiumDateBox = new PremiumDateCB(ticketModel);

		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header.add(new JLabel("Pair"));
		header.add(pairBox);
		header.add(new JLabel("Account"));
		header.add(accountBox);
		header.add(new JLabel("Venue"));
		header.add(venueBox);
		header.add(capacityBox.getLabel());
		header.add(capacityBox);
		header.add(new JLabel("Premium Date"));
		header.add(premiumDateBox);

		legModel = new OptionsTableModel(ticketModel);
		// JTable calls this from its constructor and again whenever the model reports a structure
		// change. Overriding it reapplies each OptionTableColumn's width, editor and renderer,
		// which would otherwise be lost on every rebuild. It assumes every enum index exists in
		// the model.
		legTable = new JTable(legModel) {
			private static final long serialVersionUID = 1L;

			/** The columns take their widths, editors and renderers again when the model's structure changes. */
			@Override
			public void createDefaultColumnsFromModel() {
				super.createDefaultColumnsFromModel();
				for (OptionTableColumn c : OptionTableColumn.values()) {
					TableColumn column = getColumnModel().getColumn(c.getColumnIndex());
					column.setPreferredWidth(c.getColumnWidth());
					column.setCellEditor(c.getColumnEditor());
					column.setCellRenderer(c.getColumnRenderer());
				}
			}
		};
		legTable.setName("legs");
		// With auto-resize off, the preferred widths set above are kept and the table scrolls
		// sideways.
		legTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Ends a cell edit when focus leaves the table, so a typed value is not left pending in
		// the editor.
		legTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The allocation table has no listener of its own on the order data, so any leg-model
		// change also redraws it; refresh() relies on this to update both tables.
		legModel.addTableModelListener(e -> allocationModel.fireTableDataChanged());
		allocationTable = new JTable(allocationModel);
		allocationTable.setName("allocations");
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(new JScrollPane(legTable));
		tables.add(new JScrollPane(allocationTable));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addButton(buttons, new JButton("Price"), this::requestPrice);
		addButton(buttons, new JButton("Quote"), this::requestQuote);
		// Trade and Decline call order() at click time, so they send the current edits under the
		// ticket's request id.
		addButton(buttons, tradeButton, () -> rfqClient.requestTrade(order()));
		addButton(buttons, new JButton("Decline"), () -> rfqClient.declineTrade(order()));
		addButton(buttons, new JButton("Save"), this::save);
		addButton(buttons, new JButton("Add Allocation"), this::addAllocation);
		addButton(buttons, new JButton("Remove Allocation"), this::removeAllocation);
		addButton(buttons, new JButton("Close"), this::dispose);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 4, 6));
		south.add(statusLabel, BorderLayout.SOUTH);

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(tables, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(1000, 420);

		// The ticket registers with the singleton processor for quote, price and login events.
		// windowClosed runs after dispose, which Close, Save and the window's own close button all
		// trigger, and unregisters them so a closed ticket gets no more callbacks.
		OptionsResponseProcessor processor = OptionsResponseProcessor.getInstance();
		processor.addTicketQuoteListener(ticketListener);
		processor.addPricerListener(this);
		processor.addLoginListener(this);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				processor.removeTicketQuoteListener(ticketListener);
				processor.removePricerListener(OptionsTicketFrame.this);
				processor.removeLoginListener(OptionsTicketFrame.this);
				OptionsPlugin.getInstance().removeEndOfDayListener(premiumDateBox);
			}
		});
		// An order that is already done opens read-only.
		setDone(order.getStatus() == OptionOrder.STATUS_DONE);
	}

	private static void addButton(JPanel panel, JButton button, Runnable action) {
		button.addActionListener(e -> action.run());
		panel.add(button);
	}

	public OptionsTicketModel getTicketModel() {
		return ticketModel;
	}

	public String getStatus() {
		return statusLabel.getText();
	}

	/**
	 * Server callbacks call this from outside the event thread, so the label is updated with
	 * invokeLater.
	 */
	private void status(String text) {
		SwingUtilities.invokeLater(() -> statusLabel.setText(text));
	}

	/**
	 * Firing on the leg model also refreshes the allocation table through the listener added in
	 * the constructor.
	 */
	private void refresh() {
		legModel.fireTableDataChanged();
	}

	/** The order with its allocations, under the ticket's request id. */
	private OptionOrder order() {
		// An edit still open in the leg table is committed first, so the request carries the value
		// being typed. The side is recalculated and the off-core id set on every call, so each
		// request built here can be matched back to this ticket.
		if (legTable.isEditing()) {
			legTable.getCellEditor().stopCellEditing();
		}
		ticketModel.calculateOptionsSide();
		OptionOrder order = orderData.getServerOrderForRequest();
		order.setOffCoreId(guiRequestId);
		return order;
	}

	private void setVenue(GUIRegVenue venue) {
		orderData.setRegVenue(venue);
		orderData.setSefAccountVenue(venue);
		// The event type depends on the global MiFID setting: with it on, listeners get a SEF
		// venue change, otherwise a liquidity venue change.
		ticketModel.fireOrderEntryTicketChangedEvent(this, QtRefPrefDataUtils.isGlobalMIFIDEnabled()
				? OptionsTicketEventType.OPTIONS_SEF_VENUE_CHANGED : OptionsTicketEventType.OPTIONS_LIQ_VENUE_CHANGED, null, venue);
		refresh();
	}

	private void setDone(boolean done) {
		// The allocation table's isCellEditable follows the leg model, so this also locks the
		// allocations.
		legModel.setEditable(!done);
		tradeButton.setEnabled(!done);
		ticketModel.fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPRIONS_CAR_EDITABLE_CHANGED, null, !done);
	}

	private void requestPrice() {
		OptionOrder order = order();
		// Resetting before sending means a late reply to an earlier price request, whose id no
		// longer matches, is ignored.
		priceRequestId = -1;
		rfqClient.requestPrice(order);
		status("Pricing");
	}

	/** A first request for quotes, or a new one on a quoted order. */
	private void requestQuote() {
		OptionOrder order = order();
		// A quoted order gets a requote. Otherwise the makers are set to every available provider
		// before the first quote request.
		if (order.getStatus() == OptionOrder.STATUS_QUOTED) {
			rfqClient.requestRequote(order);
		} else {
			order.setMakers(new ArrayList<String>(OptionsRefPrefDataUtils.getAvailableProviders()));
			rfqClient.requestQuote(order);
		}
		status("Requesting quotes");
	}

	private void save() {
		// dispose fires windowClosed, which unregisters the ticket's listeners.
		OptionsRequestProcessor.getInstance().saveOrder(order());
		dispose();
	}

	private void addAllocation() {
		// With no leg selected, getSelectedRow gives -1 and the allocation goes to the first leg,
		// 0. It uses the ticket's account and a notional of "0".
		int row = Math.max(legTable.getSelectedRow(), 0);
		orderData.addAllocation(orderData.getTrades().get(row), orderData.getAccount(), "0");
		refresh();
	}

	private void removeAllocation() {
		// The selected row is mapped to its allocation across all legs by getAllocation.
		int row = allocationTable.getSelectedRow();
		if (row >= 0) {
			allocationModel.getAllocation(row).allocationRemoved();
			refresh();
		}
	}

	/**
	 * Takes the prices of the server's order: the legs' premium, price, delta, volatility, forward
	 * and deposit rates, and the allocations' premiums, with the order's state and provider.
	 */
	private void applyPrices(OptionOrder priced) {
		// Legs and allocations are matched by position, up to the shorter list on each side. For
		// example, three ticket legs and two priced legs update only the first two. The order then
		// takes status, provider and id from the reply, and rebuildTrades makes the ticket rows
		// show the new values. Callers run it on the event thread.
		OptionOrder order = orderData.getServerOrderForRequest();
		List<BaseTrade> legs = order.getOptionTrades();
		List<BaseTrade> pricedLegs = priced.getOptionTrades();
		for (int i = 0; i < legs.size() && i < pricedLegs.size(); i++) {
			BaseTrade leg = legs.get(i);
			BaseTrade pricedLeg = pricedLegs.get(i);
			leg.setPremium(pricedLeg.getPremium());
			leg.setPrice(pricedLeg.getPrice());
			leg.setDelta(pricedLeg.getDelta());
			leg.setVolatility(pricedLeg.getVolatility());
			leg.setForward(pricedLeg.getForward());
			leg.setDepo1(pricedLeg.getDepo1());
			leg.setDepo2(pricedLeg.getDepo2());
			for (int j = 0; j < leg.getAllocations().size() && j < pricedLeg.getAllocations().size(); j++) {
				leg.getAllocations().get(j).setPremium(pricedLeg.getAllocations().get(j).getPremium());
			}
		}
		order.setStatus(priced.getStatus());
		order.setExecutingProvider(priced.getExecutingProvider());
		order.setMibevoId(priced.getMibevoId());
		orderData.rebuildTrades();
		refresh();
	}

	@Override
	public void onPriceRequestAck(long mibevoRequestId, String offCoreId) {
		// Only an acknowledgement carrying this ticket's off-core id records the server's request
		// id.
		if (guiRequestId.equals(offCoreId)) {
			priceRequestId = mibevoRequestId;
		}
	}

	@Override
	public void onPriceResponse(OptionOrder order) {
		// A reply is applied only if its request id equals the acknowledged one. Before the
		// acknowledgement the id is -1, so replies to other tickets' requests do not match.
		if (order.getMibevoPriceRequestId() == priceRequestId) {
			// applyPrices changes Swing table models, so it runs on the event thread.
			SwingUtilities.invokeLater(() -> {
				applyPrices(order);
				statusLabel.setText("Priced");
			});
		}
	}

	@Override
	public void onPricerError(long mibevoRequestId, String errorMessage) {
		if (mibevoRequestId == priceRequestId) {
			status("Not priced: " + errorMessage);
		}
	}

	@Override
	public void onLoginAccepted() {
		// After a reconnect, listeners on the ticket model are told to re-sync.
		ticketModel.fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPTIONS_RECONNECTED, null, null);
		status("Connected");
	}

	@Override
	public void onDisconnect() {
		status("Disconnected");
	}

	/** The ticket's part in the request-for-quote flow. */
	private class TicketListener extends TicketServerListenerAdapter {

		/**
		 * The model and request id go to the adapter; each override below only reports progress in
		 * the status line, except where it takes prices.
		 */
		TicketListener() {
			super(ticketModel, guiRequestId);
		}

		@Override
		public void onRequestAck(OptionOrder order) {
			status("Quote request " + getMibeVoRequestId() + " sent");
		}

		@Override
		public void onTimeoutSet(OptionTimeToLiveHolder timeToLive) {
			status("Quote request open for " + timeToLive.getTimeToLive() + " s");
		}

		@Override
		public void onQuoteAck(OptionOrder order) {
			status("Quote request received");
		}

		@Override
		public void onQuotePickup(OptionOrder order) {
			status("Picked up by " + order.getExecutingProvider());
		}

		@Override
		public void onQuoteResponse(OptionOrder order) {
			SwingUtilities.invokeLater(() -> {
				applyPrices(order);
				statusLabel.setText("Quoted by " + order.getExecutingProvider());
			});
		}

		@Override
		public void onQuoteReject(OptionOrder order) {
			status("Quote rejected");
		}

		@Override
		public void onQuoteWithdrawal(OptionOrder order) {
			status("Quote withdrawn by " + order.getExecutingProvider());
		}

		@Override
		public void onSystemQuoteReject(OptionOrder order) {
			status("Quote rejected by the system");
		}

		@Override
		public void onTradeReject(OptionOrder order) {
			status("Trade rejected");
		}

		@Override
		public void onTradeAcceptTimeout(OptionOrder order) {
			status("The quote expired before the trade");
		}

		@Override
		public void onTradeCompletion(OptionOrder order, boolean isExecuted) {
			// An executed trade takes the final prices and locks the ticket. Otherwise only the
			// server order's status is updated, and the ticket stays editable.
			SwingUtilities.invokeLater(() -> {
				if (isExecuted) {
					applyPrices(order);
					setDone(true);
					statusLabel.setText("Done with " + order.getExecutingProvider() + ", order " + order.getMibevoId());
				} else {
					orderData.getServerOrder().setStatus(order.getStatus());
					statusLabel.setText("Not done");
				}
			});
		}

		@Override
		public void onInvalidRequest(String orderBatchId, long mibevoRequestId, String requestedEvent, String currentState, String errorMsg) {
			status("Refused: " + errorMsg);
		}
	}

	/** The allocations of every leg, with the entity's user-defined fields after the fixed columns. */
	private class AllocationTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Fetched once when the table is built, for the super user's entity; getColumnName looks
		 * names up in it by the position after the fixed columns.
		 */
		private final UserDefinedField[] udfs = QtRefPrefDataUtils.getUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity());

		OptionsRfqAllocation getAllocation(int row) {
			// Rows list the allocations of each trade in turn. For example, with trades holding 2
			// and 3 allocations, row 3 skips the first trade (row becomes 1) and returns the
			// second trade's allocation 1. A row past the total throws.
			for (OptionsRfqTrade trade : orderData.getTrades()) {
				if (row < trade.getOptionAllocationCount()) {
					return (OptionsRfqAllocation) trade.getAllocations().get(row);
				}
				row -= trade.getOptionAllocationCount();
			}
			throw new IndexOutOfBoundsException();
		}

		@Override
		public int getRowCount() {
			int rows = 0;
			for (OptionsRfqTrade trade : orderData.getTrades()) {
				rows += trade.getOptionAllocationCount();
			}
			return rows;
		}

		@Override
		public int getColumnCount() {
			// One Leg column, then the fixed allocation columns, then the user-defined ones.
			return 1 + OptionAllocationTableColumn.values().length + OptionAllocationUDFTableColumn.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "Leg";
			}
			// Column 0 is Leg, columns 1 to N are the N fixed columns, and column N+1 onward index
			// the udfs array from 0.
			return column <= OptionAllocationTableColumn.values().length ? OptionAllocationTableColumn.values()[column - 1].getName()
					: udfs[column - 1 - OptionAllocationTableColumn.values().length].getName();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Editability follows the leg model's first-row notional cell, so setDone locks
			// allocations too; the Leg column is never editable.
			return legModel.isCellEditable(0, OptionTableColumn.NOTIONAL_AMOUNT.ordinal()) && column > 0;
		}

		@Override
		public Object getValueAt(int row, int column) {
			OptionsRfqAllocation allocation = getAllocation(row);
			if (column == 0) {
				return allocation.getTicketTrade().toString();
			}
			if (column > OptionAllocationTableColumn.values().length) {
				// A missing user-defined value shows as an empty string.
				Object value = allocation.getUdf(1, column - 1 - OptionAllocationTableColumn.values().length);
				return value == null ? "" : value;
			}
			switch (OptionAllocationTableColumn.values()[column - 1]) {
			case ACCOUNT:
				return allocation.getAccount();
			case NOTIONAL_AMOUNT:
				return allocation.getNotionalAmount();
			case COUNTER_AMOUNT:
				return allocation.getCounterAmount();
			default:
				return allocation.getPremiumAmount();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			OptionsRfqAllocation allocation = getAllocation(row);
			// String.valueOf turns a null value into the text "null".
			String text = String.valueOf(value);
			if (column > OptionAllocationTableColumn.values().length) {
				allocation.setUdf(text, 1, column - 1 - OptionAllocationTableColumn.values().length);
				// User-defined fields return without a refresh; only the fixed columns below
				// trigger one.
				return;
			}
			switch (OptionAllocationTableColumn.values()[column - 1]) {
			case ACCOUNT:
				allocation.setAccount(text);
				// The account's LEI is looked up again from the new account text, so the two stay
				// in step.
				allocation.setAccountLEI(OptionsRfqAllocation.getLei(text));
				break;
			case NOTIONAL_AMOUNT:
				allocation.setNotionalAmount(text);
				break;
			case COUNTER_AMOUNT:
				allocation.setCounterAmount(text);
				break;
			default:
				allocation.setPremiumAmount(text);
			}
			// Refreshing the leg model also redraws this table through the listener set in the
			// constructor, so recalculated amounts show.
			refresh();
		}
	}
}
