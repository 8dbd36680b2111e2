package com.selnono.adt.mta.statistics;

/**
 * Told when the collection of statistics is turned on or off.
 */
public interface IStatisticsServiceListener {

    void onStatisticCollectionEnabled();

    void onStatisticCollectionDisabled();
}
