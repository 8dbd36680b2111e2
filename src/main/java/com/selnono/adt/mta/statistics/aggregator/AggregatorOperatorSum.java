/*
 * Adds up a statistic's values, leaving out entries that are not numbers.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.math.BigDecimal;
import java.util.List;

/**
 * The sum of the values.
 */
public final class AggregatorOperatorSum implements IAggregatorOperator {

	private static final AggregatorOperatorSum INSTANCE = new AggregatorOperatorSum();

	private AggregatorOperatorSum() {
	}

	public static AggregatorOperatorSum getInstance() {
		return INSTANCE;
	}

	@Override
	public String execute(String type, List<OpsConsoleStatData> values) {
		BigDecimal sum = BigDecimal.ZERO;
		// numbers throws UnsupportedOperationException when nothing parses, so a period with only
		// text fails instead of summing to zero.
		for (BigDecimal value : IAggregatorOperator.numbers(values)) {
			sum = sum.add(value);
		}
		// BigDecimal keeps the sum exact, e.g. 0.1 and 0.2 give 0.3, or 0 for an integer type
		// after rounding half up.
		return IAggregatorOperator.format(type, sum);
	}
}
