package com.selnono.adt.mta.statistics.config;

import com.selnono.adt.mta.statistics.IStatistic;

import java.util.List;

/**
 * Receives the statistic definitions of a metadata provider.
 */
public interface IStatisticsMetaDataProviderListener {

    void onStatisticMetaDataReceived(IStatisticsMetadataProvider metaDataService, List<IStatistic> list);
}
