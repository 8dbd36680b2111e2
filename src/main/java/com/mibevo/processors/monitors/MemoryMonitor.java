package com.mibevo.processors.monitors;

import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Logs the use of the memory, as a warning at or over its threshold.
 */
public class MemoryMonitor extends Monitor {

	private final int percentUsedThreshold = threshold("percentUsed", "90");

	@Override
	public long getPollingInterval() {
		return 60;
	}

	@Override
	protected void monitor(Sigar sigar) throws SigarException {
		final Mem mem = sigar.getMem();
		final String message = String.format("Memory used %.1f%% of %d MB", mem.getUsedPercent(), mem.getTotal() / (1024 * 1024));
		if (mem.getUsedPercent() >= percentUsedThreshold) {
			logger.warn(message);
		} else {
			logger.info(message);
		}
	}
}
