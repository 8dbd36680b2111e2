/*
 * Wraps a log4j Logger and forwards each call to it, with warning mapped to log4j's warn; the
 * format variants build their text with String.format.
 */
package com.selnono.adt.utilities.services.logging;

import org.apache.log4j.Logger;

/**
 * Logging facade over log4j.
 */
public final class ADTLogger {

    private final Logger logger;

    private ADTLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Each call makes a new wrapper, but log4j returns the same Logger for the same class name, so
     * all wrappers for a class share its level and appenders.
     */
    public static ADTLogger getLogger(Class<?> clazz) {
        return new ADTLogger(Logger.getLogger(clazz));
    }

    public static ADTLogger getLogger(String name) {
        return new ADTLogger(Logger.getLogger(name));
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t) {
        logger.debug(message, t);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void info(Object message, Throwable t) {
        logger.info(message, t);
    }

    public void warning(Object message) {
        logger.warn(message);
    }

    public void warning(Object message, Throwable t) {
        logger.warn(message, t);
    }

    public void error(Object message) {
        logger.error(message);
    }

    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }

    /**
     * Formatting is skipped when debug is off. A call with one String, or with a String and a
     * Throwable, picks a fixed-arity overload above, because Java tries those before varargs.
     */
    public void debug(String format, Object... args) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(format, args));
        }
    }

    public void info(String format, Object... args) {
        if (logger.isInfoEnabled()) {
            logger.info(String.format(format, args));
        }
    }

    /**
     * Unlike debug and info, this formats even when warn is off.
     */
    public void warning(String format, Object... args) {
        logger.warn(String.format(format, args));
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }
}
