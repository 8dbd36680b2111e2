package com.mibevo.gui.container;

/**
 * The version of the build, read from the manifest of the program's jar.
 */
public final class BuildVersion {

    public static final String UNAVAILABLE = "UNAVAILABLE";

    private static String buildVersion;

    private BuildVersion() {
    }

    /**
     * @return the jar's Implementation-Version, or "UNAVAILABLE" when the program does not run
     *         from a jar that has one
     */
    public static synchronized String initialize() {
        String version = BuildVersion.class.getPackage().getImplementationVersion();
        buildVersion = version;
        return version == null ? UNAVAILABLE : version;
    }

    /**
     * @return the jar's version, or null for a development build
     */
    public static synchronized String getBuildVersion() {
        return buildVersion;
    }
}
