package com.selnono.adt.mta.statistics;

/**
 * The definition of a statistic to collect.
 */
public interface IStatistic {

    String getName();

    /** The kind of generator that collects it, such as "FXTClient" or "EikonDM". */
    String getSource();

    String getCategory();

    /** Minutes between two collections. */
    Integer getInterval();

    /** A mandatory statistic is collected even when the user turned collection off. */
    boolean isMandatory();

    /** "avg", "sum", "min" or "max"; null keeps the last value. */
    String getAggregateMethod();

    /** The type of the values, such as "long" or "double". */
    String getType();
}
