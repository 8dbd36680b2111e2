/*
 * Every 30 seconds, reads each network interface that SIGAR lists and passes its counters to five
 * rules. Each rule that reports a breach logs a warning with the interface name, the rule's class
 * and the counters. The rule list is made the first time an interface name is seen and is then
 * reused, so the same rule objects see that interface on every later run.
 */
package com.mibevo.processors.monitors;

import com.mibevo.processors.monitors.networkrules.PercentRxPacketLossRule;
import com.mibevo.processors.monitors.networkrules.PercentTxPacketLossRule;
import com.mibevo.processors.monitors.networkrules.PlatformMonitorRule;
import com.mibevo.processors.monitors.networkrules.RxOverrunsRule;
import com.mibevo.processors.monitors.networkrules.TxCollisionRule;
import com.mibevo.processors.monitors.networkrules.TxOverrunsRule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hyperic.sigar.NetInterfaceStat;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Checks the counters of each network interface against the network rules, which keep the
 * interface's counters between runs, and logs a warning for each rule breached.
 */
public class NetworkMonitor extends Monitor {

	/**
	 * The rule lists by interface name, kept between runs; an entry is only ever added.
	 */
	private final Map<String, List<PlatformMonitorRule<NetInterfaceStat>>> rules = new HashMap<>();

	@Override
	public long getPollingInterval() {
		return 30;
	}

	@Override
	protected void monitor(Sigar sigar) throws SigarException {
		for (String name : sigar.getNetInterfaceList()) {
			final NetInterfaceStat stat = sigar.getNetInterfaceStat(name);
			for (PlatformMonitorRule<NetInterfaceStat> rule : rules.computeIfAbsent(name, n -> Arrays.asList(new PercentRxPacketLossRule(),
					new PercentTxPacketLossRule(), new RxOverrunsRule(), new TxCollisionRule(), new TxOverrunsRule()))) {
				if (rule.isBreached(stat)) {
					logger.warn("Network interface " + name + " breaches " + rule.getClass().getSimpleName() + ": " + stat);
				}
			}
		}
	}
}
