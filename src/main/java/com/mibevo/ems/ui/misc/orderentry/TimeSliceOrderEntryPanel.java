/*
 * Builds a ticket that states the order from the ticket model in one line, shows the slice venue
 * in a disabled VenuePanel combo, and places the order through PlaceOrderAction when Place Order
 * is pressed. setSelectedVenue is how the venue is set; it also copies the model's venue into the
 * liquidity source and destination, which placeOrder reads back from the model into the record.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A time slice ticket: the order's amount is worked in slices on the chosen venue.
 */
public class TimeSliceOrderEntryPanel extends AbstractOrderEntryTicketPanel {

	private static final long serialVersionUID = 1L;

	private final VenuePanel pnVenue = new VenuePanel();
	private final ButtonsPanel pnButtons = new ButtonsPanel();

	public TimeSliceOrderEntryPanel(final JFrame frame, CurrencyPairFrameInterface proxy,
			final IOrderEntryTicketModel ticketModel) {
		super(proxy, ticketModel);
		setLayout(new BorderLayout(0, 4));
		setName("OrderEntry_TimeSlice");
		JPanel order = new JPanel(new BorderLayout());
		// The quantity is formatted with the default locale's grouping, e.g. 1000000 reads
		// 1,000,000 in an English locale.
		order.add(new JLabel(ticketModel.getBuySell() + " "
				+ NumberFormat.getNumberInstance().format(new BigDecimal(ticketModel.getQuantity())) + " "
				+ ticketModel.getDealtCcy() + " of " + ticketModel.getCcyPair() + " in time slices"), BorderLayout.NORTH);
		order.add(pnVenue, BorderLayout.CENTER);
		add(order, BorderLayout.CENTER);
		add(pnButtons, BorderLayout.SOUTH);
		// Each press builds a new PlaceOrderAction, which disposes this frame once the order has
		// been sent.
		pnButtons.getBtPlaceOrder().addActionListener(e -> new PlaceOrderAction(frame, ticketModel).placeOrder());
		pnButtons.getBtCancel().addActionListener(e -> frame.dispose());
	}

	public JPanel getPnVenue() {
		return pnVenue;
	}

	public ButtonsPanel getPnButtons() {
		return pnButtons;
	}

	/** Takes the venue, by its shown name or "TRM", as the slices' venue. */
	public void setSelectedVenue(String venue) {
		// "TRM" is shown as "Matching"; any other name is used as given, e.g. "Order Book" selects
		// Order Book.
		String display = "TRM".equals(venue) ? "Matching" : venue;
		pnVenue.getCbVenue().setSelectedItem(display);
		// The model's venue is read back after populateOrderTypeAcces, and that value, not the
		// argument, becomes the liquidity source and destination.
		ticketModel.populateOrderTypeAcces(display);
		ticketModel.setLiquiditySource(ticketModel.getVenue());
		ticketModel.setDestination(ticketModel.getVenue());
	}
}
