package com.mibevo.processors.monitors;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Logs the use of the processors, as a warning at or over its threshold.
 */
public class CpuMonitor extends Monitor {

	private final int percentUsedThreshold = threshold("percentUsed", "90");

	@Override
	public long getPollingInterval() {
		return 30;
	}

	@Override
	protected void monitor(Sigar sigar) throws SigarException {
		final CpuPerc cpu = sigar.getCpuPerc();
		final String message = "CPU used " + CpuPerc.format(cpu.getCombined());
		if (cpu.getCombined() * 100 >= percentUsedThreshold) {
			logger.warn(message);
		} else {
			logger.info(message);
		}
	}
}
