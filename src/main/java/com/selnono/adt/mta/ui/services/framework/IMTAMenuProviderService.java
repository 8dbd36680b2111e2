package com.selnono.adt.mta.ui.services.framework;

import com.selnono.adt.framework.services.IService;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Adds items to the menus of the dealing area.
 */
public interface IMTAMenuProviderService extends IService {
	public enum MenuType {
		Training
	}

	/**
	 * @return the items for that menu, or null for none
	 */
	JMenuItem[] getMenuItems(JComponent parent, MenuType menuType);

	boolean isDealingSetupMenuItem();
}
