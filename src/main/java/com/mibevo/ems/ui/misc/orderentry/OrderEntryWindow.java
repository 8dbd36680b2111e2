package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The order entry window of a quote hit on the grid: the flow control strip (type, venue, tip,
 * post venue) over the ticket panel of the type.
 */
public class OrderEntryWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private final OrderEntryTicketTabPanel ticketTabPanel;

	public OrderEntryWindow(CurrencyPairFrameInterface proxy, IOrderEntryTicketModel ticketModel) {
		super(ticketModel.getBuySell() + " " + ticketModel.getCcyPair()
				+ (ticketModel.getType() == OrderType.WATCH ? " (watch)" : ticketModel.getType() == OrderType.WATCH_AND_POST ? " (watch and post)" : ""));
		setName("OrderEntryWindow");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		OrderEntryFlowControlPanel flowControlPanel = new OrderEntryFlowControlPanel();
		OrderEntryFlowControlPanelController controller = new OrderEntryFlowControlPanelController(flowControlPanel);
		ticketTabPanel = new OrderEntryTicketTabPanel(this, proxy, ticketModel, controller);
		controller.setOrderEntryTicketTabPanel(ticketTabPanel);
		getContentPane().add(flowControlPanel, BorderLayout.NORTH);
		getContentPane().add(ticketTabPanel, BorderLayout.CENTER);
		ticketTabPanel.addAppropriateOrderEntryWindow(OrderEntryFlowOrderType.convertOrderType(ticketModel.getType()));
		pack();
	}

	/**
	 * Packs once the ticket tab holds a ticket panel. A ticket panel packs its window at the end of
	 * its constructor, before the tab shows it, and the first pack sets the native window's size.
	 */
	@Override
	public void pack() {
		if (ticketTabPanel.getComponentCount() > 0) {
			super.pack();
		}
	}

	/** Opens the ticket of a quote hit, for a limit, a watch or a watch and post order, beside the component hit. */
	public static OrderEntryWindow open(CurrencyPairFrameInterface proxy, OrderType orderType, Component near) {
		OrderEntryWindow window = new OrderEntryWindow(proxy, new OrderEntryTicketModel(proxy, orderType));
		window.setLocationRelativeTo(near);
		window.setVisible(true);
		return window;
	}

	public OrderEntryTicketTabPanel getTicketTabPanel() {
		return ticketTabPanel;
	}
}
