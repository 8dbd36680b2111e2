package com.mibevo.gui.quickoms.client.ui.importedit.table;

import com.mibevo.gui.quickoms.client.ui.components.basic.BasicList;

import javax.swing.JTable;

/**
 * The import/edit grid of requirements, with the list of messages about its rows.
 */
public class ImportEditTable extends JTable {

    private final BasicList messageList;

    /** @param messageList the messages shown under the grid, or null */
    public ImportEditTable(ImportEditTableModel model, BasicList messageList) {
        super(model);
        this.messageList = messageList;
        model.setTable(this);
    }

    public Object getMessageList() {
        return messageList;
    }
}
