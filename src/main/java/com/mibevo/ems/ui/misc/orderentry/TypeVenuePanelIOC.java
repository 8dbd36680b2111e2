package com.mibevo.ems.ui.misc.orderentry;

/**
 * The venue row of an IOC order, which has no type choice.
 */
public class TypeVenuePanelIOC extends TypeVenuePanel {

	private static final long serialVersionUID = 1L;

	public TypeVenuePanelIOC(AbstractOrderEntryPanel orderEntryPanel) {
		super(orderEntryPanel);
	}

	@Override
	protected void applySpecialRequirements() {
		typeLabel.setVisible(false);
		typeCombo.setVisible(false);
	}
}
