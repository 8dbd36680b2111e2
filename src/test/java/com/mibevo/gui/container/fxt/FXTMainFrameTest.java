/*
 * Starts the main frame with single sign-on for a given user, building, initializing and showing
 * it on the event thread. It then waits until that window is shown and the resting orders plugin's
 * tree table holds at least one row from the server's snapshot. The server is stopped in finally
 * even when a wait times out.
 */
package com.mibevo.gui.container.fxt;

import static com.mibevo.gui.container.SwingTestSupport.*;

import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.restingorders.ui.orders.RestingOrdersTreeTable;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;

import org.junit.Test;

import stubs.StandInServer;

/**
 * The main window under single sign-on, started as Mibevo.main starts it, against the in-process
 * stand-in server.
 */
public class FXTMainFrameTest {

    @Test
    public void signOnLogsInToTheTradingServerAndTheBlotterFillsFromTheSnapshot() throws Exception {
        System.setProperty("fxt.sso.logon", "true");
        System.setProperty("fxt.sso.user", "bob");
        StandInServer server = TradingFixture.startServer();
        try {
            later(() -> {
                FXTMainFrame frame = new FXTMainFrame();
                // Version details are sent before the frame is registered as the plugin container
                // and initialized.
                frame.sendVersionDetailsToServer();
                Mibevo.setPluginContainer(frame);
                frame.initialize();
                frame.pack();
                frame.setVisible(true);
            });
            waitUntil("main window", () -> shownWindow(FXTMainFrame.class, null) != null);
            RestingOrdersPlugin plugin = (RestingOrdersPlugin) Mibevo.getPluginContainer()
                    .getPlugin(IdTradingPlugin.RESTING_ORDERS_PLUGIN);
            // A row count above zero is the only check made on the snapshot's contents.
            waitUntil("the snapshot's orders", () -> find(plugin.getPanel(), RestingOrdersTreeTable.class, null).getRowCount() > 0);
        } finally {
            server.stop();
        }
    }
}
