/*
 * The main window, which builds a navigation bar on the west side and a card-layout content area
 * in the centre, then blocks in its constructor until the core server accepts a login or the user
 * cancels and the program exits. initialize() creates the plugins and registers them all by id
 * before running every plugin's init and then every plugin's initialize, so both phases can look
 * up any plugin. Plugins add buttons and panels; a button click goes through navigateTo, which
 * switches the card and tells the navigation listeners. handleShutdown moves itself onto the event
 * thread, saves the floating layout, stops the plugins and exits.
 */
package com.mibevo.gui.container;

import com.codeminders.hidapi.HIDManager;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.util.ByteArray;
import com.mibevo.credit.plugin.CreditAdminPlugin;
import com.mibevo.gui.component.LoginDialog;
import com.mibevo.gui.component.MibeVoSplashFrame;
import com.mibevo.gui.container.eikon.plugin.TCAPlugin;
import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.container.fxt.FXTResources;
import com.mibevo.gui.container.properties.AltairPropertiesParamterProvider;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.gui.options.app.plugin.OptionsPlugin;
import com.mibevo.gui.quickoms.client.QuickOmsPlugin;
import com.mibevo.gui.trading.plugin.QuickTradePlugin;
import com.mibevo.liquidity.client.ui.LiquidityPlugin;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.posttrade.gui.PostTradePlugin;
import com.mibevo.processors.monitors.PlatformMonitor;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;
import com.selnono.mta.mibevo.plugin.MTAPlugin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The program's main window and its plugin container: a navigation bar on the left and a content
 * area that shows the panel the user navigates to. It asks the user to log in before it opens.
 */
public class MibevoMainFrame extends JFrame implements PluginContainer, IApplicationContext {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(MibevoMainFrame.class);

    /**
     * Keyed by getId and kept in insertion order, so init, initialize and stop all run in
     * createPlugins order; a second plugin with the same Id replaces the first's value but keeps
     * the first's position.
     */
    private final Map<Id, ApplicationPlugin> plugins = new LinkedHashMap<Id, ApplicationPlugin>();
    /**
     * Copy-on-write, so a listener may add another listener while navigateTo iterates; one added
     * that way is not called for the event in progress.
     */
    private final List<NavigationEventListener> navigationListeners =
            new CopyOnWriteArrayList<NavigationEventListener>();
    private final JPanel navigationBar = new JPanel();
    private final CardLayout contentLayout = new CardLayout();
    private final JPanel contentArea = new JPanel(contentLayout);
    /**
     * Id overrides neither equals nor hashCode, so this set matches by identity: a new Id with the
     * same name as an added panel is not found.
     */
    private final Set<Id> panelIds = new HashSet<Id>();
    /**
     * Set to the first panel added, which is the card that CardLayout shows first; it stays null
     * until a panel is added.
     */
    private Id currentPanelId;

    /** The user name and password given at login. */
    protected final String[] credentials = new String[2];

