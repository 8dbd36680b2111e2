package com.mibevo.shared.quickoms;

/**
 * An error the server found in an imported value: a general and a specific code and message.
 */
public class OMSError {

    private final Integer majorCode;
    private final String errorMessage;
    private final Integer minorCode;
    private final String minorErrorMessage;

    public OMSError(Integer majorCode, String errorMessage, Integer minorCode, String minorErrorMessage) {
        this.majorCode = majorCode;
        this.errorMessage = errorMessage;
        this.minorCode = minorCode;
        this.minorErrorMessage = minorErrorMessage;
    }

    public Integer getMajorCode() {
        return majorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getMinorCode() {
        return minorCode;
    }

    public String getMinorErrorMessage() {
        return minorErrorMessage;
    }
}
