package com.mibevo.gui.quickoms.client.ui.importedit.table;

import java.awt.Color;

/**
 * Constants of the import/edit grid.
 */
public final class ImportEditTableConst {

    public static final Color errorBackgroundColor = new Color(255, 164, 164);
    public static final Color errorForegroundColor = Color.BLACK;

    private ImportEditTableConst() {
    }

    /** True for the grid's user-defined field columns, 31 to 42 and 45 to 72. */
    public static boolean isImportEditColumnUdf(int column) {
        return column >= 31 && column <= 42 || column >= 45 && column <= 72;
    }
}
