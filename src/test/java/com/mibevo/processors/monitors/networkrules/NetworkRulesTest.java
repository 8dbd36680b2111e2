package com.mibevo.processors.monitors.networkrules;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.sigar.NetInterfaceStat;
import org.junit.Test;

/**
 * The network rules against counters that grow by their thresholds and past them.
 */
public class NetworkRulesTest {

	/** Counters of an interface: packets and dropped packets received and sent, and overruns and collisions. */
	private static NetInterfaceStat stat(long packets, long dropped, long overruns) {
		return new NetInterfaceStat() {
			private static final long serialVersionUID = 1L;

			@Override
			public long getRxPackets() {
				return packets;
			}

			@Override
			public long getTxPackets() {
				return packets;
			}

			@Override
			public long getRxDropped() {
				return dropped;
			}

			@Override
			public long getTxDropped() {
				return dropped;
			}

			@Override
			public long getRxOverruns() {
				return overruns;
			}

			@Override
			public long getTxOverruns() {
				return overruns;
			}

			@Override
			public long getTxCollisions() {
				return overruns;
			}
		};
	}

	private static List<Boolean> breaches(PlatformMonitorRule<NetInterfaceStat> rule, NetInterfaceStat... stats) {
		final List<Boolean> breaches = new ArrayList<Boolean>();
		for (NetInterfaceStat stat : stats) {
			breaches.add(rule.isBreached(stat));
		}
		return breaches;
	}

	@Test
	public void rulesBreachOnTheGrowthSinceTheLastCountersAtTheirThresholds() {
		// 4 of 100 packets lost, then 5 of the next 100, then no packets
		final NetInterfaceStat[] losses = { stat(100, 4, 0), stat(200, 9, 0), stat(200, 9, 0) };
		assertEquals(List.of(false, true, false), breaches(new PercentRxPacketLossRule(), losses));
		assertEquals(List.of(false, true, false), breaches(new PercentTxPacketLossRule(), losses));

		// no overrun, one, none since, then two
		final NetInterfaceStat[] overruns = { stat(0, 0, 0), stat(0, 0, 1), stat(0, 0, 1), stat(0, 0, 3) };
		assertEquals(List.of(false, true, false, true), breaches(new RxOverrunsRule(), overruns));
		assertEquals(List.of(false, true, false, true), breaches(new TxOverrunsRule(), overruns));
		System.setProperty("PlatformMonitor.threshold.NetworkMonitor.transmit.collisions", "1");
		assertEquals(List.of(false, false, false, true), breaches(new TxCollisionRule(), overruns));
	}
}
