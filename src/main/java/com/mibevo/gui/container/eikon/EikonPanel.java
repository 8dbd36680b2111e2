/*
 * Dockable panel that hosts one EikonBrowser and links it to the POMS bus. The constructor sets
 * window behaviour, then either opens a sub-browser through a parent panel or creates a new
 * browser, registers a listener that forwards GENERIC_EVENTS from POMSTOEikonBus to the page, and
 * installs the keyboard shortcuts. The URL is loaded later by ready(), unless a sub-browser
 * already loaded it. onClose undoes the bus registration and disposes the browser.
 */
package com.mibevo.gui.container.eikon;

import com.mibevo.eikon.EikonBrowser;
import com.mibevo.eikon.EikonException;
import com.mibevo.eikon.EikonMessage;
import com.mibevo.eikon.EikonMessageListener;
import com.mibevo.eikon.EikonMessageType;
import com.mibevo.eikon.EikonURLListener;
import com.mibevo.eikon.POMSMessageListener;
import com.mibevo.eikon.POMSTOEikonBus;
import com.mibevo.gui.container.eikon.plugin.EikonAction;
import com.mibevo.gui.container.eikon.plugin.EikonPluginId;
import com.mibevo.gui.mcfloat.api.ManagedComponentBase;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class EikonPanel extends ManagedComponentBase {

    private static String useId = null;
    private static boolean newVersion = false;
    private EikonAction actionInvokeButton;
    private EikonBrowser browser;
    private static JFrame containerFrame;
    private String creditVersion = null;

    String title = null;

    //indicate this is an singleton
    private boolean singletonEnabled = false;

    //URL this browser points to
    protected String url;
    private boolean loaded = false;

    GenericEventsListener genericEventsListener;

    private javax.swing.JTextField browserAddressBar;

    @Override
    public void onClose() {
        // The listener is removed before disposing, so bus events stop reaching a browser that is
        // shutting down.
        POMSTOEikonBus.getInstance().removeMessageListener(genericEventsListener, EikonMessageType.GENERIC_EVENTS);
        browser.dispose();
        super.onClose();
    }

    public EikonPanel() throws EikonException {
        this("www.google.com", new Dimension(800, 520), "Eikon Page", null, false);
    }

    public EikonPanel(String url, Dimension dimension, String title, EikonAction actionInvokeButton, boolean singletonEnabled) throws EikonException {
        this(url, dimension, title, actionInvokeButton, singletonEnabled, null);
    }

    /**
     * With a parent panel, the parent's browser opens the URL as a popup, which blocks until it
     * arrives and counts as already loaded; otherwise a fresh browser is made and nothing is
     * loaded until ready().
     */
    public EikonPanel(String url, Dimension dimension, String title, EikonAction actionInvokeButton,
            boolean singletonEnabled, EikonPanel parentBrowser) throws EikonException {
        this.setFloatable(true);

        this.setPinned(false);
        this.setPinVisible(true);

        this.setResizable(true);
        this.setClosable(true);
        this.setMaximizable(true);
        this.setMaximum(false);
        this.setIconifiable(true);
        this.setIcon(false);
        this.setClosable(true);

        this.setLayout(new java.awt.BorderLayout(0, 0));

        this.setPreferredSize(dimension);
        try {
            if (parentBrowser != null) {
                this.browser = parentBrowser.browser.createSubBrowser(title, url);
                loaded = true;
            } else {
                this.browser = new EikonBrowser(title);
            }

        } catch (Exception ex) {
            logger.error("Failed to get a browser", ex);
            // Any failure getting a browser, including the IllegalStateException from
            // EikonBrowser, is wrapped in EikonException.
            throw new EikonException("Failed to create Eikon page", ex);
        }
        this.title = title;

        this.actionInvokeButton = actionInvokeButton;

        // The browser's own panel fills the centre of this component.
        this.add(browser.getDisplayPanel(), java.awt.BorderLayout.CENTER);

        this.url = url;
        this.singletonEnabled = singletonEnabled;
        //only generic POMS events are forwarded to the Eikon page
        genericEventsListener = new GenericEventsListener(this);

        // Only GENERIC_EVENTS messages are forwarded to the page through this listener.
        POMSTOEikonBus.getInstance().addMessageListener(genericEventsListener, EikonMessageType.GENERIC_EVENTS);

        EikonKeyActionManager.addKeyBinding(this, EikonKeyActionManager.KEYS.CTRL_SHIFT_F5);
        EikonKeyActionManager.addKeyBinding(this, EikonKeyActionManager.KEYS.CTRL_SHIFT_J);
        EikonKeyActionManager.addKeyBinding(this, EikonKeyActionManager.KEYS.CTRL_SHIFT_U);
        EikonKeyActionManager.addKeyBinding(this, EikonKeyActionManager.KEYS.CTRL_SHIFT_R);
    }

    public EikonAction getActionInvokeButton() {
        return actionInvokeButton;
    }

    public static void setContainerFrame(JFrame containerFrame) {
        EikonPanel.containerFrame = containerFrame;
    }

    public void addURLListener(EikonURLListener eikonURLListener) {
        browser.addURLListener(eikonURLListener);
    }

    public String getFactoryId() {
        return "com.mibevo.gui.container.eikon.plugin.EikonPanelFactory";
    }

    public String getTitle() {
        return title;
    }

    public boolean isSingletonEnabled() {
        return singletonEnabled;
    }

    public String getPluginId() {
        return EikonPluginId.EIKON_PLUGIN_ID.toString();
    }

    //load the URL once, unless a sub-browser already loaded it
    public void ready() {
        // The flag stops a second ready() call from loading the URL again.
        if (!loaded) {
            loadURL(url);
            loaded = true;
        }
    }

    //load the requisite URL
    public void loadURL(String url) {
        // Updates the stored URL so a later ready() call would use this one.
        this.url = url;
        browser.loadURL(url);
    }

    //used for reloading the browser window
    protected void reload() {
        browser.reload();
    }

    protected String getURL() {
        return browser.getURL();
    }

    public String getRemoteDebuggingURL() {
        return browser.getRemoteDebuggingURL();
    }

    public EikonBrowser.DebugPanel getDeveloperToolPanel() {
        return browser.getDeveloperToolPanel();
    }

    //add an eikon Message listener
    public boolean addMessageListener(EikonMessageListener listener) {
        return browser.addMessageListener(listener);
    }

    //remove an eikon Message listener
    public boolean removeMessageListener(EikonMessageListener listener) {
        return browser.removeMessageListener(listener);
    }

    //send message to eikon
    protected void messageToEikon(EikonMessage message) {
        browser.messageToEikon(message);
    }

    /**
     * Bridges the POMS bus to the page: each message received is sent to Eikon through
     * messageToEikon.
     */
    class GenericEventsListener implements POMSMessageListener {

        EikonPanel panel;

        public GenericEventsListener(EikonPanel panel) {
            this.panel = panel;
        }

        @Override
        public void messageReceived(EikonMessage message) {
            panel.messageToEikon(message);
        }
    }
}
