package com.mibevo.ems.ui.misc.orderentry;

/**
 * The type and venue row of a metal, which trades on Price Stream.
 */
public class TypeVenuePanelMetal extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public TypeVenuePanelMetal(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {"Price Stream"};
	}
}
