package com.selnono.adt.framework.services;

import javax.swing.JComponent;

/**
 * A view handed to a presenter: its component, and the services manager the presenter works with.
 */
public interface IViewableService {
	public JComponent getViewableComponent();

	public IFrameworkServicesManager getServicesManager();
}
