/*
 * Holds the answer to a time-to-live message, as OptionOrderParser.parseTimeToLiveMessage fills
 * it: the request's id, its user and the seconds.
 */
package com.mibevo.core.options;

/**
 * How long a quote request stays open at the providers, in seconds.
 */
public class OptionTimeToLiveHolder {

    /**
     * Starts at -1 and keeps that value until a setter replaces it.
     */
    private long mibevoRequestId = -1;
    private String user;
    private long timeToLive;

    public long getMibevoRequestId() {
        return mibevoRequestId;
    }

    public void setMibevoRequestId(long mibevoRequestId) {
        this.mibevoRequestId = mibevoRequestId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
