/*
 * Contract for reducing the collected statistic samples to one value per configured statistic,
 * using the manager service and a map of statistic configuration by name.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.IStatisticsManagerService;

import java.util.Map;

public interface IStatisticsAggregatorService extends IService {

	void aggregate(IStatisticsManagerService statisticsService, java.util.Map<String, IStatistic> statMap);
}
