/*
 * Starts the Swing desktop client. `main` first runs a fixed startup sequence on the launching
 * thread: statics, an AES key-length check, the Preferences factory, JNA library location,
 * environment and directories, parameters, version, Kerberos properties and an optional kinit. It
 * then moves to the Swing event dispatch thread to set the look and feel, build the main frame,
 * swap log4j root appenders for encrypted wrappers and show the frame. Static fields hold the
 * shared state: loggers, version string, plugin container, selected desk id and the
 * appender-to-wrapper constructor map. A fatal startup problem shows a modal dialog and exits with
 * -1. When kinit runs, the ticket expiry read from klist drives a timer that warns and, ten
 * minutes later, shuts the frame down.
 */
package com.mibevo.gui.container;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.container.fxt.FXTMainFrame;
import com.mibevo.gui.container.fxt.FXTResources;
import com.mibevo.gui.container.properties.AltairPropertiesParamterProvider;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.gui.desktop.api.NotSoSerialAgent;
import com.mibevo.gui.security.EncryptionDecryptionHelper;
import com.mibevo.gui.utilities.FilePathUtils;
import com.mibevo.gui.utilities.GlobalFocusManager;
import com.mibevo.gui.utilities.ProxyConstants;
import com.mibevo.gui.utilities.TRKeypadManager;
import com.selnono.adt.mta.ui.utilities.PdfInitialiser;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.selnono.adt.utilities.services.threads.DaemonThreadFactory;
import com.sun.jna.Platform;
import com.dortevan.adt.mta.sso.JavaFXInitialiser;
import com.tr.fxtclient.logs.common.LogEncryptionConstants;
import com.tr.fxtclient.logs.encryption.EncryptedConsoleAppender;
import com.tr.fxtclient.logs.encryption.EncryptedDailyRollingFileAppender;
import com.tr.fxtclient.logs.encryption.EncryptedFileAppender;
import com.tr.fxtclient.logs.encryption.EncryptedRollingFileAppender;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.WriterAppender;
import org.omg.CORBA.SystemException;

import resources.ADTResourceLoader;

import uk.org.lidalia.sysoutslf4j.context.LogLevel;
import uk.org.lidalia.sysoutslf4j.context.SysOutOverSLF4J;

/**
 * Mibevo Main Class is the main application entry point.
 * 
 */

public class Mibevo {

    /**
     * Keyed by the exact log4j appender class, each value builds the encrypted wrapper around an
     * existing appender of that class. If a root appender's class is not a key, `get` gives null,
     * the replacement loop logs an error and that appender stays as it was.
     */
    private static final ConcurrentHashMap<Class, Constructor<? extends WriterAppender>> appenderMap = new ConcurrentHashMap<>();

    /**
     * Final and assigned in the static block, so it can be used from any method, even before
     * `main` runs `initStatics`.
     */
    private static final ADTLogger ADT_LOGGER;
    /**
     * Assigned in `initStatics`, not at class load, so it is null until `main` has started;
     * `logEnvironmentInfo` writes to it from another thread.
     */
    private static Logger ENVIRONMENT_LOGGER;
    private static java.util.logging.Logger logger;
    private static Logger testLogger;

    /**
     * `initStatics` sets a literal first; `main` then replaces it with the JAR version or the
     * DEV_FXT_VERSION value when either is available, before passing it to AltairDesktop.
     */
    protected static String version;
    /**
     * Class name of the look and feel; `initStatics` also copies it into LOOK_AND_FEEL, which the
     * event dispatch thread passes to `UIManager.setLookAndFeel`.
     */
    private static String ORION_LAF;

    private static String LOOK_AND_FEEL;

    /**
     * The inversion of control container for plugins.
     */
    protected static PluginContainer pluginContainer;

    /**
     * Null until `setFXTDealingDeskId` is called; the setter stores any value, null included,
     * without checks.
     */
    private static String selectedTcid = null;

    /**
     * Compared against the KEY_KERBEROS_STATE value after trimming and lower-casing with the UK
     * locale, so "Custom " also matches.
     */
    private static final String KERBEROS_STATE_CUSTOM = "custom";
    /**
     * A PROXY_SETTINGS_TYPE equal to this after trimming and lower-casing turns kinit off in
     * `shouldRunKinit`.
     */
    private static final String PROXY_SETTINGS_TYPE_NONE = "none";

