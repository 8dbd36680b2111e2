package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;

/**
 * The table of a cross-currency netting (CT RFQ) tab.
 */
public class XccyNettingTable extends AbstractOmsTable {

    public XccyNettingTable(AbstractOmsTableModel model) {
        super(model);
    }
}
