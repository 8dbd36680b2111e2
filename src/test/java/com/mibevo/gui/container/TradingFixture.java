package com.mibevo.gui.container;

import static com.mibevo.gui.container.SwingTestSupport.*;

import com.mibevo.gui.component.LoginDialog;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.referencedata.ReferenceData;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;

import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import stubs.StandInServer;
import stubs.trading.TradingService;

/**
 * The stand-in server in-process and the program's main window, logged in through the login
 * window as alice after one refused try; started once for all the tests that trade.
 */
public final class TradingFixture {

    private static StandInServer server;
    private static MibevoMainFrame frame;
    private static String refusal;

    private TradingFixture() {
    }

    public static synchronized MibevoMainFrame start() throws Exception {
        if (frame != null) {
            return frame;
        }
        server = startServer();
        System.setProperty("oms.user", "alice");
        System.setProperty("password", "wrong");
        Mibevo.version = "test";
        AltairDesktop.setVersion("test");
        later(() -> {
            MibevoMainFrame f = new MibevoMainFrame();
            Mibevo.setPluginContainer(f);
            f.sendVersionDetailsToServer();
            f.initialize();
            f.pack();
            f.setVisible(true);
        });
        waitUntil("login window", () -> shownWindow(LoginDialog.class, null) != null);
        onEdt(() -> {
            button(shownWindow(LoginDialog.class, null), "Login").doClick();
            return null;
        });
        refusal = closeMessageDialog("Login Rejected");
        waitUntil("login window again", () -> shownWindow(LoginDialog.class, null) != null);
        onEdt(() -> {
            LoginDialog dialog = shownWindow(LoginDialog.class, null);
            find(dialog, JTextField.class, null).setText("alice");
            find(dialog, JPasswordField.class, null).setText("secret");
            button(dialog, "Login").doClick();
            return null;
        });
        waitUntil("main window", () -> shownWindow(MibevoMainFrame.class, null) != null);
        frame = shownWindow(MibevoMainFrame.class, null);
        waitUntil("reference data", () -> ReferenceData.getInstance().isReferenceDataReady());
        return frame;
    }

    /**
     * Starts the whole stand-in server in-process, points the program's settings at it and creates
     * the program's environment, as Mibevo.main does before the main window.
     */
    public static StandInServer startServer() throws Exception {
        StandInServer started = StandInServer.start(Map.of());
        settings(started).forEach(System::setProperty);
        System.setProperty("fxt.app.environment", "TEST");
        System.setProperty("fxt.dir.home", "target/test-home");
        new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
        MibeVoEnviroment.createInstance(new String[0]);
        return started;
    }

    /**
     * The program's settings that point it at the services of the stand-in server.
     */
    public static Map<String, String> settings(StandInServer server) {
        Map<String, String> settings = new java.util.LinkedHashMap<String, String>();
        settings.put("fxt.trading.port", port(server, "trading"));
        settings.put("fxt.sso.url", "http://127.0.0.1:" + port(server, "web"));
        settings.put("fxt.creditAdmin.url", "http://127.0.0.1:" + port(server, "credit"));
        settings.put("mta.port", port(server, "mta"));
        settings.put("fxt.update.url", "http://127.0.0.1:" + port(server, "update"));
        settings.put("fxt.stats.url", "http://127.0.0.1:" + port(server, "stats"));
        settings.put("hid.simulator.port", "0");
        settings.put("fxt.ems.port", port(server, "ems"));
        return settings;
    }

    private static String port(StandInServer server, String name) {
        return String.valueOf(server.get(name).getPort());
    }

    public static TradingService getTrading() {
        return server.get("trading");
    }

    /** What the refusal dialog of the first login try said. */
    public static String getRefusal() {
        return refusal;
    }

    /** Logs in again after the connection was lost. */
    public static String relogin() throws Exception {
        return onEdt(() -> frame.loginToServer());
    }
}
