package com.tr.galsarel.updater;

import java.awt.Component;

/**
 * A page of the updater wizard: a display panel above a button panel.
 */
public abstract class FxtUpdaterView {

	protected final FxtUpdaterWizard updaterWizard;

	public FxtUpdaterView(FxtUpdaterWizard updaterWizard) {
		this.updaterWizard = updaterWizard;
	}

	public abstract Component createDisplayPanel();

	/**
	 * @param rightOffset the empty space right of the buttons
	 */
	public abstract Component createButtonPanel(int rightOffset);
}
