// Stand-in for the single sign-on SDK's JavaFX start-up; the stand-in sign-in needs no JavaFX toolkit.
package com.dortevan.adt.mta.sso;

/**
 * Starts the toolkit that the sign-in windows use.
 */
public final class JavaFXInitialiser {

    private static volatile boolean initialised;

    private JavaFXInitialiser() {
    }

    public static void initJavaFX() {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
