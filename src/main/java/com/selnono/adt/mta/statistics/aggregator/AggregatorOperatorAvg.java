/*
 * Averages a statistic's values: entries that are not numbers are dropped, and the rest are summed
 * and divided by their count.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * The mean of the values.
 */
public final class AggregatorOperatorAvg implements IAggregatorOperator {

	private static final AggregatorOperatorAvg INSTANCE = new AggregatorOperatorAvg();

	private AggregatorOperatorAvg() {
	}

	public static AggregatorOperatorAvg getInstance() {
		return INSTANCE;
	}

	@Override
	public String execute(String type, List<OpsConsoleStatData> values) {
		final List<BigDecimal> numbers = IAggregatorOperator.numbers(values);
		BigDecimal sum = BigDecimal.ZERO;
		for (BigDecimal value : numbers) {
			sum = sum.add(value);
		}
		// The count is never zero because numbers throws on an empty result; DECIMAL64 stops
		// non-terminating quotients from throwing, e.g. 1, 2, 2 gives 1.666666666666667, or 2 for
		// a long type.
		return IAggregatorOperator.format(type, sum.divide(BigDecimal.valueOf(numbers.size()), MathContext.DECIMAL64));
	}
}
