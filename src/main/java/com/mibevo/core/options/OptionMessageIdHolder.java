package com.mibevo.core.options;

/**
 * The ids of an acknowledged request: the GUI's off-core id and the server's order and request ids.
 */
public class OptionMessageIdHolder {

    private long mibevoId = -1;
    private String offCoreId;
    private long mibevoRequestId = -1;

    public long getMibevoId() {
        return mibevoId;
    }

    public void setMibevoId(long mibevoId) {
        this.mibevoId = mibevoId;
    }

    public String getOffCoreId() {
        return offCoreId;
    }

    public void setOffCoreId(String offCoreId) {
        this.offCoreId = offCoreId;
    }

    public long getMibevoRequestId() {
        return mibevoRequestId;
    }

    public void setMibevoRequestId(long mibevoRequestId) {
        this.mibevoRequestId = mibevoRequestId;
    }
}
