package com.mibevo.ems.ui.misc.orderentry;

/**
 * The type and venue row of a user who trades on Price Stream only.
 */
public class QFSingleVenuePanel extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public QFSingleVenuePanel(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {"Price Stream"};
	}
}
