package com.selnono.adt.mta.statistics.config;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.statistics.IStatisticsManagerService;

/**
 * A service that gives the definitions of the statistics to collect.
 */
public interface IStatisticsMetadataProvider extends IService {

    void addStatisticsMetadataListener(IStatisticsMetaDataProviderListener listener);

    /**
     * Asks for the definitions; the listeners get them when they arrive.
     */
    void requestMetadata(IStatisticsManagerService statisticsService);
}
