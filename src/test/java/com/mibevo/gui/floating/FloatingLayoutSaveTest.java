/*
 * Runs the full program, opens the dealing area, undocks it and pins the undocked frame. It then
 * saves the floating layout and reads it back from both the preferences tree and the layout file
 * in the home directory. The preferences factory property is set first, before the program starts.
 * Pinning, saving and reading the bounds happen in one event-thread task, so the bounds compared
 * are the ones that were saved.
 */
package com.mibevo.gui.floating;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.ems.ui.preferences.GuiEmsMemoryBasedFactory;
import com.mibevo.gui.container.FloatingWindowsLayout;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.mta.mibevo.plugin.IdMTAPlugin;
import com.selnono.mta.mibevo.plugin.MTAPlugin;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * The main window's floating windows, here the undocked and pinned dealing area, saved as a
 * floating layout to the preferences and to the layout file.
 */
public class FloatingLayoutSaveTest {

	@Test
	public void theUndockedDealingAreaIsSavedAsAFloatingDock() throws Exception {
		System.setProperty("java.util.prefs.PreferencesFactory", GuiEmsMemoryBasedFactory.class.getName());
		MibevoMainFrame frame = TradingFixture.start();
		// The home directory is created before saving, since the layout file is read from it
		// below.
		MibeVoEnviroment.getInstance().createHomeDirectory();
		MTAPlugin plugin = (MTAPlugin) frame.getPlugin(IdMTAPlugin.MTA);
		onEdt(() -> {
			frame.navigateTo(IdMTAPlugin.MTA_PANEL);
			return null;
		});
		// A positive height shows the panel has been laid out.
		waitUntil("the dealing area", () -> plugin.getPanel().getHeight() > 0);
		onEdt(() -> {
			button(plugin.getPanel(), "Undock").doClick();
			return null;
		});
		waitUntil("the undocked dealing area", () -> plugin.getUndockedFrame() != null);
		Rectangle bounds = onEdt(() -> {
			plugin.getUndockedFrame().setPinned(true);
			FloatingWindowsLayout.save(frame);
			return plugin.getUndockedFrame().getBounds();
		});

		Preferences dock = Preferences.userNodeForPackage(FloatingWindowsLayout.class).node("floating/float_dock.1");
		assertEquals("" + bounds.width, dock.get("dock_width", null));
		assertEquals("true", dock.get("dock_pinned", null));
		assertEquals("MTA", dock.node("children/float_cont.2/children/float_comp.3").get("comp_plugin_id", null));

		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(
				new File(MibeVoEnviroment.getInstance().getHomeDirectory(), FloatingWindowsLayout.FILE_NAME))) {
			properties.load(in);
		}
		// Both trailing flags are true because the pin shows and the frame is pinned.
		assertEquals(bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height + ",true,true,",
				properties.getProperty("float.dock.fields.F1"));
		assertEquals("0", properties.getProperty("float.cont.props.F2"));
		// The component's fields are parent id 2, an empty flags value and the plugin id MTA.
		assertEquals("2,,MTA", properties.getProperty("float.comp.fields.F3"));
		// With no key for id 4, the layout holds just the dock, its container and its component.
		assertNull(properties.getProperty("float.dock.fields.F4"));
	}
}
