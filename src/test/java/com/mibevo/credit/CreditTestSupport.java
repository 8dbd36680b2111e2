package com.mibevo.credit;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import stubs.StandInServer;

/**
 * Starts the credit stand-in in-process and waits for the Swing event thread.
 */
public final class CreditTestSupport {

	private CreditTestSupport() {
	}

	/**
	 * @return the address of a credit stand-in started on a free port
	 */
	public static String startServer() throws Exception {
		StandInServer server = StandInServer.start(Map.of("credit", 0));
		return "http://127.0.0.1:" + server.get("credit").getPort();
	}

	/**
	 * Waits up to 10 s for the condition, read on the event thread.
	 */
	public static void await(final Callable<Boolean> condition) throws Exception {
		final boolean[] met = new boolean[1];
		for (int i = 0; i < 200 && !met[0]; i++) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					met[0] = condition.call();
				} catch (Exception e) {
					met[0] = false;
				}
			});
			Thread.sleep(50);
		}
		if (!met[0]) {
			throw new AssertionError("Timed out waiting");
		}
	}

	/** The line of the lender's credit lines or trader extensions with that borrower code, region and kind. */
	public static CreditRelationship line(String borrower, String region, String kind, boolean trader) {
		Entity lender = EntityManager.getInstance().getEntities().getEntity("MBV");
		for (CreditRelationship line : trader ? lender.getTraderExtensions() : lender.getCreditLines()) {
			if (line.getBorrower().getDealingCode().equals(borrower) && line.getRegion().equals(region)
					&& line.getcLine().equals(kind)) {
				return line;
			}
		}
		return null;
	}
}
