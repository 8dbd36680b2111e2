package com.mibevo.gui.container;

/**
 * What the plugins may know of the running program.
 */
public interface IApplicationContext {

    /**
     * @return the environment name (-Dfxt.app.environment)
     */
    String getEnvironment();

    /**
     * @return the name the user signed in with
     */
    char[] getUserId();

    /**
     * @return the password the user signed in with; empty after single sign-on
     */
    char[] getPassword();
}
