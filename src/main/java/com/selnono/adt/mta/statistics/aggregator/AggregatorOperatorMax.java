/*
 * Returns the largest numeric value of a statistic, formatted for its type.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The largest value.
 */
public final class AggregatorOperatorMax implements IAggregatorOperator {

	private static final AggregatorOperatorMax INSTANCE = new AggregatorOperatorMax();

	private AggregatorOperatorMax() {
	}

	public static AggregatorOperatorMax getInstance() {
		return INSTANCE;
	}

	@Override
	public String execute(String type, List<OpsConsoleStatData> values) {
		// Because numbers throws instead of returning an empty list, max never gets one; e.g. 3,
		// x, 7.50 gives 7.5 for a double type.
		return IAggregatorOperator.format(type, Collections.max(IAggregatorOperator.numbers(values)));
	}
}
