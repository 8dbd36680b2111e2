package com.selnono.adt.mta.statistics;

import com.selnono.adt.utilities.preferences.IUPPreference;

import java.util.Date;

/**
 * The user's statistics setting and when it was last changed, and when the daily statistics last
 * ran.
 */
public class StatisticsPreference implements IUPPreference {

    private Date lastModified;
    private Boolean collectStatistics;
    private Date lastDailyTime;

    @Override
    public String getName() {
        return "statistics";
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return null when never saved
     */
    public Boolean getCollectStatistics() {
        return collectStatistics;
    }

    public void setCollectStatistics(boolean collectStatistics) {
        this.collectStatistics = collectStatistics;
    }

    public Date getLastDailyTime() {
        return lastDailyTime;
    }

    public void setLastDailyTime(Date lastDailyTime) {
        this.lastDailyTime = lastDailyTime;
    }
}
