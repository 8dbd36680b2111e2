/*
 * Reports a breach when transmit collisions grew by more than the configured count since the last
 * call; the first call measures from zero, and the default 0 flags any.
 */
package com.mibevo.processors.monitors.networkrules;

import org.hyperic.sigar.NetInterfaceStat;

public class TxCollisionRule implements PlatformMonitorRule<NetInterfaceStat> {

	private final int txCollisonThreshold = Integer.valueOf(System.getProperty("PlatformMonitor.threshold.NetworkMonitor.transmit.collisions", "0"));
	private long lastTotTxCollisions;
	
	@Override
	public boolean isBreached(NetInterfaceStat netStat) {
		long delta = netStat.getTxCollisions() - lastTotTxCollisions;
		lastTotTxCollisions = netStat.getTxCollisions();
		return delta > txCollisonThreshold; 
	}

}
