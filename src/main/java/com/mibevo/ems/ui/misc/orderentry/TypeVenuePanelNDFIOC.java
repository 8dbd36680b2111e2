package com.mibevo.ems.ui.misc.orderentry;

/**
 * The venue row of an IOC NDF order, which has no type choice and no Best.
 */
public class TypeVenuePanelNDFIOC extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public TypeVenuePanelNDFIOC(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected String[] getAvailableVenues() {
		return new String[] {"Matching", "Price Stream", "Order Book"};
	}

	@Override
	protected void applySpecialRequirements() {
		typeLabel.setVisible(false);
		typeCombo.setVisible(false);
	}
}
