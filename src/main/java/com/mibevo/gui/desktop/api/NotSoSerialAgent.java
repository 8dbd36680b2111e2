package com.mibevo.gui.desktop.api;

import java.io.ObjectInputFilter;

import org.apache.log4j.Logger;

/**
 * Guards the program's object streams: installs a process-wide deserialization filter that
 * rejects the classes known to be abused through deserialization.
 */
public final class NotSoSerialAgent {

    private static final Logger logger = Logger.getLogger(NotSoSerialAgent.class);

    static final String REJECTED = "!org.apache.commons.collections.functors.*;"
            + "!org.apache.commons.collections4.functors.*;!org.codehaus.groovy.runtime.*;"
            + "!org.springframework.beans.factory.*;!com.sun.org.apache.xalan.internal.xsltc.trax.*;"
            + "!javax.management.*;!java.rmi.server.*";

    private NotSoSerialAgent() {
    }

    /**
     * Installs the filter once; a filter already set by the command line is kept.
     */
    public static synchronized void initAgent() {
        if (ObjectInputFilter.Config.getSerialFilter() != null) {
            logger.info("Deserialization filter already set: " + ObjectInputFilter.Config.getSerialFilter());
            return;
        }
        ObjectInputFilter.Config.setSerialFilter(ObjectInputFilter.Config.createFilter(REJECTED));
        logger.info("Deserialization filter installed");
    }
}
