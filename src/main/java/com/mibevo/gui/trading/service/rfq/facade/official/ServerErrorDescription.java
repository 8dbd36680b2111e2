/*
 * Holds one validation or server error as a mutable description. Only the general description is
 * fixed at creation; codes, details and columns are set afterwards. The two flags can only be
 * switched on.
 */
package com.mibevo.gui.trading.service.rfq.facade.official;

/**
 * One error found in a request's data: its general and detailed message and code, the columns it
 * concerns, and whether the program's validation or the server's STP check found it.
 */
public class ServerErrorDescription {

    private final String generalDescription;
    private int generalErrorCode;
    private String detailedDescription = "";
    private int detailedErrorCode;
    private boolean validationError;
    private boolean stpAllocationError;
    /**
     * Starts as an empty array rather than null, so callers can iterate it before any columns are
     * set.
     */
    private String[] columnNames = new String[0];

    private ServerErrorDescription(String generalDescription) {
        this.generalDescription = generalDescription;
    }

    public static ServerErrorDescription getInstance(String generalDescription) {
        return new ServerErrorDescription(generalDescription);
    }

    public String getGeneralDescription() {
        return generalDescription;
    }

    public int getGeneralErrorCode() {
        return generalErrorCode;
    }

    public void setGeneralErrorCode(int code) {
        generalErrorCode = code;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public void setDetailedDescription(String description) {
        detailedDescription = description;
    }

    public int getDetailedErrorCode() {
        return detailedErrorCode;
    }

    public void setDetailedErrorCode(int code) {
        detailedErrorCode = code;
    }

    /**
     * There is no way to clear the flag once it is set; the same holds for the STP flag.
     */
    public void setValidationError() {
        validationError = true;
    }

    public boolean isValidationError() {
        return validationError;
    }

    public void setSTPAllocationError() {
        stpAllocationError = true;
    }

    public boolean isSTPAllocationError() {
        return stpAllocationError;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    @Override
    public String toString() {
        // The detail is appended only when it differs from the general text. "Bad amount" with
        // detail "Bad amount" prints "Bad amount", while with the default empty detail it prints
        // "Bad amount: ".
        return generalDescription + (detailedDescription.equals(generalDescription) ? "" : ": " + detailedDescription);
    }
}
