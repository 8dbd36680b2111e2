package com.selnono.adt.mta.statistics.generator;

/**
 * Listener for the results of a statistics generator; the generators write their results to
 * files and call none.
 */
public interface IStatisticResultListener {
}
