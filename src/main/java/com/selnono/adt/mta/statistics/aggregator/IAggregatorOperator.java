package com.selnono.adt.mta.statistics.aggregator;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Combines the values a statistic had over a period into one.
 */
public interface IAggregatorOperator {

	/**
	 * @param type the type of the values: "int", "integer" or "long" give a whole number, others a decimal one
	 * @param values the values in the order they were collected
	 * @throws UnsupportedOperationException when no value is a number
	 */
	String execute(String type, List<OpsConsoleStatData> values);

	/**
	 * @return the values that are numbers; the others are left out
	 */
	static List<BigDecimal> numbers(List<OpsConsoleStatData> values) {
		final List<BigDecimal> numbers = new ArrayList<BigDecimal>();
		for (OpsConsoleStatData value : values) {
			try {
				numbers.add(new BigDecimal(value.getValue().trim()));
			} catch (NumberFormatException | NullPointerException ex) {
				// not a number: left out
			}
		}
		if (numbers.isEmpty()) {
			throw new UnsupportedOperationException("No numeric values to aggregate");
		}
		return numbers;
	}

	static String format(String type, BigDecimal result) {
		final String lowerType = null == type ? "" : type.toLowerCase(Locale.UK);
		if ("int".equals(lowerType) || "integer".equals(lowerType) || "long".equals(lowerType)) {
			return result.setScale(0, RoundingMode.HALF_UP).toPlainString();
		}
		return result.stripTrailingZeros().toPlainString();
	}
}
