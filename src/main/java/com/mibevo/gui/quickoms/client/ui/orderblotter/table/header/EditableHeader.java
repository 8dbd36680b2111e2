package com.mibevo.gui.quickoms.client.ui.orderblotter.table.header;

import javax.swing.table.TableColumnModel;
import javax.swing.table.JTableHeader;

/**
 * The header of a blotter, which knows the table's mode (TableConst: QUICK_OMS, QUICK_TRADE_TICKET, ...).
 */
public class EditableHeader extends JTableHeader {

    private final int mode;

    public EditableHeader(TableColumnModel columnModel, int mode) {
        super(columnModel);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
