/*
 * Registers the Liquidity navigation item and the matching grid panel with the plugin container.
 * Each navigation to that panel starts an EMS login on a background thread, unless a connection is
 * ready or an attempt is still running. init must run first, since connect uses the context and
 * grid panel it stores. A connection failure is logged and shown in the grid panel on the event
 * thread. stop clears the grid model and disconnects.
 */
package com.mibevo.liquidity.client.ui;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.preferences.GuiEmsLocalPreferences;
import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.IApplicationContext;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationEvent;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.container.fxt.FXTApplicationServiceSessionHelper;
import com.mibevo.gui.container.fxt.FXTServiceType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;

import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Liquidity in the main window: its navigation item shows the matching grid, which logs in to the
 * EMS server the first time it is shown (under single sign-on with the session's token for it).
 */
public class LiquidityPlugin implements ApplicationPlugin {

    private static final Logger logger = Logger.getLogger(LiquidityPlugin.class.getName());

    public static final Id LIQUIDITY_PLUGIN = new Id("Liquidity");
    public static final Id LIQUIDITY_PANEL = new Id("LiquidityPanel");

    private MatchingGridPanel gridPanel;
    private IApplicationContext context;
    /**
     * The thread of the latest login attempt. It is kept so that navigating again while it is
     * alive starts no second attempt.
     */
    private Thread connecting;

    @Override
    public void init(PluginContainer pluginContainer) {
        context = pluginContainer.getApplicationContext();
        gridPanel = new MatchingGridPanel();
        NavigationItem item = new NavigationItem();
        item.setLabel("Liquidity");
        pluginContainer.addNavigationItem(LIQUIDITY_PANEL, item);
        pluginContainer.addPanel(LIQUIDITY_PANEL, gridPanel);
        // The listener hears every navigation event. Only NAVIGATE_TO with the liquidity panel as
        // target calls connect, which then decides whether a login is needed.
        pluginContainer.addNavigationListener(e -> {
            if (e.getEventType() == NavigationEvent.EventType.NAVIGATE_TO && LIQUIDITY_PANEL.equals(e.getToId())) {
                connect();
            }
        });
    }

    /** The sound alerts of fills and rejections play the bundled clips. */
    @Override
    public void initialize(PluginContainer pluginContainer) {
        GuiEmsLocalPreferences.getInstance().setMyFillSoundAlertPath("fill.wav", false);
        GuiEmsLocalPreferences.getInstance().setRejectOrderSoundAlertPath("reject.wav", false);
    }

    /** Logs the user in to the EMS server, unless that is done or under way. */
    private synchronized void connect() {
        // The check and the thread start are guarded by the method's lock. Two navigations
        // therefore cannot both find no live thread and start two attempts.
        if (EmsServerConnector.getInstance().isReady() || (connecting != null && connecting.isAlive())) {
            return;
        }
        final String host = FXTApplicationParameters.EMS_HOST.getValue();
        final int port = FXTApplicationParameters.EMS_PORT.getValue();
        gridPanel.showConnecting("Connecting to the EMS server at " + host + ":" + port);
        // User id and password are copied into new strings on the calling thread, before the
        // worker starts; a null password becomes an empty string.
        final String user = new String(context.getUserId());
        final String password = context.getPassword() == null ? "" : new String(context.getPassword());
        // The thread is named "ems-connect" and does the blocking connect away from the calling
        // thread.
        connecting = new Thread(() -> {
            try {
                // Under AAA the session helper's EMS service password is sent instead of the
                // user's own password.
                EmsServerConnector.getInstance().connect(host, port, user, FXTApplicationServiceSessionHelper.isAAA()
                        ? FXTApplicationServiceSessionHelper.getFXTServicePassword(FXTServiceType.FXT_EMS) : password);
            } catch (IOException e) {
                logger.error("Cannot reach the EMS server at " + host + ":" + port, e);
                // The panel is updated through invokeLater because this code runs on the worker
                // thread. Only IOException is caught here.
                SwingUtilities.invokeLater(() -> gridPanel.showConnecting("The EMS server cannot be reached: " + e.getMessage()));
            }
        }, "ems-connect");
        connecting.start();
    }

    @Override
    public Id getId() {
        return LIQUIDITY_PLUGIN;
    }

    public MatchingGridPanel getGridPanel() {
        return gridPanel;
    }

    @Override
    public void stop() {
        // The grid model is cleared before the connection is dropped.
        MatchingGridModel.getInstance().clear();
        EmsServerConnector.getInstance().disconnect();
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
