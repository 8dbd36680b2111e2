package com.selnono.adt.mta.statistics.generator;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.statistics.IStatistic;

import java.util.List;

/**
 * This interface defines a service that is able to collect statistics which
 * are described by the metadata of the
 * {@link com.selnono.adt.mta.statistics.config.IStatisticsMetadataProvider} service.
 */
public interface IStatisticsGeneratorService extends IService
{

    /**
     * @param statistic - The stat to check
     * @return whether this generator is able to collect the given stat
     */
    public boolean handlesStatistic(IStatistic statistic);

    /**
     * This method does the work of collecting some statistical data for the passed stats.
     *
     * @param statsList - The stats and enough metadata associated in order to generate the values
     * @param listener - The listener for the generated results
     */
    void collectStats(List<IStatistic> statsList, IStatisticResultListener listener);
}
