package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.ui.misc.orderentry.AbstractOrderEntryPanel;
import com.mibevo.ems.ui.misc.orderentry.TypeVenuePanel;

/**
 * The type and venue row of a watch order on a quote on several venues; Price Stream takes no watch orders.
 */
public class CompositeWatchVenuePanel extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public CompositeWatchVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {BEST, "Matching", "Order Book"};
	}
}
