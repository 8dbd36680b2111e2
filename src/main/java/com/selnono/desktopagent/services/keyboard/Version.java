/*
 * Resolves the build's version string and caches it in a static field. It reads the version key
 * from a version.properties resource in this class's package and falls back to the package
 * manifest's implementation version. Lookup and reset both hold the class lock, so concurrent
 * callers do not run the lookup at the same time.
 */
package com.selnono.desktopagent.services.keyboard;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * util class for access build information
 *
 */
public class Version {

    private static final Logger LOGGER = Logger.getLogger(Version.class);
    private static String version = null;

    private Version() {
    }

    /**
     * @return the API version
     */
    public static synchronized String getVersion() {
        if (null == version) {
            // A relative name, so the resource is looked up next to this class in its package.
            final InputStream resourceAsStream = Version.class.getResourceAsStream("version.properties");
            if (null != resourceAsStream) {
                final Properties properties = new Properties();
                try {
                    properties.load(resourceAsStream);
                    version = properties.getProperty("version");
                    LOGGER.info("Build property data contains api version: " + version);
                } catch (IOException e) {
                    LOGGER.warn("Error loading version data from properties: " + e.getMessage(), e);
                } finally {
                    // Closed in finally whether the load succeeded or threw.
                    try {
                        resourceAsStream.close();
                    } catch (IOException e) {
                        LOGGER.warn("Error closing version properties stream: " + e.getMessage(), e);
                    }
                }
            } else {
                LOGGER.warn("Build doesn't contain version.properties");
            }
        }
        // Also reached when the file lacks a version key or failed to load; if the manifest has no
        // version either, null is returned and the lookup repeats on the next call.
        if (null == version) {
            version = Version.class.getPackage().getImplementationVersion();
            LOGGER.info("Unable to find version info in build properties - reverting to manifest defaults: " + version);
        }
        return version;
    }

    //visible for unit tests
    static synchronized void resetForUnitTest() {
        version = null;
    }
}
