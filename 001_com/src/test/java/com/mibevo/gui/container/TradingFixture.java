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
        server = StandInServer.start(Map.of("trading", 0));
        new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
        System.setProperty("fxt.trading.port", String.valueOf(getTrading().getPort()));
        System.setProperty("fxt.app.environment", "TEST");
        System.setProperty("fxt.dir.home", "target/test-home");
        System.setProperty("oms.user", "alice");
        System.setProperty("password", "wrong");
        MibeVoEnviroment.createInstance(new String[0]);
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
