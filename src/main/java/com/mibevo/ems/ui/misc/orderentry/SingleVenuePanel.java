package com.mibevo.ems.ui.misc.orderentry;

/**
 * The type and venue row of a quote on one venue: that venue only.
 */
public class SingleVenuePanel extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public SingleVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {orderEntryPanel.getVenue()};
	}
}
