/*
 * A CT RFQ netting table retyped for CT FIX: it reports itself as an XCCY fixing table and returns
 * its model as the fixing model.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

/**
 * The table of a CT FIX tab.
 */
public class XccyFixingTable extends XccyNettingTable {

    public XccyFixingTable(XccyFixingTableModel model) {
        super(model);
    }

    @Override
    public XccyFixingTableModel getModel() {
        // The cast relies on the XccyFixingTableModel given to the constructor still being the
        // table's model.
        return (XccyFixingTableModel) super.getModel();
    }

    @Override
    public boolean isXCCYFixing() {
        return true;
    }
}
