package com.mibevo.processors.monitors;

import org.apache.log4j.Logger;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * A check of the platform that PlatformMonitor runs every polling interval through SIGAR.
 */
public abstract class Monitor implements Runnable {

	protected final Logger logger = Logger.getLogger(getClass());
	private Sigar sigar;

	/**
	 * @return the seconds between two runs
	 */
	public abstract long getPollingInterval();

	protected abstract void monitor(Sigar sigar) throws SigarException;

	/**
	 * A failed run is logged; the next runs still happen.
	 */
	@Override
	public void run() {
		try {
			if (sigar == null) {
				sigar = new Sigar();
			}
			monitor(sigar);
		} catch (SigarException | RuntimeException e) {
			logger.error("Error monitoring the platform", e);
		}
	}

	/**
	 * @return the threshold PlatformMonitor.threshold.&lt;monitor&gt;.&lt;name&gt; of the system properties
	 */
	protected int threshold(String name, String defaultValue) {
		return Integer.valueOf(System.getProperty("PlatformMonitor.threshold." + getClass().getSimpleName() + "." + name, defaultValue));
	}
}
