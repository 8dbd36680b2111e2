package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The body of the order entry window: the ticket panel of the order type chosen on the flow
 * control strip, built anew for each type.
 */
public class OrderEntryTicketTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JFrame frame;
	private final CurrencyPairFrameInterface proxy;
	private final IOrderEntryTicketModel ticketModel;
	private final OrderEntryFlowControlPanelController controller;
	private JComponent current;
	private AbstractOrderEntryPanel orderEntryPanel;
	private ButtonsPanel pnButtons;
	private Venue venue;

	public OrderEntryTicketTabPanel(JFrame frame, CurrencyPairFrameInterface proxy, IOrderEntryTicketModel ticketModel,
			OrderEntryFlowControlPanelController controller) {
		super(new BorderLayout());
		this.frame = frame;
		this.proxy = proxy;
		this.ticketModel = ticketModel;
		this.controller = controller;
	}

	/** The venue selected on the strip, which a new ticket panel starts on. */
	public void setVenue(Venue venue) {
		this.venue = venue;
	}

	/**
	 * Shows the ticket panel of the order type: the time slice panel, the watch panel, or the
	 * order entry panel of the type; ERROR, for a type the strip does not offer, keeps the model's
	 * type. The previous order entry panel is released once it is replaced.
	 */
	public void addAppropriateOrderEntryWindow(OrderEntryFlowOrderType type) {
		OrderType orderType = type == OrderEntryFlowOrderType.ERROR ? ticketModel.getType() : OrderType.getOrderType(type.getName());
		ticketModel.setType(orderType);
		if (venue != null) {
			ticketModel.populateOrderTypeAcces(venue.toString());
		}
		if (orderType == OrderType.TIME_SLICE) {
			TimeSliceOrderEntryPanel timeSlice = new TimeSliceOrderEntryPanel(frame, proxy, ticketModel);
			pnButtons = timeSlice.getPnButtons();
			show(timeSlice);
			controller.setAbstractOrderEntryTicketPanel(timeSlice);
			return;
		}
		AbstractOrderEntryPanel previous = orderEntryPanel;
		orderEntryPanel = orderType == OrderType.WATCH
				? new WatchOrderEntryPanel(frame, proxy, ticketModel, orderType, ticketModel.getSubType())
				: new AbstractOrderEntryPanel(frame, proxy, ticketModel, orderType, ticketModel.getSubType());
		pnButtons = null;
		show(orderEntryPanel);
		controller.setAbstractOrderEntryTicketPanel(null);
		controller.setAbstractOrderEntryPanel(orderEntryPanel);
		if (previous != null) {
			SwingUtilities.invokeLater(previous::releaseResources);
		}
	}

	private void show(JComponent panel) {
		if (current != null) {
			remove(current);
		}
		current = panel;
		add(panel, BorderLayout.CENTER);
		revalidate();
		frame.pack();
	}

	/** The order entry panel shown, or the last one before a time slice panel. */
	public AbstractOrderEntryPanel getOrderEntryPanel() {
		return orderEntryPanel;
	}

	/** The buttons of the time slice panel; null for other ticket panels. */
	public ButtonsPanel getPnButtons() {
		return pnButtons;
	}
}
