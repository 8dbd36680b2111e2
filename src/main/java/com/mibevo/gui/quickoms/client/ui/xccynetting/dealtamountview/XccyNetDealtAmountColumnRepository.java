/*
 * Lazily builds one shared column repository for the dealt summary view. The private constructor
 * puts each column under a token with its ColumnData: an id number, a label, String values, a
 * width, a JLabel alignment and a cell renderer. getInstance then runs
 * buildColumnIdToColumnDataMap on the new instance. Only the view column gets an editor.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.dealtamountview;

import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyTableColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellEditor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellRenderer;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetTextFieldCellRenderer;

import javax.swing.JLabel;

/**
 * The columns of the Dealt Summary view of a CT RFQ or CT FIX tab: the net amount dealt in each
 * currency against each contra currency, by value date.
 */
public class XccyNetDealtAmountColumnRepository extends XccyTableColumnRepository {

    private static XccyNetDealtAmountColumnRepository repository = null;

    /**
     * The first call creates and maps the repository; later calls return the same instance, so
     * every table that uses it shares these ColumnData objects.
     */
    public static XccyNetDealtAmountColumnRepository getInstance() {
        if (repository == null) {
            repository = new XccyNetDealtAmountColumnRepository();
            // The map is built only after the constructor has put all columns, so it covers every
            // one.
            repository.buildColumnIdToColumnDataMap(repository);
        }
        return repository;
    }

    private XccyNetDealtAmountColumnRepository() {
        put("blank", new ColumnData(0, "", String.class, 28, JLabel.CENTER, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        // This is the only column given an editor: the shared button editor that toggles a row's
        // requirements.
        put("view", new ColumnData(1, "View", String.class, 30, JLabel.CENTER, XccyNetButtonCellRenderer.getInstance(),
                XccyNetButtonCellEditor.getInstance(), null));
        // Status uses the button renderer but has no editor, so it draws like the view button but
        // lacks the editor's toggle.
        put("status", new ColumnData(2, "Status", String.class, 100, JLabel.LEFT, XccyNetButtonCellRenderer.getInstance(), null, null));
        // The id numbers do not follow put order (9, 6, 8, then 108), so they are not positions in
        // this list.
        put("dealtCcy", new ColumnData(9, "Dealt", String.class, 50, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("valueDate", new ColumnData(6, "Value Date", String.class, 80, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("buySel", new ColumnData(8, "B/S", String.class, 40, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("contr-ccy", new ColumnData(108, "Contra CCY", String.class, 70, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null,
                null));
        put("anountindealccy", new ColumnData(109, "Amount in Dealt CCY", String.class, 140, JLabel.RIGHT,
                XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("emptyColumn", new ColumnData(53, "", String.class, 335, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
    }
}
