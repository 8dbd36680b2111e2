/*
 * Flags a transmit packet-loss breach when drops reach a percentage of the packets sent since the
 * previous call.
 */
package com.mibevo.processors.monitors.networkrules;

import org.hyperic.sigar.NetInterfaceStat;

public class PercentTxPacketLossRule implements PlatformMonitorRule<NetInterfaceStat> {

	private final int pctPktLossThreshold = Integer.valueOf(System.getProperty("PlatformMonitor.threshold.NetworkMonitor.percentPacketLoss", "5"));
	private long lastTotTxPkts;
	private long lastTotalTxDrop;
	
	@Override
	public boolean isBreached(NetInterfaceStat netStat) {
		long deltaPackets = netStat.getTxPackets() - lastTotTxPkts;
		lastTotTxPkts = netStat.getTxPackets();
		long deltaPacketLoss = netStat.getTxDropped() - lastTotalTxDrop;
		lastTotalTxDrop = netStat.getTxDropped();
		// Example: 400 new packets and 16 new drops give 1600/400=4, below the default 5. Zero new
		// packets returns false.
		return deltaPackets != 0 ? ((deltaPacketLoss*100)/deltaPackets) >= pctPktLossThreshold : false;
	}

}
