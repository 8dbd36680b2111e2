/*
 * An immutable record of a grid row, a column ID and an error code, set by the constructor and
 * read through getters.
 */
package com.mibevo.gui.quickoms.client.ui.importedit;

/**
 * An error found in one cell of the import/edit grid.
 */
public class ValidationError {

    private final int row;
    private final int columnID;
    /**
     * Boxed, so the error code may be null.
     */
    private final Integer errorCode;

    public ValidationError(int row, int columnID, Integer errorCode) {
        this.row = row;
        this.columnID = columnID;
        this.errorCode = errorCode;
    }

    public int getRow() {
        return row;
    }

    public int getColumnID() {
        return columnID;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
