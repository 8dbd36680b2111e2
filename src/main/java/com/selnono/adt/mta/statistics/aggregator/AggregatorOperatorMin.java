/*
 * Returns the smallest numeric value of a statistic, formatted for its type.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The smallest value.
 */
public final class AggregatorOperatorMin implements IAggregatorOperator {

	private static final AggregatorOperatorMin INSTANCE = new AggregatorOperatorMin();

	private AggregatorOperatorMin() {
	}

	public static AggregatorOperatorMin getInstance() {
		return INSTANCE;
	}

	@Override
	public String execute(String type, List<OpsConsoleStatData> values) {
		// The "smallest" test uses BigDecimal ordering, so 1.20 and 1.2 tie; e.g. 4, 1.20, 9 gives
		// 1 for an int type.
		return IAggregatorOperator.format(type, Collections.min(IAggregatorOperator.numbers(values)));
	}
}
