package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.shared.trading.UserDefinedField;

/**
 * One column of the cancel-and-rebook table: its header, alignment, and for a user-defined
 * field's column, the field.
 */
public class ColumnData {

    private final String header;
    private final int columnAlignment;
    private final UserDefinedField userDefinedField;

    public ColumnData(String header, int columnAlignment, UserDefinedField userDefinedField) {
        this.header = header;
        this.columnAlignment = columnAlignment;
        this.userDefinedField = userDefinedField;
    }

    public String getHeader() {
        return header;
    }

    /** A SwingConstants alignment. */
    public int getColumnAlignment() {
        return columnAlignment;
    }

    public boolean isUdfColumn() {
        return userDefinedField != null;
    }

    /** The field of a user-defined field's column, else null. */
    public UserDefinedField getUserDefinedField() {
        return userDefinedField;
    }
}
