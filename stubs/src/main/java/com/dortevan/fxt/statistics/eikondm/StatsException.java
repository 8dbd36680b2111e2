// Stand-in for the statistics gatherer's library: the gatherer could not run.
package com.dortevan.fxt.statistics.eikondm;

/**
 * A statistics gathering job could not be set up or run.
 */
public class StatsException extends Exception {

    private static final long serialVersionUID = 1L;

    public StatsException(String message) {
        super(message);
    }

    public StatsException(String message, Throwable cause) {
        super(message, cause);
    }
}
