package com.mibevo.gui.shared;

/**
 * Shows the progress of a long task, such as the program's start.
 */
public interface IProgressLogger {

    /**
     * @param level the progress, from 1 to 10
     * @param status what is being done
     */
    void log(int level, String status);

    /** The task is over. */
    void stop();
}
