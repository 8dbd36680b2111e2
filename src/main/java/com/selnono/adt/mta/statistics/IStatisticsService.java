package com.selnono.adt.mta.statistics;

/**
 * The user's setting for the collection of statistics.
 */
public interface IStatisticsService {

    void addListener(IStatisticsServiceListener listener);

    void removeListener(IStatisticsServiceListener listener);

    boolean isStatisticCollectionEnabled();

    /**
     * Turns collection on or off; mandatory statistics are collected either way.
     */
    void setStatisticCollectionEnabled(boolean statisticCollectionEnabled);
}