    static {
        // All four lookups share one try, so if one `getConstructor` throws, the entries after it
        // are never added. The exception is only printed, so class initialisation still finishes.
        try {
            appenderMap.put(FileAppender.class,
                    EncryptedFileAppender.class.getConstructor(FileAppender.class));
            appenderMap.put(ConsoleAppender.class,
                    EncryptedConsoleAppender.class.getConstructor(ConsoleAppender.class));
            appenderMap.put(RollingFileAppender.class,
                    EncryptedRollingFileAppender.class.getConstructor(RollingFileAppender.class));
            appenderMap.put(DailyRollingFileAppender.class,
                    EncryptedDailyRollingFileAppender.class
                            .getConstructor(DailyRollingFileAppender.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the map try block, so these loggers exist even when a constructor lookup
        // failed.
        ADT_LOGGER = ADTLogger.getLogger(Mibevo.class);
        testLogger = Logger.getLogger(Mibevo.class.getName());
    }

    /*
     * Initialises the statics that are not set up by static initialisation. Called at the
     * beginning of the Mibevo start sequence.
     */
    private static void initStatics() {
        // Log4j logger used only by the background task in `logEnvironmentInfo`.
        ENVIRONMENT_LOGGER = Logger.getLogger("environment.mibevo");
        logger = java.util.logging.Logger.getLogger(Mibevo.class.getName());
        version = "$(version)";
        ORION_LAF = "com.mibevo.gui.laf.OrionLookAndFeel";
        LOOK_AND_FEEL = ORION_LAF;
    }

    /**
     * @return the application version string
     */
    public static String getVersion() {
        // Returns null until `main` has called `initStatics`.
        return version;
    }

    public static PluginContainer getPluginContainer() {
        // Null until the event dispatch thread has created the main frame and sent its version
        // details. It stays null if that step throws.
        return pluginContainer;
    }

    public static String getFXTDealingDeskId() {
        return selectedTcid;
    }

    public static void setFXTDealingDeskId(String tcid) {
        // Stores the value as given; no validation or thread handoff is done.
        selectedTcid = tcid;
    }

    public static void setPluginContainer(PluginContainer pluginContainer) {
        Mibevo.pluginContainer = pluginContainer;
    }

    /**
     * Main method.
     * 
     * @param args the arguments string array
     */
    public static void main(final String[] args) {

        // Initialise statics
        initStatics();

        // test to determine if this instance of java supports the full length AES keys
        // (Unlimited Key JCE must be installed)
        try {
            // A result below 256 means the installed policy limits AES keys. The dialog only
            // warns, and startup continues after it is dismissed.
            if (Cipher.getMaxAllowedKeyLength("AES") < 256) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "Log file encryption strength is degraded.\nPlease install the Java Cryptographic Extensions (JCE) for maximum security.",
                                "JCE not found", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // A failure of the key-length check is logged and does not stop startup.
            logger.log(Level.SEVERE, "Error loading AES Algorithm " + e.getMessage(), e);
        }

        // Startup milestones go to testLogger at error level, so they are written whenever that
        // logger lets ERROR through.
        testLogger.error("FXT: start");

        // MUST be set before any Preferences are used
        System.setProperty("java.util.prefs.PreferencesFactory",
                "com.mibevo.ems.ui.preferences.GuiEmsMemoryBasedFactory");

        // MUST be initialised before the GUI API is used
        testLogger.error("FXT: initialise JNA...");
        // Sets the JNA boot library name and path before `com.sun.jna.Native` is first loaded,
        // because JNA reads those properties when that class initialises.
        initJNA();

        // Initialise environment
        testLogger.error("FXT: initialise environment...");
        // Must run before any `MibeVoEnviroment.getInstance()` call below; it receives the raw
        // command-line arguments.
        MibeVoEnviroment.createInstance(args);

        // On macOS a bad home directory state is ignored. Elsewhere, any state other than Good
        // shows the dialog and exits.
        MibeVoEnviroment.DirectoryState homeDirState = MibeVoEnviroment.getInstance().createHomeDirectory();
        if (!FilePathUtils.isMacOs() && !(homeDirState == MibeVoEnviroment.DirectoryState.Good)) {
            showFatalDirectoryError("Home", homeDirState, MibeVoEnviroment.getInstance()
                    .getHomeDirectory());
            System.exit(-1);
        }

        // Same rule as the home directory: fatal only when not on macOS.
        MibeVoEnviroment.DirectoryState logDirState = MibeVoEnviroment.getInstance().createLogDirectory();
        if (!FilePathUtils.isMacOs() && !(logDirState == MibeVoEnviroment.DirectoryState.Good)) {
            showFatalDirectoryError("Log", logDirState, MibeVoEnviroment.getInstance()
                    .getLogDirectory());
            System.exit(-1);
        }

        // A missing environment is fatal on every platform, including macOS.
        if (MibeVoEnviroment.getInstance().getEnviroment() == null) {
            showFatalError("Error",
                    "Missing environment parameter.\n \nAdd -Dfxt.app.environment=<ENV> to your command line");
            System.exit(-1);
        }

        // The next few lines are always written to the log via the test logger.
        testLogger.error("Java Home = " + System.getProperty("java.home"));
        testLogger.error("Java Version = " + System.getProperty("java.version"));
        testLogger.error("Java Runtime Version = "
                + System.getProperty("java.runtime.version"));
        testLogger.error("fxt.app.environment = "
                + MibeVoEnviroment.getInstance().getEnviroment());
        testLogger.error("fxt.dir.home = "
                + MibeVoEnviroment.getInstance().getHomeDirectory());
        testLogger.error("fxt.dir.log = " + MibeVoEnviroment.getInstance().getLogDirectory());
        testLogger.error("fxt.dir.program = "
                + MibeVoEnviroment.getInstance().getProgramDirectory());
        testLogger.error("fxt.dir.bin = "
                + MibeVoEnviroment.getInstance().getBinaryDirectory());
        // Logs the trust store path so the startup log shows which certificates TLS connections
        // will use.
        testLogger.error("javax.net.ssl.trustStore = "
                + System.getProperty("javax.net.ssl.trustStore"));
        testLogger.error("blotter.ro.validation = "
                + System.getProperty("blotter.ro.validation"));

        // Initialise keypad
        ADT_LOGGER.info("FXT: initialise keypad...");
        try {
            // Reading INSTANCE forces the keypad manager's class to initialise now rather than on
            // first use. Any exception is logged and startup continues.
            TRKeypadManager.INSTANCE.toString();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error initialising keyboard: " + e.getMessage(), e);
        }

        // Built from the system-properties provider and the Altair properties provider. `init`
        // must run before any FXTApplicationParameters value is read below.
        parameterFetcherListener = new ParameterFetcherListener(
                new SystemPropertiesApplicationParameterProvider(),
                new AltairPropertiesParamterProvider());
        parameterFetcherListener.init();

        // Get the version from the JAR file if it is available (indicating a production
        // version) otherwise use the fxt.version property (if provided).
        String versionFromJar = BuildVersion.initialize();
        // If the JAR carries no version, `BuildVersion.initialize` returns the text "UNAVAILABLE",
        // which the check below compares case-insensitively.
        testLogger.error("Mibevo: versionFromJar: \"" + versionFromJar + "\"");
        // Example: with no JAR version and DEV_FXT_VERSION given as spaces, the trimmed value is
        // empty, so the parameter's default is used. If DEV_FXT_VERSION is not provided at all,
        // version keeps the literal from `initStatics`.
        if (!versionFromJar.equalsIgnoreCase("UNAVAILABLE")) {
            version = versionFromJar;
            testLogger.error("Mibevo: version := versionFromJar: \"" + version + "\"");
        } else {
            /*
             * No version is available in the JAR file. Use the values from the DEV_FXT_VERSION
             * parameter.
             */
            if (FXTApplicationParameters.DEV_FXT_VERSION.isParameterProvided()) {
                String fxtVersion = FXTApplicationParameters.DEV_FXT_VERSION.getValue().trim();
                if (fxtVersion.isEmpty()) {
                    version = FXTApplicationParameters.DEV_FXT_VERSION.getDefaultValue();
                    testLogger.error("Mibevo: version := DefaultValue: \"" + version + "\"");
                } else {
                    version = fxtVersion;
                    testLogger.error("Mibevo: version := fxtVersion: \"" + version + "\"");
                }
            }
        }

        // Logic for krb_login module
        if (FXTApplicationParameters.KEY_KERBEROS_STATE.isParameterProvided()) {
            String state = FXTApplicationParameters.KEY_KERBEROS_STATE.getValue();
            // Runs only when the Kerberos state is "custom". Without a config file, only an error
            // is logged; kinit may still run later if `shouldRunKinit` allows it.
            if (null != state && KERBEROS_STATE_CUSTOM.equals(state.trim().toLowerCase(Locale.UK))) {
                if (FXTApplicationParameters.KEY_KERBEROS_CONFIGFILE.isParameterProvided()) {
                    // Points Java's Kerberos support at the configured krb5.conf file. Setting
                    // useSubjectCredsOnly to false lets GSS find credentials outside a JAAS
                    // Subject, such as the ticket cache that kinit fills.
                    System.setProperty("java.security.krb5.conf",
                            FXTApplicationParameters.KEY_KERBEROS_CONFIGFILE.getValue());
                    // Set property values to be read as properties of the krb_login module
                    // item.
                    System.setProperty("javax.security.auth.useSubjectCredsOnly",
                            Boolean.FALSE.toString());
                    // These two properties are read by the krb_login module: use the ticket cache
                    // and never prompt.
                    System.setProperty("krb_login_config_useTicketCache", "true");
                    System.setProperty("krb_login_config_doNotPrompt", "true");
                } else {
                    ADT_LOGGER
                            .error("Configured to use Kerberos but krb5.conf file not configured. Unable to connect to UPA.");
                }
            }
        }

        // Kinit runs only for a custom Kerberos state behind a proxy type other than none. Failure
        // is fatal because no ticket would be available.
        if (shouldRunKinit()) {
            if (!runKinit()) {
                ADT_LOGGER.error("Kinit failed. Exiting FXT.");
                showFatalError(FXTResources.getInstance().getMessage(
                        "fxt.kerberos.dialog.tgt.kinit.failed.title.text"), FXTResources
                        .getInstance().getMessage(
                                "fxt.kerberos.dialog.tgt.kinit.failed.message.text"));
                System.exit(-1);
            }
        }

        // Calls `shouldRunKinit` again, with the same inputs as the check above. The result is
        // null when Kerberos is not used or klist gave nothing parseable; in that case no forced
        // shutdown is scheduled.
        Date tgtExpiryTime = shouldRunKinit() ? getTGTExpiryTime() : null;

        // Set the version for altair
        AltairDesktop.setVersion(version);

        // Initialise resources
        ADT_LOGGER.info("FXT: initialise resources...");
        // Configures the ADT resource loader with the single archive "./resources/resources.zip",
        // resolved against the working directory.
        initResources();

        // Returns at once; the environment details are written later by a background thread.
        logEnvironmentInfo(args);

        // Initialise PDF support
        PdfInitialiser.getInstance().initialise();

        // Initialise JavaFX
        if (FXTApplicationParameters.USE_SSO_LOGON.getValue()
                || FXTApplicationParameters.DEV_FXT_AAA_INTERIM_MODE.getValue()) {
            // JavaFX starts only under SSO logon or interim mode, the same condition that later
            // picks FXTMainFrame.
            ADT_LOGGER.info("FXT: initialise JavaFX...");
            JavaFXInitialiser.initJavaFX();
        }

        // Initialise communications agent
        NotSoSerialAgent.initAgent();

        // Execute within the swing event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            // Runs on the event dispatch thread, after `main` has returned control to the caller.
            @Override
            public void run() {
                // Look-and-feel failures are swallowed silently. Swing keeps its current look and
                // feel, and the colour and font defaults after the failing call are skipped.
                try {
                    ADT_LOGGER.info("FXT: set look and feel...");
                    // Set FXT's look and feel

                    UIManager.setLookAndFeel(LOOK_AND_FEEL);

                    // Default radio button colours
                    UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
                    // Written into the look-and-feel defaults, so they apply only while this look
                    // and feel stays installed.
                    lookAndFeelDefaults.put("RadioButton.foreground", Color.white);
                    lookAndFeelDefaults.put("RadioButton.background", Color.black);
                    lookAndFeelDefaults.put("RadioButton.disabledText", Color.blue);

                    // changed the background color for Tooltip
                    Color yellowSelBg = new Color(0xFFFFDD);
                    // Written through `UIManager.put`, so it overrides the look-and-feel value for
                    // tooltips.
                    UIManager.put("ToolTip.background", yellowSelBg);

                    // Lower-cased with the default locale; "Mac OS X" becomes "mac os x" and
                    // matches the prefix below.
                    String osName = System.getProperty("os.name").toLowerCase();
                    boolean isMacOs = osName != null && osName.startsWith("mac os");
                    if (isMacOs) {
                        // To make Mac side buttons more compact
                        UIManager
                                .put("Button.font", new FontUIResource("Dialog", Font.PLAIN, 12));
                    }

                } catch (ClassNotFoundException e) {
                } catch (Exception e) {
                }

                // When enabled, text written to System.out goes to SLF4J at INFO and text written
                // to System.err at ERROR.
                if (FXTApplicationParameters.CAPTURE_CONSOLE_OUTPUT.getValue()) {
                    try {
                        SysOutOverSLF4J.sendSystemOutAndErrToSLF4J(LogLevel.INFO, LogLevel.ERROR);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                "Error installing console log redirection capture: "
                                        + e.getMessage(), e);
                    }
                }

                ADT_LOGGER.error("FXT: create main frame...");
                // Create the main frame of the application
                MibevoMainFrame mainFrame =
                        (FXTApplicationParameters.USE_SSO_LOGON.getValue()
                                || FXTApplicationParameters.DEV_FXT_AAA_INTERIM_MODE.getValue()) ? new FXTMainFrame()
                                : new MibevoMainFrame();
                // The expiry computed on the main thread is captured here; the timer is started
                // only after a frame exists to receive `handleShutdown`.
                if (tgtExpiryTime != null) {
                    scheduleShutdown(tgtExpiryTime, mainFrame);
                }

                ADT_LOGGER.info("FXT: create main frame... done " + mainFrame.getClass());

                // If sending version details or installing the focus manager throws, the runnable
                // returns. The frame is then never initialised or shown, pluginContainer stays
                // unset, and the log appenders keep their unencrypted form.
                try {
                    // Send details to servers
                    mainFrame.sendVersionDetailsToServer();
                    // Install the global focus manager
                    FocusManager.setCurrentManager(new GlobalFocusManager(mainFrame));
                } catch (Exception t) {
                    t.printStackTrace();
                    System.out.print("Could not send initial GUI information to Server, version: \""
                            + version + "\"");
                    // Clears the local reference only; the frame object itself is not disposed
                    // here.
                    mainFrame = null;
                    return;
                }

                // Set the plugin container to be the main frame of the application
                Mibevo.pluginContainer = mainFrame;

                // Only root-logger appenders are replaced; appenders attached to other loggers are
                // not touched.
                if (!LogEncryptionConstants.logsUnencrypted) {
                    // Replace the standard appenders with encrypted ones
                    // so that the log file is encrypted.
                    Enumeration<Appender> apps = Logger.getRootLogger().getAllAppenders();
                    // The appenders are copied out first because the loop removes and adds
                    // appenders on the same root logger, which would otherwise change the set
                    // being enumerated.
                    java.util.ArrayList<Appender> appenders = new java.util.ArrayList<Appender>();

                    while (apps.hasMoreElements()) {
                        appenders.add(apps.nextElement());
                    }

                    // Example: a root logger with a ConsoleAppender and a RollingFileAppender ends
                    // with an EncryptedConsoleAppender and an EncryptedRollingFileAppender, each
                    // wrapping its original. Each original is removed before its wrapper is added.
                    for (Appender app : appenders) {
                        try {
                            // The lookup uses the appender's exact runtime class, so a subclass of
                            // a mapped appender class finds no entry.
                            WriterAppender encrypted =
                                    appenderMap.get(app.getClass()).newInstance(app);
                            Logger.getRootLogger().removeAppender(app);
                            Logger.getRootLogger().addAppender(encrypted);
                        } catch (Exception e) {
                            logger.log(Level.SEVERE,
                                    "Error replacing standard log4j appenders with encrypted versions: "
                                            + app.getClass().getName() + "   " + e.getMessage(),
                                    e);
                        }
                    }
                }

                // Initialised before `pack` so the preferred size is computed from the real
                // components.
                ADT_LOGGER.info("FXT: initialise main frame...");
                // Ensure the main frame of the application is initialised
                mainFrame.initialize();

                ADT_LOGGER.info("FXT: pack main frame...");
                // Pack the components of the main frame of the application
                mainFrame.pack();

                // Display the main frame of the application if it is initially visible
                if (mainFrame.initiallySetVisible()) {
                    // Frames that report false here stay hidden; showing them is left to other
                    // code.
                    mainFrame.setVisible(true);
                }

                // Reached only on the success path; the early return above skips it.
                ADT_LOGGER.info("FXT: ready");
            }
        });
    }

