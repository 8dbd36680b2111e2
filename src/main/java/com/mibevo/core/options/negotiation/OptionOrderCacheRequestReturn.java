/*
 * Holds the outcome of one order-store request in four mutable fields. The constructor sets all
 * four, and setters can change them later. Two CacheStatus values give the order's state before
 * and after the request.
 */
package com.mibevo.core.options.negotiation;

/**
 * The answer to a lock, release or delete request: the order, its state before and after, and
 * whether the request was carried out.
 */
public class OptionOrderCacheRequestReturn {

    /**
     * The order the request named; nothing here checks it against the store.
     */
    private long orderId;
    private CacheStatus previousStatus;
    private CacheStatus currentStatus;
    /**
     * Read through wasOperationSuccessful; false means the request was not carried out, whatever
     * the two statuses hold.
     */
    private boolean successful;

    public OptionOrderCacheRequestReturn(long orderId, CacheStatus previousStatus, CacheStatus currentStatus, boolean successful) {
        this.orderId = orderId;
        this.previousStatus = previousStatus;
        this.currentStatus = currentStatus;
        this.successful = successful;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPreviousStatus(CacheStatus previousStatus) {
        this.previousStatus = previousStatus;
    }

    public CacheStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(CacheStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public boolean wasOperationSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
