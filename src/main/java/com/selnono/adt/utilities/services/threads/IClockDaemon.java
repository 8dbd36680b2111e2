package com.selnono.adt.utilities.services.threads;

/**
 * Runs jobs after a delay on its own thread.
 */
public interface IClockDaemon {
	void executeAfterDelay(long delayMillis, Runnable job);
}
