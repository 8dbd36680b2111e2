/*
 * Reports a breach when transmit buffer overruns grew by more than the configured count since the
 * last call; the default of 0 flags any new overrun.
 */
package com.mibevo.processors.monitors.networkrules;

import org.hyperic.sigar.NetInterfaceStat;

public class TxOverrunsRule implements PlatformMonitorRule<NetInterfaceStat>{

	private final int txBuffOverThreshold = Integer.valueOf(System.getProperty("PlatformMonitor.threshold.NetworkMonitor.transmit.buffer.overruns", "0"));
	private long lastTxOver;
	
	@Override
	public boolean isBreached(NetInterfaceStat netStat) {
		long delta = netStat.getTxOverruns() - lastTxOver;
		lastTxOver = netStat.getTxOverruns();
		return delta > txBuffOverThreshold; 
	} 

}
