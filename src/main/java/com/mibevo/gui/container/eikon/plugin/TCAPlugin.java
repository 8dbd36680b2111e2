/*
 * Adds a left-navigation item to the plugin container when the user has a login profile and the
 * required subrole, and opens one browser-panel window when that item is navigated to. The
 * window's address comes from a launcher access URI whose {target} and {token} placeholders are
 * filled with a resolved, URL-encoded page address and a session token. The navigation listener
 * and the window-closing handler share the frame field: null means no window, so the first
 * navigation builds one and later navigations reuse it until it is closed. The listener exists
 * only after init has run.
 */
package com.mibevo.gui.container.eikon.plugin;

import com.mibevo.eikon.EikonURLListener;
import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationEvent;
import com.mibevo.gui.container.NavigationEventListener;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.eikon.EikonPanel;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.mibevo.gui.desktop.api.AppUserRoles;
import com.mibevo.gui.desktop.api.UserProperties;
import com.mibevo.gui.mcfloat.api.ManagedComponentEvent;
import com.mibevo.gui.mcfloat.api.ManagedComponentListener;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.plugin.IdTradingPanel;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.teamdev.jxbrowser.chromium.Browser;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.adt.mta.sso.IService;
import com.dortevan.adt.mta.sso.ServiceType;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class TCAPlugin implements ApplicationPlugin, ManagedComponentListener {

    protected static final Logger logger = Logger.getLogger(TCAPlugin.class.getName());
    private final CopyOnWriteArraySet<EikonPanelFactory> factories = new CopyOnWriteArraySet<EikonPanelFactory>();
    private PluginContainer pluginContainer;
    /**
     * Null before the first navigation, after the window is closed, or after a failed build; the
     * navigation listener tests it to decide whether to build a new window.
     */
    JFrame frame = null;
    /**
     * Replaced each time a window is built; the closing handler calls onClose on the panel that
     * belongs to the current window.
     */
    EikonPanel eikonPanel;
    Browser browser;

    public TCAPlugin() {
        logger.error("Starting Eikon Plug in....");
    }

    @Override
    public void init(PluginContainer pluginContainer) {
        logger.error("INIT Eikon");
        this.pluginContainer = pluginContainer;
        // Both conditions must hold. The later URI lookup reads the services from this same login
        // profile.
        if (FXTAccessProtocolFactory.getInstance().create().getLoginProfile()!=null
                && AppUserRoles.getInstance().hasSubroleForRole("TCA", "EQA"))
            addTCANavigationItem();

    }

    @Override
    public void initialize(PluginContainer pluginContainer) {
        // Passes the container frame to a static setter, so it applies to EikonPanel as a whole
        // rather than to one panel.
        EikonPanel.setContainerFrame(pluginContainer.getFrame());
    }

    @Override
    public Id getId() {
        return IdTradingPlugin.TCA_PLUGIN;
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }

    ///////////////////////////////////////////////////
    //
    //  ManagedComponentListener
    //

    @Override
    public void actionPerformed(ManagedComponentEvent e) {
    }

    public PluginContainer getPluginContainer(){
        return pluginContainer;
    }

    /** @return the TCA window, or null while it is closed */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * Scans the profile's services in order and returns the first access URI of the first service
     * whose type is the same instance as the one requested. Returns null if no service matches.
     */
    private String getAccessUriForService(ServiceType serviceType){
        IAccessProtocol ssoAPI = FXTAccessProtocolFactory.getInstance().create();
        IService[] services = ssoAPI.getLoginProfile().getServices();
        for (IService service:services) {
            if (service.getServiceType()==serviceType)
                return service.getAccessURI()[0].getURI();
        }
        return null;
    }

    private void addTCANavigationItem() {
        NavigationItem navigationItem = new NavigationItem();
        ImageIcon image = SkinManager.getInstance().getImageIcon("leftnav.tca.image");
        navigationItem.setImage(image.getImage());
        String text = SkinManager.getInstance().getText("leftnav.tca.text");
        navigationItem.setLabel(text);

        // The item is registered under TCA_PANEL, the same id the listener below compares with the
        // event's target.
        pluginContainer.addNavigationItem(IdTradingPanel.TCA_PANEL, navigationItem);
        pluginContainer.addNavigationListener(new NavigationEventListener() {
            @Override
            public void actionPerformed(NavigationEvent navigationEvent) {
                logger.info("\nTCA Plugin: handling navigation event = " + navigationEvent.toString());
                // The listener receives every navigation event. It acts only on NAVIGATE_TO events
                // that target this panel.
                if (navigationEvent.getToId()==IdTradingPanel.TCA_PANEL
                        && navigationEvent.getEventType()==NavigationEvent.EventType.NAVIGATE_TO
                        ){
                    if (frame == null) {
                        try {
                            String aaaUrl = getAccessUriForService(ServiceType.lookup("AAA_Launcher"));
                            String aaaToken = FXTAccessProtocolFactory.getInstance().create().getTokenFor(ServiceType.lookup("AAA_Launcher")).get(0).getValue();
                            String url = FXTAccessProtocolFactory.getInstance().create().resolveCpurl("cpurl://fxt.cp./#/site/NAMEOFCLIENT/views/TCA-Client/LAUNCH").toString();
                            // Only the first placeholder is replaced. For example,
                            // ".../site/NAMEOFCLIENT/views/..." with entity "acme" becomes
                            // ".../site/acme/views/...".
                            url = url.replaceFirst("NAMEOFCLIENT",UserProperties.getInstance().getUserEntity());
                            // The page address is URL-encoded before it goes into the launcher
                            // URI, so "/" becomes "%2F" and "#" becomes "%23". String.replace
                            // fills every {target} occurrence.
                            aaaUrl = aaaUrl.replace("{target}",URLEncoder.encode(url, StandardCharsets.UTF_8.name()));
                            aaaUrl = aaaUrl.replace("{token}",URLEncoder.encode(aaaToken, StandardCharsets.UTF_8.name()));
                            frame = new JFrame("TCA");
                            eikonPanel = new EikonPanel(aaaUrl, null, "TCA Page", null, false);
                            eikonPanel.addURLListener(new EikonURLListener (){
                                @Override
                                public void urlChanged (String url){
                                    // Keeps the window title in step with the page the panel is
                                    // currently showing.
                                    frame.setTitle("TCA - "+url);
                                }
                            });
                            // The panel is marked ready before it is placed in the frame and
                            // before the frame is shown.
                            eikonPanel.ready();
                            frame.getContentPane().add(eikonPanel);
                            frame.setSize(new Dimension(600, 600));
                            frame.addWindowListener(new WindowAdapter() {
                                @Override
                                public void windowClosing(WindowEvent e) {
                                    // The panel is closed before the frame is disposed. Nulling
                                    // the field makes the next navigation build a new window with
                                    // a new token lookup.
                                    eikonPanel.onClose();
                                    frame.dispose();
                                    frame = null;
                                }
                            });
                        } catch (Exception ex) {
                            logger.error("Failed to create TCA", ex);
                            // Any failure while building throws away a partly built frame and
                            // returns without showing anything, so the next navigation starts
                            // over.
                            frame = null;
                            return;
                        }
                    }
                    // Runs for both new and reused windows. Setting NORMAL restores a window that
                    // was iconified.
                    frame.show();
                    frame.setState(Frame.NORMAL);
                }
            }
        });
    }

}
