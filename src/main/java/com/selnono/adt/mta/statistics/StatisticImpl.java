/*
 * Adapts one metadata test schema to IStatistic: each getter returns the matching schema field
 * unchanged, so nulls and values from the service pass straight through.
 */
package com.selnono.adt.mta.statistics;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleMetaData;

/**
 * A statistic as the metadata service defines it.
 */
public class StatisticImpl implements IStatistic {

    /**
     * Holds the reference passed to the constructor, not a copy, and every getter reads from it.
     */
    private final OpsConsoleMetaData.TestSchema test;

    public StatisticImpl(OpsConsoleMetaData.TestSchema test) {
        this.test = test;
    }

    @Override
    public String getName() {
        return test.getTestName();
    }

    @Override
    public String getSource() {
        return test.getTestSource();
    }

    @Override
    public String getCategory() {
        return test.getTestCategory();
    }

    @Override
    public Integer getInterval() {
        return test.getTestInterval();
    }

    @Override
    public boolean isMandatory() {
        return test.isMandatory();
    }

    @Override
    public String getAggregateMethod() {
        return test.getAggregateMethod();
    }

    @Override
    public String getType() {
        return test.getDataType();
    }

    /**
     * Delegates to the schema so logs show the definition as the metadata service sent it.
     */
    @Override
    public String toString() {
        return test.toString();
    }
}
