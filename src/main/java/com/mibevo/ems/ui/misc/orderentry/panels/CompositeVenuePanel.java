package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.ui.misc.orderentry.AbstractOrderEntryPanel;
import com.mibevo.ems.ui.misc.orderentry.TypeVenuePanel;

/**
 * The type and venue row of a quote on several venues: Best and each venue.
 */
public class CompositeVenuePanel extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public CompositeVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {BEST, "Matching", "Price Stream", "Order Book"};
	}
}
