/*
 * Sets up the dealing plugin: init registers the services on one services manager, starts them and
 * adds a navigation item whose selection calls show. initialize then takes the main frame, logs
 * each statistics service in and builds the dealing panel, which show needs, so initialize must
 * run before the first navigation. The panel's toggle callback moves it between the bottom of the
 * main frame and a separate docking window, and a DOCKED event from that window puts it back. stop
 * releases the window, the panel and then the services.
 */
package com.selnono.mta.mibevo.plugin;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.DockEvent;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.dealing.session.DealingSessionService;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersisterService;
import com.selnono.adt.mta.statistics.AStatisticsService;
import com.selnono.adt.mta.statistics.StatisticsManagerService;
import com.selnono.adt.mta.statistics.aggregator.OpsConsoleAggregatorService;
import com.selnono.adt.mta.statistics.config.OpsConsoleMetaDataService;
import com.selnono.adt.mta.statistics.generator.EikonDmStatisticsGeneratorProviderService;
import com.selnono.adt.mta.statistics.generator.FXTClientStatisticsGeneratorProviderService;
import com.selnono.adt.mta.statistics.uploader.OpsConsoleUploaderService;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.services.externalcall.MTAExternalCallService;
import com.selnono.adt.mta.ui.services.help.MTATrainingMenuService;
import com.selnono.adt.mta.ui.services.hotkey.DealingConversationHotkeyProcessorService;
import com.selnono.adt.mta.ui.services.hotkey.MTAHotkeyDispatcherService;
import com.selnono.adt.mta.ui.services.trackers.MTAConversationTrackerService;
import com.selnono.adt.mta.ui.services.trackers.MTAInsertLineModeTrackerService;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The dealing conversations plugin: it creates the MTA services manager and registers its
 * services, and its navigation item shows the dealing area docked at the bottom of the main
 * window. The area's undock button moves it into a window of its own, whose dock button or close
 * brings it back.
 */
public class MTAPlugin implements ApplicationPlugin {

    private static final Logger logger = Logger.getLogger(MTAPlugin.class);

    /**
     * Owned by this plugin: filled in init, queried in initialize and torn down in stop.
     */
    private final FrameworkServicesManager servicesManager = new FrameworkServicesManager();
    /**
     * Null until initialize runs, as is panel.
     */
    private JFrame mainFrame;
    private MTADealingPanel panel;
    /**
     * Non-null only while the area is undocked; show and toggleDocking use it to tell the two
     * states apart.
     */
    private MTAFXAllDockingMotionFrame undockedFrame;
    /**
     * Set on the first navigation only, so later navigations do not add the panel to the main
     * frame again.
     */
    private boolean shown;

    @Override
    public void init(PluginContainer pluginContainer) {
        servicesManager.registerService(new MTAConversationTrackerService());
        servicesManager.registerService(new MTAInsertLineModeTrackerService());
        servicesManager.registerService(new MTAHotkeyDispatcherService());
        servicesManager.registerService(new DealingSessionService());
        servicesManager.registerService(new DealingConversationHotkeyProcessorService());
        servicesManager.registerService(new MTAExternalCallService());
        servicesManager.registerService(new MTATrainingMenuService());
        servicesManager.registerService(new SSOPreferencePersisterService());
        servicesManager.registerService(new StatisticsManagerService());
        servicesManager.registerService(new OpsConsoleMetaDataService());
        servicesManager.registerService(new FXTClientStatisticsGeneratorProviderService());
        servicesManager.registerService(new EikonDmStatisticsGeneratorProviderService());
        servicesManager.registerService(new OpsConsoleAggregatorService());
        servicesManager.registerService(new OpsConsoleUploaderService());
        servicesManager.registerService(new com.selnono.desktopagent.services.keyboard.D3000KeyboardServiceImpl());
        // Runs after every registration above, so the services are started together as one set.
        servicesManager.initialiseServices();

        NavigationItem item = new NavigationItem();
        item.setLabel(MTAResources.getInstance().getMessage("navigation.label"));
        pluginContainer.addNavigationItem(IdMTAPlugin.MTA_PANEL, item);
        pluginContainer.addNavigationListener(e -> {
            // Compared by identity, so only the IdMTAPlugin.MTA_PANEL instance itself triggers
            // show.
            if (e.getToId() == IdMTAPlugin.MTA_PANEL) {
                show();
            }
        });
    }

    @Override
    public void initialize(PluginContainer pluginContainer) {
        mainFrame = pluginContainer.getFrame();
        // create() is called once per statistics service, so each one logs in with the login
        // profile of a protocol made just for it.
        for (AStatisticsService service : servicesManager.getServicesList("MTAPlugin", AStatisticsService.class)) {
            service.performLogin(FXTAccessProtocolFactory.getInstance().create().getLoginProfile());
        }
        // toggleDocking is handed to the panel as its callback; it is the only path in this class
        // into undocking.
        panel = new MTADealingPanel(servicesManager, this::toggleDocking);
    }

    public MTADealingPanel getPanel() {
        return panel;
    }

    /** @return the window of the undocked area, or null while it is docked */
    public MTAFXAllDockingMotionFrame getUndockedFrame() {
        return undockedFrame;
    }

    /** Shows the area: docked the first time, else brings its window to the front. */
    private void show() {
        // While docked after the first show, nothing more happens; while undocked, the window is
        // raised instead.
        if (!shown) {
            shown = true;
            dock();
        } else if (undockedFrame != null) {
            undockedFrame.toFront();
        }
    }

    private void dock() {
        // The content pane has already been laid out, so the added panel only appears after the
        // revalidate and repaint below.
        Container content = mainFrame.getContentPane();
        content.add(panel, BorderLayout.SOUTH);
        panel.setDocked(true);
        content.revalidate();
        content.repaint();
    }

    private void toggleDocking() {
        // A toggle while undocked only starts the window's docking motion; the listener below
        // finishes the move once DOCKED arrives.
        if (undockedFrame != null) {
            undockedFrame.startDocking();
            return;
        }
        logger.info("Undocking the dealing area");
        final MTAFXAllDockingMotionFrame frame = new MTAFXAllDockingMotionFrame(mainFrame, panel);
        frame.setTitle(MTAResources.getInstance().getMessage("frame.title"));
        frame.addDockingListener(e -> {
            if (e.getEventType() == DockEvent.EventType.DOCKED) {
                logger.info("Docking the dealing area");
                frame.close();
                frame.dispose();
                // Cleared before dock() so that the next show or toggle treats the area as docked
                // and does not reuse the disposed window.
                undockedFrame = null;
                dock();
            }
        });
        // Set before the window is shown, so a toggle that arrives during the undocking motion
        // goes to startDocking rather than opening a second window.
        undockedFrame = frame;
        panel.setDocked(false);
        // The area leaves the main frame, so its content pane is laid out again and repainted.
        mainFrame.getContentPane().revalidate();
        mainFrame.getContentPane().repaint();
        frame.setVisible(true);
        frame.startUndocking();
    }

    @Override
    public Id getId() {
        return IdMTAPlugin.MTA;
    }

    @Override
    public void stop() {
        // The null checks cover a stop that comes while the area is docked, or before initialize
        // has built the panel; the services are destroyed last, after the panel that was given
        // them.
        if (undockedFrame != null) {
            undockedFrame.dispose();
        }
        if (panel != null) {
            panel.destroy();
        }
        servicesManager.destroyServices();
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    /**
     * Session changes are ignored, and a relogin never asks for the password again.
     */
    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