    /**
     * `new Timer()` starts a non-daemon thread that keeps the JVM running until the task has run.
     * A Date already in the past makes the task run at once.
     */
    private static void scheduleShutdown(Date tgtExpiryTime, final MibevoMainFrame frame) {
        ADT_LOGGER.info("Kerberos - setting shutdown scheduler, tgtExpiryTime = " + tgtExpiryTime);
        Timer expiryTimer = new Timer();
        expiryTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                ADT_LOGGER.warning("Kerberos - TGT expired, schedule shutdown timer");
                // The second timer is scheduled before the warning dialog opens, so the ten-minute
                // countdown runs even while the modal dialog is waiting.
                Timer shutDownTimer = new Timer();
                shutDownTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        ADT_LOGGER
                                .warning("Kerberos - TGT expired, wait time is over - shutting down.");
                        // Forces shutdown through the frame with the forced-logoff message and
                        // title; the `true` argument is passed as given.
                        frame.handleShutdown(true, FXTResources.getInstance().getMessage(
                                "fxt.kerberos.dialog.tgt.forcedlogoff.message.text"),
                                FXTResources.getInstance().getMessage(
                                        "fxt.kerberos.dialog.tgt.forcedlogoff.title.text"));
                    }
                }, 600000); // shutdown 10 mins later

                // Runs on the first timer's thread and blocks it until the user closes the dialog.
                // Unlike the startup errors, no exit follows.
                showFatalError(FXTResources.getInstance()
                        .getMessage("fxt.kerberos.dialog.tgt.expired.title.text"), FXTResources
                        .getInstance().getMessage("fxt.kerberos.dialog.tgt.expired.message.text"));

            }

        }, tgtExpiryTime);
    }

    /**
     * Returns null when klist produced no Expires line, or when the text does not match the
     * pattern. The pattern is a short month name, two-digit day, comma, year, then 24-hour time.
     */
    private static Date getTGTExpiryTime() {
        String tgtExpiryStr = getTGTExpiryStr();
        Date time = null;
        if (tgtExpiryStr != null && !tgtExpiryStr.isEmpty()) {
            // Uses the default locale, so the month abbreviation must be in that locale's language
            // for the parse to succeed.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
            try {
                time = formatter.parse(tgtExpiryStr);
            } catch (ParseException e) {
                ADT_LOGGER.error("Kerberos - couldn't parse tgt expiry time. " + e.getMessage());
            }
        }
        return time;
    }

    /**
     * Builds the klist path with backslashes under the binary directory, so it fits a Windows
     * layout. Returns null if klist cannot start or prints no Expires line.
     */
    private static String getTGTExpiryStr() {
        String pathToKlist =
                MibeVoEnviroment.getInstance().getBinaryDirectory() + "\\jre\\bin\\klist.exe";

        ProcessBuilder pb = new ProcessBuilder(pathToKlist);
        BufferedReader stdInput;
        String tgtExpiryStr = null;

        try {
            ADT_LOGGER.info("Running klist to get TGT expiry time");

            Process proc = pb.start();
            stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String s;

            // Every line is read until the process closes its output. When several tickets are
            // listed, the last Expires line wins.
            while ((s = stdInput.readLine()) != null) {
                if (s.contains("Expires:")) {
                    // The label is stripped and the rest is trimmed, which leaves only the
                    // timestamp text for the parser.
                    tgtExpiryStr = s.replace("Expires:", "").trim();

                }
            }

        } catch (IOException e1) {
            // Start or read failures are logged and give a null result, which turns off the forced
            // shutdown.
            ADT_LOGGER.error("Kerberos - exception running klist. " + e1.getMessage());
        }
        return tgtExpiryStr;
    }

    /**
     * Returns true only when PROXY_SETTINGS_TYPE is provided and is not "none" after trimming and
     * lower-casing, and KERBEROS_STATE is provided and equals "custom". For example, "HTTP" with
     * "Custom" gives true; "None" with "custom" gives false.
     */
    private static boolean shouldRunKinit() {
        if (FXTApplicationParameters.PROXY_SETTINGS_TYPE.isParameterProvided()) {
            String type = FXTApplicationParameters.PROXY_SETTINGS_TYPE.getValue();
            if (null != type && !PROXY_SETTINGS_TYPE_NONE.equals(type.trim().toLowerCase(Locale.UK))) {
                if (FXTApplicationParameters.KEY_KERBEROS_STATE.isParameterProvided()) {
                    String state = FXTApplicationParameters.KEY_KERBEROS_STATE.getValue();
                    return null != state
                            && KERBEROS_STATE_CUSTOM.equals(state.trim().toLowerCase(Locale.UK));
                }
            }
        }
        return false;
    }

    /**
     * Returns false, which `main` treats as fatal, when kinit.exe is missing, the credentials
     * cannot be produced, the host looks offline, or kinit exits with a non-zero code.
     */
    private static boolean runKinit() {

        String dir = MibeVoEnviroment.getInstance().getBinaryDirectory();
        String pathToKinit = dir + "\\jre\\bin\\kinit.exe";

        ADT_LOGGER.info("Kerberos - path to kinit = " + pathToKinit);

        File f = new File(pathToKinit);

        // Checked before any credentials are read, so a missing executable fails without touching
        // them.
        if (!f.exists()) {
            ADT_LOGGER.error("Kerberos - kinit not found. Unable to renew ticket.");
            return false;
        }

        // username/password for proxy credentials loaded from the application parameters
        String propsUsername = FXTApplicationParameters.KEY_PROXY_USERNAME.getValue();
        String propsPassword = FXTApplicationParameters.KEY_PROXY_PASSWORD.getValue();
        String propsAuth = FXTApplicationParameters.KEY_PROXY_AUTH.getValue();
        ADT_LOGGER.info("Kerberos - properties loaded.");

        // decrypt the proxy credentials

        String proxyUsername = ProxyConstants.getDecodedProxyUserName(propsUsername);
        // Starts as the raw parameter value; it is replaced only when decryption returns a result.
        String proxyPasswordDecrypted = propsPassword;

        // On success, element 1 of the returned array is taken as the password; a null result
        // leaves the raw parameter value in place.
        char[][] proxyAuth =
                EncryptionDecryptionHelper.decryptProxyCredentials(propsAuth, proxyUsername);

        if (proxyAuth != null) {
            proxyPasswordDecrypted = new String(proxyAuth[1]);
        } else {
            ADT_LOGGER
                    .warning("Kerberos - Unable to decrypt password. Falling back to plain text.");
        }

        String proxyPassword = proxyPasswordDecrypted;

        // Both values must be non-null; the username is the only command-line argument, and the
        // password is sent through standard input.
        if (proxyUsername != null && proxyPasswordDecrypted != null) {

            String[] cmd = {pathToKinit, proxyUsername};
            ADT_LOGGER.info("Kerberos - running kinit on start up for user: "
                    + proxyUsername);
            return runKinitCmd(cmd, proxyPasswordDecrypted);

        } else {
            ADT_LOGGER.error("Kerberos - unable to obtain or decrypt username/password.");
            return false;
        }
    }

    /**
     * Passes a null password, so nothing is written and kinit's standard input is simply closed.
     */
    private static boolean runKinitCmd(String[] cmd) {
        return runKinitCmd(cmd, null);
    }

    private static boolean runKinitCmd(String[] cmd, String password) {

        // Starts as true, so an UnknownHostException also counts as offline and kinit is not run.
        boolean bDisconnected = true;

        try {
            bDisconnected = "127.0.0.1"
                    .equals(InetAddress.getLocalHost().getHostAddress().toString());
        } catch (UnknownHostException e) {
            ADT_LOGGER.error("Kerberos - unable to run Kinit - no network.");
        }

        if (bDisconnected) {
            return false;
        }

        Process p;
        int exitValue;
        try {

            p = Runtime.getRuntime().exec(cmd);
            // Try-with-resources closes stdin even when no password is written, so kinit reads end
            // of input instead of waiting. The password is followed by the platform line
            // separator.
            try (Writer stdin = new OutputStreamWriter(p.getOutputStream())) {
                if (password != null) {
                    stdin.write(password);
                    stdin.write(System.lineSeparator());
                    stdin.flush();
                }
            }
            // Blocks the calling thread, here the main startup thread, until kinit exits.
            p.waitFor();
            exitValue = p.exitValue();
            // Exit code 0 means success; any other code is logged and gives false.
            if (0 == exitValue) { // 0 is successful
                return true;
            }

            ADT_LOGGER.error("Kerberos - Error returned by kinit = " + exitValue);

        } catch (IOException | InterruptedException e) {
            // An interrupt while waiting is logged like an I/O error, and the method returns
            // false.
            ADT_LOGGER.error("Kerberos - exception running kinit. " + e.getMessage());
        }

        return false;
    }

    /**
     * Assigned in `main`; the static field keeps the listener referenced for as long as the class
     * is loaded.
     */
    private static ParameterFetcherListener parameterFetcherListener;

    /**
     * Example: ("Log", ReadOnly, dir) gives the title "Log Directory Error" and the body "Log
     * directory [dir] is read-only". For Good it returns without a dialog, and states with no case
     * use their enum name.
     */
    private static void showFatalDirectoryError(String title, MibeVoEnviroment.DirectoryState state,
            String dir) {

        String errorTitle = title + " Directory Error";
        String errorMsg;

        switch (state) {
            case Good:
                return;
            case NotADirectory:
                errorMsg = "is not a directory";
                break;
            case NotCreated:
                errorMsg = "could not be created";
                break;
            case ReadOnly:
                errorMsg = "is read-only";
                break;
            case AccessDenied:
                errorMsg = "could not be written to";
                break;
            default:
                errorMsg = state.toString();
                break;
        }
        String errorBody = title + " directory [" + dir + "] " + errorMsg;
        showFatalError(errorTitle, errorBody);
    }

    interface GuiRepaint {
        void repaint();
    }

    /**
     * Blocks the calling thread until the dialog is closed, so the `System.exit` that follows in
     * `main` waits for the user. `invokeAndWait` throws an Error when called on the event dispatch
     * thread, so callers must be on another thread.
     */
    private static void showFatalError(final String title, final String error) {

        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    doShowFatalError(title, error);
                }
            });
        } catch (InvocationTargetException e) {
            // Failures are only printed; the caller continues, and in `main` that means it goes on
            // to exit.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is made modal, so `setVisible(true)` does not return until it is closed.
     */
    private static void doShowFatalError(String title, String error) {
        JOptionPane p = new JOptionPane(error, JOptionPane.ERROR_MESSAGE);
        JDialog dlg = p.createDialog(title);
        dlg.setModal(true);
        dlg.pack();
        dlg.setVisible(true);
    }

    /*
     * Logs environment information (OS, system info, Java runtime and arguments) on a background
     * daemon thread.
     */
    public static void logEnvironmentInfo(final String[] args) {
        // A new single-thread executor is created on each call, and its thread is built by the
        // thread factory named "EnvironmentLogger".
        final Executor executor =
                Executors.newSingleThreadExecutor(new DaemonThreadFactory("EnvironmentLogger"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ENVIRONMENT_LOGGER.info("OS = " + System.getProperty("os.name"));
                try {
                    // Runs the "systeminfo" command; where it cannot start, the IOException is
                    // logged and the Java details below are still written.
                    ProcessBuilder processBuilder = new ProcessBuilder("systeminfo");
                    // A value starting with T or t, such as "true", merges the command's error
                    // output into the lines logged below. Any other value, or none, keeps the two
                    // streams separate.
                    String redirectErrorStreamProp =
                            System.getProperty("redirectErrorStream", null);
                    if (redirectErrorStreamProp != null
                            && (redirectErrorStreamProp.startsWith("T") || redirectErrorStreamProp
                                    .startsWith("t"))) {
                        processBuilder.redirectErrorStream(true);
                    } else {
                        processBuilder.redirectErrorStream(false);
                    }
                    Process process = processBuilder.start();
                    BufferedReader br =
                            new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = "";
                    // Reads until the process closes its output, logging one line per entry.
                    while (null != (line = br.readLine())) {
                        ENVIRONMENT_LOGGER.info(line);
                    }
                } catch (IOException ex) {
                    ENVIRONMENT_LOGGER.info("Unable to read OS environment info.");
                    ex.printStackTrace();
                }
                ENVIRONMENT_LOGGER.info("Java Home = " + System.getProperty("java.home"));
                ENVIRONMENT_LOGGER.info("Java version = " + System.getProperty("java.version"));
                ENVIRONMENT_LOGGER.info("Java Runtime version = "
                        + System.getProperty("java.runtime.version"));
                ENVIRONMENT_LOGGER.info("Java Runtime arguments...");
                RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
                // These are the JVM options, such as -D and -X flags, not the application
                // arguments logged next.
                List<String> vmArguments = runtimeMxBean.getInputArguments();
                for (String arg : vmArguments) {
                    ENVIRONMENT_LOGGER.info(arg);
                }
                ENVIRONMENT_LOGGER.info("Application arguments...");
                for (String arg : args) {
                    ENVIRONMENT_LOGGER.info(arg);
                }
                // Reads the version that `main` passed to AltairDesktop before starting this task.
                ENVIRONMENT_LOGGER.info("AltairDesktop version = " + AltairDesktop.getVersion());
            }
        });
    }

    /**
     * This method configures where all our resources are loaded from
     * 
     * @throws SystemException
     */
    private static void initResources() throws SystemException {
        // ADT resources
        ADTResourceLoader
                .configure(parseResource(null, "./resources/resources.zip"));
    }

    /**
     * @param prefix A prefix string to be prepended to each resource
     * @param param A comma separated list of resources
     * @return A string array of resources
     */
    private static String[] parseResource(String prefix, String param) {
        // A null list gives null, not an empty array. Example: prefix "x/" and "a.zip,b.zip" give
        // {"x/a.zip","x/b.zip"}. StringTokenizer skips empty tokens, so "a,,b" yields two entries,
        // and tokens are not trimmed.
        if (null == param) {
            return null;
        }
        List<String> resources = new ArrayList<String>();
        StringTokenizer stk = new StringTokenizer(param, ",");
        while (stk.hasMoreTokens()) {
            if (null != prefix) {
                resources.add(prefix + stk.nextToken());
            } else {
                resources.add(stk.nextToken());
            }
        }
        return resources.toArray(new String[resources.size()]);
    }

    /**
     * This method binds the F10 key to a no-op action in every window.
     */
    public static void initialiseF10KeyBinding() {

        // Listens only to window events; the fields below belong to this single listener instance.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            private final KeyStroke f10KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0);
            private final Action doNothingAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            };
            // Holds a window until its WINDOW_CLOSED event arrives. Comparing root panes by
            // identity lets a window whose root pane was replaced get bound again.
            private final Map<Window, JRootPane> windowMap = new HashMap<Window, JRootPane>();

            @Override
            public void eventDispatched(AWTEvent event) {
                // Every window event passes through here. Bindings are added only when a window's
                // root pane differs from the one last recorded for it, so repeated events do not
                // rebind. The map drops a window once it has been closed.
                if (event instanceof WindowEvent) {
                    WindowEvent windowEvent = (WindowEvent) event;
                    Window window = windowEvent.getWindow();
                    if (windowEvent.getID() == WindowEvent.WINDOW_CLOSED) {
                        windowMap.remove(window);
                    } else if (window instanceof RootPaneContainer) {
                        JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
                        if (null != rootPane && windowMap.get(window) != rootPane) {
                            windowMap.put(window, rootPane);
                            // Binding at the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
                            // catches F10 wherever focus is in the window, unless a component
                            // nearer the focus binds F10 itself.
                            rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                                    f10KeyStroke, "doNothingAction");
                            rootPane.getActionMap().put("doNothingAction", doNothingAction);
                        }
                    }
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Any Exception is logged as a warning and startup continues; an Error, such as a failed
     * native link, is not caught here.
     */
    private static void initJNA() {
        try {

            if (!Platform.isMac()) {
                // Running on Windows
                String programPath =
                        MibeVoEnviroment.class.getProtectionDomain().getCodeSource().getLocation()
                                .toURI().getPath();
                File programFolder = null;
                // A JAR path gives the JAR's folder; otherwise the path is taken as a class
                // directory and used directly.
                if (programPath.endsWith("jar")) {
                    programFolder = new File(programPath).getParentFile();
                } else {
                    programFolder = new File(programPath);
                }
                programFolder = programFolder.getAbsoluteFile();
                String path = programFolder.getAbsolutePath();

                // The library name depends on whether the JVM is 64-bit, giving the 64-bit or
                // 32-bit x86 name.
                String fileName = "jnidispatch-x86-32";

                if (Platform.is64Bit()) {
                    fileName = "jnidispatch-x86-64";
                }

                System.setProperty("jna.boot.library.name", fileName);
                System.setProperty("jna.boot.library.path", path);
            }

            // Force loading of the JNA native class
            Class.forName("com.sun.jna.Native", true, Mibevo.class.getClassLoader());
        } catch (Exception t) {
            logger.log(Level.WARNING, "Error initialising JNA: " + t.getMessage(), t);
        }
    }
}
