package com.mibevo.gui.container;

import com.mibevo.gui.container.eikon.plugin.TCAPlugin;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.gui.floating.FloatComponentInfo;
import com.mibevo.gui.floating.FloatContainerInfo;
import com.mibevo.gui.floating.FloatDockInfo;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.selnono.mta.mibevo.plugin.IdMTAPlugin;
import com.selnono.mta.mibevo.plugin.MTAFXAllDockingMotionFrame;
import com.selnono.mta.mibevo.plugin.MTAPlugin;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The layout of the main window's floating windows, the undocked dealing area and the TCA window,
 * as floating layout descriptors, saved when the main window closes.
 */
public final class FloatingWindowsLayout {

    private static final Logger logger = Logger.getLogger(FloatingWindowsLayout.class);

    /** The file of the layout in the home folder. */
    public static final String FILE_NAME = "FloatingLayout.properties";

    private FloatingWindowsLayout() {
    }

    /**
     * Describes the floating windows of the container's plugins and writes them to the user's
     * preferences (node "floating" of this package) and to the file in the home folder, in place
     * of the layout saved before.
     */
    public static void save(PluginContainer container) {
        List<FloatDockInfo> docks = new ArrayList<FloatDockInfo>();
        ApplicationPlugin mta = container.getPlugin(IdMTAPlugin.MTA);
        if (mta instanceof MTAPlugin && ((MTAPlugin) mta).getUndockedFrame() != null) {
            MTAFXAllDockingMotionFrame frame = ((MTAPlugin) mta).getUndockedFrame();
            docks.add(describe(docks.size(), frame, mta.getId(), frame.isPinningEnabled()));
        }
        ApplicationPlugin tca = container.getPlugin(IdTradingPlugin.TCA_PLUGIN);
        if (tca instanceof TCAPlugin && ((TCAPlugin) tca).getFrame() != null) {
            docks.add(describe(docks.size(), ((TCAPlugin) tca).getFrame(), tca.getId(), false));
        }
        Properties properties = new Properties();
        try {
            Preferences.userNodeForPackage(FloatingWindowsLayout.class).node("floating").removeNode();
            Preferences layout = Preferences.userNodeForPackage(FloatingWindowsLayout.class).node("floating");
            for (FloatDockInfo dock : docks) {
                logger.info("Floating window: " + dock.toXML());
                dock.writeInfoTo(layout);
                dock.writeInfoTo(properties);
            }
            layout.flush();
            try (OutputStream out = new FileOutputStream(new File(MibeVoEnviroment.getInstance().getHomeDirectory(), FILE_NAME))) {
                properties.store(out, "Floating windows");
            }
        } catch (BackingStoreException | IOException e) {
            logger.error("Cannot save the floating windows", e);
        }
    }

    /**
     * A floating window as a dock at its bounds, holding a container of the window's state with
     * the plugin's content as its component; their ids count on from the dock's index.
     */
    private static FloatDockInfo describe(int index, JFrame window, Id pluginId, boolean pinVisible) {
        Rectangle bounds = window.getBounds();
        FloatDockInfo dock = new FloatDockInfo(Integer.toString(3 * index + 1), bounds.x, bounds.y, bounds.width,
                bounds.height, pinVisible, window.isAlwaysOnTop());
        FloatContainerInfo container = new FloatContainerInfo(Integer.toString(3 * index + 2));
        container.setPropertyValue("cont_state", Integer.toString(window.getExtendedState()));
        FloatComponentInfo component = new FloatComponentInfo(Integer.toString(3 * index + 3));
        component.setFieldValue("comp_plugin_id", pluginId.toString());
        container.addComponent(component);
        dock.addContainer(container);
        return dock;
    }
}
