/*
 * Schedules delayed jobs on a single daemon thread, so jobs run one at a time and never keep the
 * JVM alive.
 */
package com.selnono.adt.utilities.services.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * {@link IClockDaemon} on one daemon thread.
 */
public class ClockDaemon implements IClockDaemon {
	private final ScheduledExecutorService executor;

	public ClockDaemon(String name) {
		executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory(name));
	}

	@Override
	public void executeAfterDelay(long delayMillis, Runnable job) {
		executor.schedule(job, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Interrupts a running job and drops pending ones; any executeAfterDelay call after this is
	 * rejected.
	 */
	public void shutdown() {
		executor.shutdownNow();
	}
}
