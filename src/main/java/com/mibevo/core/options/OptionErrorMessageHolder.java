package com.mibevo.core.options;

/**
 * A request the server refused or could not price: which request, in what state and why.
 */
public class OptionErrorMessageHolder {

    private long mibevoRequestId = -1;
    private String errorMsg;
    private String orderBatchId;
    private String requestedEvent;
    private String currentState;

    public long getMibevoRequestId() {
        return mibevoRequestId;
    }

    public void setMibevoRequestId(long mibevoRequestId) {
        this.mibevoRequestId = mibevoRequestId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getOrderBatchId() {
        return orderBatchId;
    }

    public void setOrderBatchId(String orderBatchId) {
        this.orderBatchId = orderBatchId;
    }

    /** The request that was refused, such as "TRADE". */
    public String getRequestedEvent() {
        return requestedEvent;
    }

    public void setRequestedEvent(String requestedEvent) {
        this.requestedEvent = requestedEvent;
    }

    /** The order's state when it was refused, such as "PRICED". */
    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }
}
