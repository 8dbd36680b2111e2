package com.mibevo.gui.container;

/**
 * What the plugins may know of the running program.
 */
public interface IApplicationContext {

    /**
     * @return the environment name (-Dfxt.app.environment)
     */
    String getEnvironment();
}
