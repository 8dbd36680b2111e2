/*
 * Wraps a JxBrowser Chromium instance in a Swing panel and bridges messages both ways between the
 * loaded page and Java code. The page calls the injected window functions EventFromEikon and
 * RequestEikon. Events are queued and drained by one delegate thread per instance, which hands
 * them to registered listeners and to EikonToPOMSBus; requests are answered synchronously by
 * EikonRequestHandler. Java sends messages back through messageToEikon, which runs EventFromPOMS
 * in the page. Sub-browsers are made by opening a tagged popup and waiting for the popup handler
 * to hand the new Browser over through a static one-slot queue.
 */
package com.mibevo.eikon;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.SimpleFormatter;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Implementation of the single Eikon browser panel. This class uses JXBrowser
 * API to browse web pages that host Eikon Scripts. There are two-way message
 * channels created in between this class and the Eikon instance. Eikon messages
 * are dispatched to listeners asynchronously
 */
public class EikonBrowser {

    /**
     * Logger instance
     *
     */
    private static final Logger logger = Logger.getLogger(EikonBrowser.class.getName());
    /**
     * JExBrowser instance
     *
     */
    private Browser browser = null;
    /**
     * Display panel
     *
     */
    JPanel panel = null;
    /**
     * JExBrowser display view
     *
     */
    BrowserView browserView = null;
    /**
     * Eikon message listeners
     *
     */
    Set<EikonMessageListener> listeners = new HashSet<>();
    /**
     * Eikon messages are published to this queue
     *
     */
    BlockingQueue<EikonMessage> messageQueue = new ArrayBlockingQueue<>(1000);
    /**
     * Name of this browser
     */
    String name = "Eikon Browser";
    /**
     * Current URL
     */
    String url = null;

    /**
     * Marker put in popup window names so the popup handler can tell sub-browser requests from
     * ordinary popups; it is matched against the upper-cased target name.
     */
    private static final String EIKON_SUB_BROWSER_TOKEN = "EIKON_SINGLE_ENGIN";

    /**
     * Shared by all instances, with room for one Browser: the popup handler puts the new browser
     * here and createSubBrowser blocks in take() until it arrives.
     */
    private static BlockingQueue<Browser> subBrowsers = new ArrayBlockingQueue<>(1);

    /**
     * Notified from the JxBrowser title listener with each new page title.
     */
    private List<EikonTitleListener> eikonTitleListenerList = new ArrayList<>();

    /**
     * Notified only when the main frame finishes loading a URL that differs from the stored url
     * field.
     */
    private List<EikonURLListener> eikonURLListenerList = new ArrayList<>();

    static {
        // Runs once per class load, before any Browser is created, so the switches and log
        // handlers are in place for the first instance.
        String chromeSwitch = System.getProperty("CHROMIUM_SWITCHES");
        // The debugging port is always prepended; for example a property of "--a --b" yields
        // "--remote-debugging-port=9223, --a --b", split into three switches, while a missing
        // property leaves a trailing ", " that the split drops, giving one switch.
        chromeSwitch = "--remote-debugging-port=9223, " + (chromeSwitch != null ? chromeSwitch : "");
        BrowserPreferences.setChromiumSwitches(chromeSwitch.split("[, ]+"));
        logger.debug("ChromiumSwitches: " + BrowserPreferences.getChromiumSwitches());

        setUpLogger();
    }


    /**
     * Asks this browser's page to open a popup and blocks the calling thread until
     * EikonPopupHandler receives it and passes it through subBrowsers; the new EikonBrowser wraps
     * that popup browser instead of creating its own. A null url is sent as the string "null".
     */
    public EikonBrowser createSubBrowser(String name, String url) throws Exception {
        //the window name carries the sub-browser token, so the popup handler hands the new browser back here
        this.browser.executeJavaScript("window.open(" + toJSStringLiteral(String.valueOf(url)) + ", \"" + EIKON_SUB_BROWSER_TOKEN+Math.random() + "\")");
        Browser browser = subBrowsers.take();
        return new EikonBrowser(browser, name);
    }

