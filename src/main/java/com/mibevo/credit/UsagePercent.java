package com.mibevo.credit;

/**
 * Usage of a line on one settlement date: the amount used and its percentage of the line.
 */
public class UsagePercent {

	private final double usage;
	private final double percent;

	public UsagePercent(double usage, double percent) {
		this.usage = usage;
		this.percent = percent;
	}

	public double getUsage() {
		return usage;
	}

	public double getPercent() {
		return percent;
	}
}
