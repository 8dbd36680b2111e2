/*
 * Runs the credit admin plugin inside a main frame whose login is replaced so it supplies fixed
 * credentials. The test waits until the plugin's service has connected and the first tree table
 * shows one row. It then stops the plugin and checks that it is both disconnected and logged off.
 * The server address reaches the plugin through the fxt.creditAdmin.url system property, which is
 * set before the parameter fetcher's init reads the system properties.
 */
package com.mibevo.credit.plugin;

import static com.mibevo.credit.CreditTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevo.credit.Communicator;
import com.mibevo.credit.CreditAdminPanel;
import com.mibevo.credit.CreditTestSupport;
import com.mibevo.gui.component.treetable.JTreeTable;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CreditAdminPluginTest {

	/** The client and the trader tree tables. */
	private static List<JTreeTable> tables(Container container, List<JTreeTable> tables) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTreeTable) {
				tables.add((JTreeTable) component);
			} else if (component instanceof Container) {
				tables((Container) component, tables);
			}
		}
		return tables;
	}

	@SuppressWarnings("serial")
	@Test
	public void connectsAfterLoginShowsTheCreditLinesAndDisconnects() throws Exception {
		System.setProperty("fxt.creditAdmin.url", CreditTestSupport.startServer());
		System.setProperty(MibeVoEnviroment.ENVIRONMENT_PROPERTY, "DEV");
		new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
		MibeVoEnviroment.createInstance(new String[0]);
		final MibevoMainFrame[] frame = new MibevoMainFrame[1];
		final CreditAdminPlugin plugin = new CreditAdminPlugin();
		// The frame is built, wired to the plugin, shown and navigated on the event thread in a
		// single step.
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MibevoMainFrame() {
				@Override
				protected void login() {
					// The overridden login fills the frame's credentials array instead of asking
					// the user.
					credentials[0] = "bob";
					credentials[1] = "secret";
				}
			};
			Mibevo.setPluginContainer(frame[0]);
			plugin.init(frame[0]);
			plugin.initialize(frame[0]);
			frame[0].pack();
			frame[0].setVisible(true);
			frame[0].navigateTo(CreditAdminPlugin.CREDIT_ADMIN_PANEL);
		});
		CreditAdminService service = CreditAdminService.getInstance();
		// The tables are collected right away, so the wait below reads row counts from tables that
		// already exist.
		final List<JTreeTable> tables = tables(CreditAdminPanel.getInstance(), new ArrayList<JTreeTable>());
		// await treats an exception from the condition as not yet met, so an empty table list
		// simply keeps it waiting.
		await(() -> service.isConnected() && tables.get(0).getRowCount() == 1);
		assertEquals("MibeVo Bank", tables.get(0).getValueAt(0, 1));
		assertEquals("MibeVo Bank", tables.get(1).getValueAt(0, 1));
		assertTrue(CreditAdminPanel.getInstance().isShowing());

		// stop runs on the test thread, and the checks right after it expect the disconnect and
		// logoff to have finished by the time it returns.
		plugin.stop();
		assertFalse(service.isConnected());
		assertFalse(Communicator.getInstance().isLoggedOn());
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}
}