    public EikonBrowser(String name) {
        this(null, name);
    }

    private static String toJSStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * A null browser means a new lightweight Browser is created here; a non-null one is an
     * existing popup browser adopted as a sub-browser.
     */
    private EikonBrowser(Browser browser, String name) {
        this.name = name;

        if (browser == null) {
            try {
                browser = new Browser(BrowserType.LIGHTWEIGHT);
            } catch (Error | RuntimeException e) {
                JOptionPane.showMessageDialog(null, "Failed to load JXBrowser, " + e.getCause());
                logger.error("Failed to load JXBrowser", e);
                e.printStackTrace();
                throw new IllegalStateException("Failed to load JXBrowser", e);
            }
        }
        this.browser = browser;

        logger.info("RemoteDebuggingURL: " + browser.getRemoteDebuggingURL());

        //create the UI
        browserView = new BrowserView(browser);
        panel = new JPanel(new BorderLayout());
        panel.add(browserView, BorderLayout.CENTER);

        // Each popup gets its own handler, told whether its target name carries the sub-browser
        // token.
        browser.setPopupHandler(popupParams -> {
            EikonPopupHandler eikonPopupHandler = new EikonPopupHandler(
                    popupParams.getTargetName().toUpperCase().contains(EIKON_SUB_BROWSER_TOKEN));
            return eikonPopupHandler;
        });

        //Start the delegator thread
        Thread functionDelegater = new Thread(new EikonFunctionDelegater());
        functionDelegater.setName(this.name + ".FunctionDelegater");
        functionDelegater.start();

        //bridge console.xxx calls between Eikon and app
        browser.addConsoleListener(consoleEvent ->
                logger.log(logJLevel(consoleEvent.getLevel()),
                        consoleEvent.getSource() + ":" + consoleEvent.getLineNumber() + ", " + this + " " + consoleEvent.getMessage()));

        //bridge javascript functions
        registerJSFunctions();

        // Listeners are called on whatever thread JxBrowser raises the title event on.
        browser.addTitleListener(titleEvent -> {
            for (EikonTitleListener listener : eikonTitleListenerList) {
                listener.titleChanged(titleEvent.getTitle());
            }
        });

        browser.addLoadListener(new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                if (event.isMainFrame()) {
                    urlChanged(event.getValidatedURL());
                }
            }
        });
    }

    /**
     * Comparison uses Objects.equals, so null is handled; because loadURL stores the requested URL
     * first, a load whose validated URL equals that string raises no notification.
     */
    private void urlChanged(String url) {
        if (!Objects.equals(this.url, url)) {
            this.url = url;
            for (EikonURLListener listener : eikonURLListenerList) {
                listener.urlChanged(url);
            }
        }
    }

    /**
     * Tagged popups go to the waiting createSubBrowser call through subBrowsers; all others open
     * in an EikonPopupFrame on the Swing event thread.
     */
    class EikonPopupHandler implements PopupContainer {

        boolean createSubBrowser = false;

        EikonPopupHandler(boolean createSubBrowser) {
            this.createSubBrowser = createSubBrowser;
        }

        @Override
        public void insertBrowser(Browser newBrowser, Rectangle initialBounds) {
            if (createSubBrowser) {
                try {
                    // put blocks while the one slot is still full from an earlier popup not yet
                    // taken.
                    subBrowsers.put(newBrowser);
                } catch (Exception ex) {
                    logger.error("Exception while creating subrowser");
                }
            } else {
                SwingUtilities.invokeLater(
                        () -> new EikonPopupFrame().popup(newBrowser, initialBounds)
                );
            }

        }
    }

    /**
     * Converts a console level to a log4j Level by integer code; LOG and any unlisted level share
     * the same code.
     */
    private Level logJLevel(ConsoleEvent.Level consoleLevel) {
        switch (consoleLevel) {
            case DEBUG:
                return Level.toLevel(10000);
            case ERROR:
                return Level.toLevel(40000);
            case WARNING:
                return Level.toLevel(30000);
            case LOG:
            default:
                return Level.toLevel(20000);
        }
    }

    public void addTitleListener(EikonTitleListener listener) {
        eikonTitleListenerList.add(listener);
    }

    public void addURLListener(EikonURLListener listener) {
        eikonURLListenerList.add(listener);
    }

    /**
     * Functions are set on window each time a matching script context is created, so every new
     * page load gets them again.
     */
    private void registerJSFunctions() {
        browser.addScriptContextListener(new ScriptContextAdapter() {
            @Override
            public void onScriptContextCreated(ScriptContextEvent event) {
                // Only script contexts reporting frame id -1 receive the bridge functions.
                if (event.getJSContext().getFrameId() == -1) {
                    JSValue window = browser.executeJavaScriptAndReturnValue(event.getJSContext().getFrameId(), "window");
                    System.out.println("window = " + window.asObject().getPropertyNames());
                    window.asObject().setProperty("EventFromEikon", new JSFunctionCallback() {
                        @Override
                        public Object invoke(Object... args) {
                            logger.info(EikonBrowser.this + "Message from Eikon: " + args[0] + ", " + args[1]);
                            // args[0] must be the exact name of an EikonMessageType constant, or
                            // valueOf throws; args[1] is turned into text with toString.
                            EikonMessage message = new EikonMessage(EikonMessageType.valueOf(args[0].toString()), args[1].toString());

                            try {
                                // Blocks the calling thread once 1000 messages are waiting; an
                                // interrupt drops the message after logging it.
                                messageQueue.put(message); //enqueue the messages
                            } catch (InterruptedException ie) {
                                logger.error("Failed to distribute Eikon message", ie);
                            }
                            return null;
                        }
                    });
                    window.asObject().setProperty("RequestEikon", new JSFunctionCallback() {
                        @Override
                        public Object invoke(Object... args) {
                            logger.info("Request from Eikon: " + args[0] + ", " + args[1]);
                            EikonMessage message = new EikonMessage(EikonMessageType.valueOf(args[0].toString()), args[1].toString());
                            // Answered on the calling thread, and the returned object goes
                            // straight back to the page as the JavaScript call's result.
                            return EikonRequestHandler.getInstance().getResponse(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Eikon messages are read from the queue and delivered to all Eikon message
     * listeners, using the messageReceived() call back method
     */
    class EikonFunctionDelegater implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    //take the message from the queue if it's available
                    //or wait till the message becomes available
                    EikonMessage message = messageQueue.take(); //Will Block till a message comes in
                    // The close sentinel ends the loop, and with it the thread, without being
                    // delivered to listeners.
                    if (message.messageType() == EikonMessageType.JXBROWSER_CLOSED) {
                        logger.debug("Browser is disposed, shutting down EikonFunctionDelegater");
                        break; //return if browser has disposed
                    }

                    //start delivering messages
                    for (EikonMessageListener eikonMessageListener
                            : listeners) {
                        eikonMessageListener.messageReceived(message);
                    }

                    // Each message goes to the local listeners first, then to the bus.
                    EikonToPOMSBus.getInstance().addMessage(message);
                } catch (Exception ie) {
                    logger.error("Error while pulling eikon messages", ie);
                }
            }
        }

    }

    public void loadURL(String url) {
        // Stored before loading so that urlChanged does not report this same URL again once
        // loading finishes.
        this.url = url;
        logger.info("Loading URL: " + url);
        browser.loadURL(url);
    }

    //used for reloading the browser window
    public void reload() {
        logger.info("Reloading current URL: " + browser.getURL());
        browser.reload();
    }

    public String getURL() {
        return browser.getURL();
    }

    public String getRemoteDebuggingURL() {
        return browser.getRemoteDebuggingURL();
    }

    public DebugPanel getDeveloperToolPanel() {
        DebugPanel debugPanel = new DebugPanel();
        return debugPanel;
    }

    /**
     * Shows DevTools by loading this browser's remote debugging URL in a separate Browser; whoever
     * shows the panel must call dispose() to release that Browser.
     */
    public class DebugPanel extends JPanel {

        Browser debugBrowser;

        DebugPanel() {
            this.setLayout(new BorderLayout());
            debugBrowser = new Browser();
            debugBrowser.loadURL(browser.getRemoteDebuggingURL());
            add(new BrowserView(debugBrowser), BorderLayout.CENTER);
        }

        public void dispose() {
            debugBrowser.dispose();
        }
    }

    //used to terminate the browser instance
    public void dispose() {
        // After the browser is disposed, the JXBROWSER_CLOSED sentinel is queued so the delegate
        // thread stops; the put waits if the queue is full.
        logger.info("disposed called: ");
        browser.dispose();
        try {
            messageQueue.put(new EikonMessage(EikonMessageType.JXBROWSER_CLOSED, null)); //enqueue the messages
        } catch (InterruptedException ex) {
            logger.error("Failed to insert BROWSER_CLOSED message");
        }
    }

    //get the display panel for this browser
    public JPanel getDisplayPanel() {
        return panel;
    }

    //add an eikon Message listener
    public boolean addMessageListener(EikonMessageListener listener) {
        return listeners.add(listener);
    }

    //remove an eikon Message listener
    public boolean removeMessageListener(EikonMessageListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Sends a message to Eikon instance
     *
     * @param message
     */
    public void messageToEikon(EikonMessage message) {
        logger.info(this + " Sending to Eikon: EventFromPOMS(\"" + message.messageType() + "\", " + message.contents() + ")");
        try {
            // The type is quoted but contents are pasted in as raw JavaScript, so contents must
            // already be a valid expression such as a JSON object; failures are logged and not
            // rethrown.
            browser.executeJavaScript("EventFromPOMS(\"" + message.messageType() + "\", " + message.contents() + ")");
        } catch (Throwable tr) {
            logger.error("Error", tr);
        }
    }

    /**
     * For each of JxBrowser's three loggers, existing handlers are removed and one file handler is
     * attached in the fxt.dir.log directory, or in the working directory when that property is
     * absent. An IOException is printed, and loggers not yet set up keep their handlers.
     */
    private static void setUpLogger() {
        try {
            String logdir = System.getProperty("fxt.dir.log") != null ? System.getProperty("fxt.dir.log") : "";
            logdir = new File(logdir).getAbsolutePath() + File.separator;
            FileHandler browserFileHandler = new FileHandler(logdir + "jxbrowser-browser.log");
            browserFileHandler.setFormatter(new SimpleFormatter());
            for (Handler handler : LoggerProvider.getBrowserLogger().getHandlers()) {
                LoggerProvider.getBrowserLogger().removeHandler(handler);
            }
            LoggerProvider.getBrowserLogger().addHandler(browserFileHandler);

            FileHandler ipcFileHandler = new FileHandler(logdir + "jxbrowser-ipc.log");
            ipcFileHandler.setFormatter(new SimpleFormatter());
            for (Handler handler : LoggerProvider.getIPCLogger().getHandlers()) {
                LoggerProvider.getIPCLogger().removeHandler(handler);
            }
            LoggerProvider.getIPCLogger().addHandler(ipcFileHandler);

            FileHandler chromiumFileHandler = new FileHandler(logdir + "jxbrowser-chromium.log");
            chromiumFileHandler.setFormatter(new SimpleFormatter());
            for (Handler handler : LoggerProvider.getChromiumProcessLogger().getHandlers()) {
                LoggerProvider.getChromiumProcessLogger().removeHandler(handler);
            }
            LoggerProvider.getChromiumProcessLogger().addHandler(chromiumFileHandler);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
    }
}
