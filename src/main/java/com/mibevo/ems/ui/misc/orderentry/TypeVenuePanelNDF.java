package com.mibevo.ems.ui.misc.orderentry;

/**
 * The type and venue row of an NDF, which does not trade on Best.
 */
public class TypeVenuePanelNDF extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public TypeVenuePanelNDF(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {"Matching", "Price Stream", "Order Book"};
	}
}
