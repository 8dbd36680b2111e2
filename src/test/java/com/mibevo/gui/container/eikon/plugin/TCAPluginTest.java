/*
 * Drives the TCA plugin through a real main frame. Class setup signs on through system properties,
 * starts the server, subscribes a queue to the page's GENERIC_EVENTS messages and builds the frame
 * on the event thread. Each test reopens the TCA window with openTCA, which closes any window an
 * earlier test left, empties the queue and waits for the page's load message, so the tests do not
 * depend on their order. The tests read the plugin's frame and eikonPanel fields directly.
 * Keystrokes are fired through the panel's action map instead of real key events, so no keyboard
 * focus is needed.
 */
package com.mibevo.gui.container.eikon.plugin;

import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.TradingFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevo.eikon.EikonMessage;
import com.mibevo.eikon.EikonMessageType;
import com.mibevo.eikon.EikonToPOMSBus;
import com.mibevo.eikon.POMSTOEikonBus;
import com.mibevo.gui.container.fxt.FXTMainFrame;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

/**
 * The TCA window as the main frame joins it, signed in as alice (role TCA/EQA, entity ALPHA) on
 * the stand-in sign-on service.
 */
public class TCAPluginTest {

    /**
     * As a class rule the folder exists before signIn points fxt.dir.log at it, and it is deleted
     * after the last test.
     */
    @ClassRule
    public static final TemporaryFolder logs = new TemporaryFolder();

    private static StandInServer server;
    private static FXTMainFrame mainFrame;
    private static TCAPlugin plugin;
    /**
     * Shared by all tests and filled by the bus listener, so openTCA clears it before each load
     * and every read waits with a timeout.
     */
    private static final BlockingQueue<EikonMessage> fromPage = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("fxt.dir.log", logs.getRoot().getPath());
        System.setProperty("fxt.sso.logon", "true");
        System.setProperty("fxt.sso.user", "alice");
        server = TradingFixture.startServer();
        // The listener is added before the frame exists, so the load message of the first opening
        // cannot be missed.
        EikonToPOMSBus.getInstance().addMessageListener(fromPage::add, EikonMessageType.GENERIC_EVENTS);
        // invokeAndWait blocks until the frame is built and initialized on the event thread, so
        // getPlugin below sees a fully initialized frame.
        SwingUtilities.invokeAndWait(() -> {
            mainFrame = new FXTMainFrame();
            Mibevo.setPluginContainer(mainFrame);
            mainFrame.initialize();
        });
        plugin = (TCAPlugin) mainFrame.getPlugin(IdTradingPlugin.TCA_PLUGIN);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Disposing every frame also closes the TCA window and any DevTools window the last test
        // left open.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
        server.stop();
    }

    /** Clicks the TCA navigation item and waits for the page's GENERIC_EVENTS message. */
    private static void openTCA() throws Exception {
        // Closing first means each test starts without the window a previous test opened.
        close();
        // Clearing means a message left over from an earlier load is not taken for this one.
        fromPage.clear();
        SwingUtilities.invokeAndWait(() -> find(mainFrame, "TCA").doClick());
        // poll gives null after 10 seconds without a message, and the test then fails with a
        // NullPointerException on contents().
        EikonMessage loaded = fromPage.poll(10, TimeUnit.SECONDS);
        assertEquals("{\"page\":\"TCA\",\"site\":\"ALPHA\"}", loaded.contents());
    }

    /**
     * A WINDOW_CLOSING event is sent instead of calling dispose, so the window's own close
     * handling runs; nothing happens while the plugin has no frame.
     */
    private static void close() throws Exception {
        Frame frame = plugin.frame;
        if (frame != null) {
            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        }
    }

    /**
     * Depth-first search of the component tree for the first button with exactly this text; it
     * returns null when none matches, so a missing item fails at the caller's doClick.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            AbstractButton found = component instanceof Container ? find((Container) component, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Looks the keystroke up in the panel's ancestor-of-focused input map and runs the bound
     * action on the event thread. The text uses KeyStroke.getKeyStroke syntax, for example "ctrl
     * shift F5"; an unbound key gives a null key and fails with a NullPointerException.
     */
    private static void press(String keyStroke) throws Exception {
        JComponent panel = plugin.eikonPanel;
        Object key = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(keyStroke));
        SwingUtilities.invokeAndWait(() -> panel.getActionMap().get(key)
                .actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, key.toString())));
    }

    @Test
    public void navigationOpensTheLaunchedTCAPageAndItsUrlTitlesTheFrame() throws Exception {
        openTCA();
        String title = plugin.frame.getTitle();
        // The title holds the loopback URL with any port, a session id made of word characters and
        // hyphens, and the ALPHA site's TCA-Client launch view.
        assertTrue(title, title.matches("TCA - http://127\\.0\\.0\\.1:\\d+/cp/fxt/\\?session=[-\\w]+#/site/ALPHA/views/TCA-Client/LAUNCH"));
    }

    @Test
    public void busEventsReachThePageUntilTheWindowCloses() throws Exception {
        openTCA();
        Frame frame = plugin.frame;
        List<String> scripts = new CopyOnWriteArrayList<>();
        // Records each browser log message; the check below relies on scripts sent to the page
        // being logged there.
        Handler recorder = new Handler() {
            @Override
            public void publish(LogRecord record) {
                scripts.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        LoggerProvider.getBrowserLogger().addHandler(recorder);
        POMSTOEikonBus.getInstance().addMessage(new EikonMessage(EikonMessageType.GENERIC_EVENTS, "{\"n\":1}"));
        // This runs straight after addMessage with no wait, so the script must already be logged
        // when addMessage returns.
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.endsWith("EventFromPOMS(\"GENERIC_EVENTS\", {\"n\":1})")));

        // The delegater thread is looked up while the window is still open; get() fails the test
        // if no thread has that name.
        Thread delegater = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("TCA Page.FunctionDelegater")).findFirst().get();
        close();
        // An event sent after closing must not show up in the recorded scripts.
        POMSTOEikonBus.getInstance().addMessage(new EikonMessage(EikonMessageType.GENERIC_EVENTS, "{\"n\":2}"));
        LoggerProvider.getBrowserLogger().removeHandler(recorder);
        assertFalse(scripts.stream().anyMatch(s -> s.contains("{\"n\":2}")));
        assertFalse(frame.isDisplayable());
        // Waits at most 5 seconds for the thread to end after the close.
        delegater.join(5000);
        assertFalse(delegater.isAlive());
    }

    @Test
    public void developerKeysReloadThePageAndOpenTheDevTools() throws Exception {
        openTCA();
        press("ctrl shift F5");
        // A second load message after ctrl shift F5 shows the page was reloaded.
        assertEquals("{\"page\":\"TCA\",\"site\":\"ALPHA\"}", fromPage.poll(10, TimeUnit.SECONDS).contents());

        press("ctrl shift J");
        // The DevTools window must be showing; stop later disposes it along with the other frames.
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> "DevTools".equals(f.getTitle()) && f.isShowing()));
    }
}
