package com.mibevo.core.options.expiry;

/**
 * Asks to exercise or expire one allocation of a done options order.
 */
public class OptionExerciseActionRequestByOrderId {

    private long optionTradeId;
    private int legNum;
    private int reqNum;

    /** The order's id. */
    public long getOptionTradeId() {
        return optionTradeId;
    }

    public void setOptionTradeId(long optionTradeId) {
        this.optionTradeId = optionTradeId;
    }

    /** The option trade's index in the order. */
    public int getLegNum() {
        return legNum;
    }

    public void setLegNum(int legNum) {
        this.legNum = legNum;
    }

    /** The allocation's number in the trade. */
    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }
}