    /** Ctrl+Alt+E in the login window shows the environment. */
    private final KeyListener environmentListener = new KeyAdapter() {
        // Checks on release, so Ctrl and Alt must still be held when E is released.
        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_E && e.isControlDown() && e.isAltDown()) {
                // The dialog has no owner, so it is not tied to the login window.
                JOptionPane.showMessageDialog(null, "Environment: " + getEnvironment(), "Environment",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    };

    public MibevoMainFrame() {
        super("MibeVo");
        // Registered before login, so AltairDesktop.getFrame is already this window while the
        // login dialog is up.
        AltairDesktop.setFrame(this);
        // The close button therefore does nothing by itself; it goes through handleShutdown, which
        // may ask the user and cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Not forced and without a message, so the user is asked to confirm the exit.
                handleShutdown(false, null, null);
            }
        });
        navigationBar.setLayout(new BoxLayout(navigationBar, BoxLayout.Y_AXIS));
        contentArea.setPreferredSize(new Dimension(1000, 650));
        getContentPane().add(navigationBar, BorderLayout.WEST);
        getContentPane().add(contentArea, BorderLayout.CENTER);
        // Blocks until the login is accepted; on cancel the program exits inside this constructor,
        // so a constructed frame always has an accepted login.
        login();
        // credentials[0] is the user name from the login dialog, giving a title such as "MibeVo
        // <version> - <user>".
        setTitle("MibeVo " + Mibevo.getVersion() + " - " + credentials[0]);
    }

    /**
     * Asks for the user name and password and logs them in through the trading connection, asking
     * again after a refusal; ends the program when the user cancels.
     */
    protected void login() {
        // The dialog gets the credentials array; loginToServer later reads index 0 as the user
        // name and index 1 as the password.
        LoginDialog dialog = new LoginDialog(this, credentials, null, environmentListener,
                new AltairPropertiesParamterProvider().getProperties(),
                MibeVoEnviroment.getInstance().getEnviroment(), Mibevo.getVersion(), null);
        showAndWait(dialog);
        String refusal;
        // loginToServer runs only while the dialog was not cancelled; the loop ends on an accepted
        // login (null) or a cancel, and each refusal is shown before the dialog opens again.
        while (!dialog.isLoginCancelled() && (refusal = loginToServer()) != null) {
            JOptionPane.showMessageDialog(dialog, refusal,
                    FXTResources.getInstance().getMessage("fxt.login.rejected.title.text"), JOptionPane.ERROR_MESSAGE);
            dialog.prepareToRetryInitialLogin();
            showAndWait(dialog);
        }
        // Reached on both exits, so the key dispatcher and the dialog are released whether the
        // user logged in or cancelled.
        dialog.removeKeyEventDispatcher();
        dialog.dispose();
        if (dialog.isLoginCancelled()) {
            logger.info("Login cancelled");
            System.exit(0);
        }
        logger.info("Login requested for " + credentials[0]);
    }

    /**
     * Logs the credentials in through the trading connection and waits for the answer,
     * dispatching events meanwhile (called on the event thread). An accepted login gives the
     * user's dealing desk.
     *
     * @return the reason of a refusal, or null when the login is accepted
     */
    protected String loginToServer() {
        final CoreServerConnectionAdapter adapter = CoreServerConnectionAdapter.getInstance();
        // The secondary loop keeps dispatching events on the event thread while it waits, so the
        // window stays responsive and the exits posted by the listener can run.
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        // A one-element array because the anonymous listener cannot assign a local; it stays null
        // only when the login is accepted.
        final String[] answer = new String[1];
        GeneralOrderPortListenerAdapter listener = new GeneralOrderPortListenerAdapter() {
            @Override
            public void onLoginAccepted() {
                // The exit is posted as an event after any answer has been written, so answer[0]
                // is set before loop.enter returns.
                SwingUtilities.invokeLater(loop::exit);
            }

            @Override
            public void onLoginRejected(String reason) {
                answer[0] = FXTResources.getInstance().getMessage("fxt.login.rejected.message.text") + " " + reason;
                SwingUtilities.invokeLater(loop::exit);
            }

            @Override
            public void onDisconnect() {
                answer[0] = FXTResources.getInstance().getMessage("fxt.login.unreachable.message.text");
                SwingUtilities.invokeLater(loop::exit);
            }
        };
        // Registered before doLogin, so an answer that arrives quickly is not missed.
        OrderPortHelper.getOrderPortConnector().addGeneralListener(listener);
        try {
            adapter.doLogin(credentials[0], credentials[1]);
            // Returns only after one of the three callbacks has posted its exit.
            loop.enter();
        } catch (IOException e) {
            logger.error("Trading server not reachable", e);
            // The loop was never entered here, so the refusal text is set directly.
            answer[0] = FXTResources.getInstance().getMessage("fxt.login.unreachable.message.text") + " " + e.getMessage();
        } finally {
            // Removed on every path, so listeners do not pile up across retries.
            OrderPortHelper.getOrderPortConnector().removeGeneralListener(listener);
        }
        // The dealing desk is recorded only after an accepted login.
        if (answer[0] == null) {
            Mibevo.setFXTDealingDeskId(adapter.getDealingDeskId());
            logger.info("Logged in as " + credentials[0] + ", dealing desk " + adapter.getDealingDeskId());
        }
        return answer[0];
    }

    /**
     * Shows the window and returns once it is hidden, dispatching events meanwhile.
     */
    protected static void showAndWait(final LoginDialog dialog) {
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        // The dialog hiding, whether it was submitted or cancelled, ends the wait.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                loop.exit();
            }
        });
        dialog.setVisible(true);
        dialog.toFront();
        dialog.setComponentFocus();
        // Blocks here, still dispatching events, until componentHidden exits the loop.
        loop.enter();
    }

    /**
     * The program's plugins, in the order they start.
     */
    protected List<ApplicationPlugin> createPlugins() {
        // The order of this list is the order of both start phases, of stop, and of the progress
        // messages.
        List<ApplicationPlugin> list = new ArrayList<ApplicationPlugin>();
        list.add(new RestingOrdersPlugin());
        list.add(new TCAPlugin());
        list.add(new CreditAdminPlugin());
        list.add(new MTAPlugin());
        list.add(new PostTradePlugin());
        list.add(new OptionsPlugin());
        list.add(new QuickTradePlugin());
        list.add(new QuickOmsPlugin());
        list.add(new LiquidityPlugin());
        return list;
    }

    /**
     * Sends the program's version details to the server.
     */
    public void sendVersionDetailsToServer() {
        logger.info("Version details: " + Mibevo.getVersion() + ", Java " + System.getProperty("java.version")
                + ", " + System.getProperty("os.name"));
        // The connection calls back to build the message in its own buffer; reset starts a
        // VERSION_DETAILS message, the puts add the three values, and finishAndFlip ends it before
        // the same buffer is returned.
        CoreServerConnectionAdapter.getInstance().doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.VERSION_DETAILS);
                builder.put(OrderPortProtocol.VERSION, Mibevo.getVersion());
                builder.put(OrderPortProtocol.JAVA_VERSION, System.getProperty("java.version"));
                builder.put(OrderPortProtocol.OS_NAME, System.getProperty("os.name"));
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    /**
     * Creates the plugins and starts them in two phases, showing the progress.
     */
    public void initialize() {
        Mibevo.initialiseF10KeyBinding();
        MibeVoSplashFrame splash = new MibeVoSplashFrame("MibeVo", "MibeVo. All rights reserved.",
                "Version " + Mibevo.getVersion());
        splash.setVisible(true);
        splash.log(1, "Starting");
        // Every plugin is registered before any init runs, so init can already find the other
        // plugins through getPlugin.
        for (ApplicationPlugin plugin : createPlugins()) {
            plugins.put(plugin.getId(), plugin);
        }
        int level = 1;
        for (ApplicationPlugin plugin : plugins.values()) {
            // Progress steps are capped at 8 so that 9 and 10 stay free for the later steps: with
            // nine plugins the steps are 2, 3, 4, 5, 6, 7, 8, 8, 8.
            splash.log(Math.min(++level, 8), "Loading " + plugin.getId());
            plugin.init(this);
        }
        splash.log(9, "Initialising plugins");
        // The second phase starts only after every plugin has finished init.
        for (ApplicationPlugin plugin : plugins.values()) {
            plugin.initialize(this);
        }
        PlatformMonitor.start();
        try {
            HIDManager.getInstance().start(FXTApplicationParameters.HID_SIMULATOR_PORT.getValue());
        } catch (IOException e) {
            // A failure here is only logged, and start-up goes on.
            logger.error("Cannot serve the simulated HID devices", e);
        }
        splash.log(10, "Ready");
        splash.stop();
    }

    protected Collection<ApplicationPlugin> getPlugins() {
        // A live view of the map, in start order.
        return plugins.values();
    }

    public boolean initiallySetVisible() {
        return true;
    }

    /**
     * Closes the program: shows the message, or asks the user when the shutdown is not forced and
     * there is no message, then stops the plugins and exits. May be called from any thread.
     */
    public void handleShutdown(final boolean force, final String message, final String title) {
        // Off the event thread, the same call is posted to it and this call returns at once, so
        // the dialogs, dispose and stop all run on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    handleShutdown(force, message, title);
                }
            });
            return;
        }
        // With a message, it is shown and the shutdown always goes on; without one, force skips
        // the question, and any answer but Yes, including closing the dialog, cancels the
        // shutdown.
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
        } else if (!force && JOptionPane.showConfirmDialog(this, "Exit the application?", "Exit",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        logger.info("Shutting down" + (message == null ? "" : ": " + message));
        // Saved before the plugins stop, while their floating windows still exist.
        FloatingWindowsLayout.save(this);
        for (ApplicationPlugin plugin : plugins.values()) {
            try {
                plugin.stop();
            } catch (RuntimeException e) {
                logger.error("Error stopping " + plugin.getId(), e);
            }
        }
        PlatformMonitor.stop();
        dispose();
        System.exit(0);
    }

    @Override
    public ApplicationPlugin getPlugin(Id id) {
        return plugins.get(id);
    }

    @Override
    public IApplicationContext getApplicationContext() {
        return this;
    }

    @Override
    public String getEnvironment() {
        return MibeVoEnviroment.getInstance().getEnviroment();
    }

    @Override
    public char[] getUserId() {
        // Null when no user name was given; each call returns a new array.
        return credentials[0] == null ? null : credentials[0].toCharArray();
    }

    @Override
    public char[] getPassword() {
        // An empty array when no password was given; each call returns a new array, which the
        // caller may clear.
        return credentials[1] == null ? new char[0] : credentials[1].toCharArray();
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    @Override
    public void addNavigationItem(final Id panelId, NavigationItem navigationItem) {
        Image image = navigationItem.getImage();
        // The label and image are read once here, so later changes to the item do not reach the
        // button.
        JButton button = new JButton(navigationItem.getLabel(), image == null ? null : new ImageIcon(image));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setAlignmentX(CENTER_ALIGNMENT);
        // The panel id is captured, so a click navigates even to an id that has no panel;
        // navigateTo then only tells the listeners.
        button.addActionListener(e -> navigateTo(panelId));
        // Each call adds one more button at the bottom of the vertical bar; revalidate lays out
        // the bar again.
        navigationBar.add(button);
        navigationBar.revalidate();
    }

    @Override
    public void addNavigationListener(NavigationEventListener listener) {
        navigationListeners.add(listener);
    }

    @Override
    public void addPanel(Id panelId, JComponent panel) {
        // The card is named by panelId.toString(), the name that navigateTo shows.
        contentArea.add(panel, panelId.toString());
        panelIds.add(panelId);
        if (currentPanelId == null) {
            currentPanelId = panelId;
        }
    }

    /**
     * Shows the panel of that id, if it is one of the content area's, and tells the navigation
     * listeners.
     */
    public void navigateTo(Id panelId) {
        // Built before the switch, so fromId is the panel shown before, and null if no panel was
        // ever added.
        NavigationEvent event = new NavigationEvent(NavigationEvent.EventType.NAVIGATE_TO, currentPanelId, panelId);
        // For an id with no panel the card and currentPanelId stay the same, but the listeners
        // below are still told, with that id as toId.
        if (panelIds.contains(panelId)) {
            contentLayout.show(contentArea, panelId.toString());
            currentPanelId = panelId;
        }
        for (NavigationEventListener listener : navigationListeners) {
            listener.actionPerformed(event);
        }
    }
}
