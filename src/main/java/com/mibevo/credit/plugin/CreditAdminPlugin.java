package com.mibevo.credit.plugin;

import com.mibevo.credit.CreditAdminPanel;
import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;

import org.apache.log4j.Logger;

/**
 * Credit administration in the main window: its navigation item shows the credit screen, and the
 * Credit-Admin service connects once the user has logged in to the program.
 */
public class CreditAdminPlugin implements ApplicationPlugin {

	private static final Logger logger = Logger.getLogger(CreditAdminPlugin.class.getName());

	public static final Id CREDIT_ADMIN_PLUGIN = new Id("CreditAdmin");
	public static final Id CREDIT_ADMIN_PANEL = new Id("CreditAdminPanel");

	@Override
	public void init(PluginContainer pluginContainer) {
		NavigationItem item = new NavigationItem();
		item.setLabel("Credit");
		pluginContainer.addNavigationItem(CREDIT_ADMIN_PANEL, item);
		pluginContainer.addPanel(CREDIT_ADMIN_PANEL, CreditAdminPanel.getInstance());
	}

	@Override
	public void initialize(PluginContainer pluginContainer) {
		CreditAdminService.getInstance().connect();
	}

	@Override
	public Id getId() {
		return CREDIT_ADMIN_PLUGIN;
	}

	/**
	 * Logs out of the Credit-Admin server, waiting a little for it.
	 */
	@Override
	public void stop() {
		CreditAdminService service = CreditAdminService.getInstance();
		service.disconnect();
		try {
			service.disconnectThread.join(3000);
		} catch (InterruptedException e) {
			logger.warn("Interrupted while logging out of the Credit-Admin server");
		}
	}

	@Override
	public boolean shouldPromptForReloginPassword() {
		return false;
	}

	@Override
	public void sessionStateChanged(AAASession session) {
	}
}
