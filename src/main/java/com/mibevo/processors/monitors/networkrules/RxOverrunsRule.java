/*
 * Reports a breach when receive buffer overruns grew by more than the configured count since the
 * last call; the default of 0 flags any new overrun.
 */
package com.mibevo.processors.monitors.networkrules;

import org.hyperic.sigar.NetInterfaceStat;

public class RxOverrunsRule implements PlatformMonitorRule<NetInterfaceStat> {

	private final int rcvBuffOverThreshold = Integer.valueOf(System.getProperty("PlatformMonitor.threshold.NetworkMonitor.receive.buffer.overruns", "0"));
	private long lastRxOver;
	
	@Override
	public boolean isBreached(NetInterfaceStat netStat) {
		long delta = netStat.getRxOverruns() - lastRxOver;
		lastRxOver = netStat.getRxOverruns();
		return delta > rcvBuffOverThreshold; 
	}

}
