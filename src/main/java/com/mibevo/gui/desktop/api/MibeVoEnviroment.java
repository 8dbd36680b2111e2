package com.mibevo.gui.desktop.api;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * The program's environment: the environment name (-Dfxt.app.environment) and its folders. The
 * folders come from the fxt.dir.* system properties, else from defaults, and are published back
 * as those system properties for the parts that read them.
 */
public final class MibeVoEnviroment {

    /** State of a folder after an attempt to create it. */
    public enum DirectoryState {
        Good, NotADirectory, NotCreated, ReadOnly, AccessDenied
    }

    public static final String ENVIRONMENT_PROPERTY = "fxt.app.environment";
    public static final String HOME_DIR_PROPERTY = "fxt.dir.home";
    public static final String LOG_DIR_PROPERTY = "fxt.dir.log";
    public static final String PROGRAM_DIR_PROPERTY = "fxt.dir.program";
    public static final String BIN_DIR_PROPERTY = "fxt.dir.bin";

    /** The log4j configuration that writes the log files into the log folder. */
    private static final String LOG_CONFIGURATION = "/log4j-fxt.properties";

    private static MibeVoEnviroment instance;

    private final String[] args;
    private final String enviroment;
    private final String homeDirectory;
    private final String logDirectory;
    private final String programDirectory;
    private final String binaryDirectory;

    private MibeVoEnviroment(String[] args) {
        this.args = args;
        enviroment = System.getProperty(ENVIRONMENT_PROPERTY);
        homeDirectory = publish(HOME_DIR_PROPERTY,
                System.getProperty("user.home") + File.separator + "MibeVo");
        logDirectory = publish(LOG_DIR_PROPERTY, homeDirectory + File.separator + "logs");
        programDirectory = publish(PROGRAM_DIR_PROPERTY, System.getProperty("user.dir"));
        binaryDirectory = publish(BIN_DIR_PROPERTY, programDirectory + File.separator + "bin");
    }

    private static String publish(String property, String defaultValue) {
        String value = new File(System.getProperty(property, defaultValue)).getAbsolutePath();
        System.setProperty(property, value);
        return value;
    }

    public static synchronized void createInstance(String[] args) {
        instance = new MibeVoEnviroment(args);
    }

    public static synchronized MibeVoEnviroment getInstance() {
        return instance;
    }

    public String[] getArgs() {
        return args;
    }

    /**
     * @return the environment name, or null when -Dfxt.app.environment is missing
     */
    public String getEnviroment() {
        return enviroment;
    }

    public String getHomeDirectory() {
        return homeDirectory;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public String getProgramDirectory() {
        return programDirectory;
    }

    public String getBinaryDirectory() {
        return binaryDirectory;
    }

    public DirectoryState createHomeDirectory() {
        return createDirectory(homeDirectory);
    }

    /**
     * Creates the log folder and, once it is usable, starts writing the log files into it.
     */
    public DirectoryState createLogDirectory() {
        DirectoryState state = createDirectory(logDirectory);
        URL configuration = MibeVoEnviroment.class.getResource(LOG_CONFIGURATION);
        if (state == DirectoryState.Good && configuration != null) {
            LogManager.resetConfiguration();
            PropertyConfigurator.configure(configuration);
        }
        return state;
    }

    static DirectoryState createDirectory(String path) {
        File dir = new File(path);
        if (dir.exists() && !dir.isDirectory()) {
            return DirectoryState.NotADirectory;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return DirectoryState.NotCreated;
        }
        if (!dir.canWrite()) {
            return DirectoryState.ReadOnly;
        }
        try {
            File probe = File.createTempFile("probe", ".tmp", dir);
            probe.delete();
        } catch (IOException e) {
            return DirectoryState.AccessDenied;
        }
        return DirectoryState.Good;
    }
}
