/*
 * Checks ImportEditTableModel's row bookkeeping on a two-column grid holding two filled rows, one
 * with a cell marked red. Empty rows pad the grid, inserts and deletes shift cell marks with their
 * rows, and getTableData and getRequirementsCount see only filled rows.
 */
package com.mibevo.gui.quickoms.client.ui.importedit.table;

import static org.junit.Assert.*;

import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ImportEditColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The import/edit grid's rows: padded with empty rows, rows inserted and deleted with their
 * cells' marks, and only filled rows taken.
 */
public class ImportEditTableModelTest {

    private ImportEditTableModel model;
    private DetailData first;
    private DetailData second;

    @Before
    public void grid() {
        ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
        for (String token : new String[] {"ccyPair", "amount"}) {
            columns.add(ImportEditColumnRepository.getInstance().get(token));
        }
        model = new ImportEditTableModel(columns);
        new ImportEditTable(model, null);
        model.setColumnsCount(columns.size());
        first = new DetailData();
        second = new DetailData();
        model.setData(new ArrayList<RowData>(Arrays.asList(first, second)));
        // Values go in at model column 2, and the second row's value is kept as typed even though
        // it has no dot.
        model.setValueAt("EUR.USD", 0, 2);
        model.setValueAt("EURUSDX", 1, 2);
        model.getCellAttribute().setBackground(Color.RED, 1, 0);
    }

    @Test
    public void rowsArePaddedAndOnlyFilledOnesAreTaken() {
        // The grid reports 34 rows, yet only the two filled rows come back as data.
        assertEquals(34, model.getRowCount());
        assertEquals(Arrays.asList(first, second), new ArrayList<Object>(model.getTableData()));
        assertEquals(2, model.getRequirementsCount());
        assertEquals("EURUSDX", model.getValueAt(1, 2));
    }

    @Test
    public void insertedRowsMoveTheMarksWithTheirRows() {
        DetailData inserted = new DetailData();
        inserted.setEmpty(true);
        model.insertRow(1, inserted);
        // Inserting a row marked empty clears that flag, and the row below moves from 1 to 2 with
        // its red mark.
        assertFalse(inserted.isEmpty());
        assertSame(second, model.getElementAt(2));
        assertEquals(Color.RED, model.getCellAttribute().getBackground(2, 0));
        assertNull(model.getCellAttribute().getBackground(1, 0));
        model.insertEmptyRow(0, new DetailData());
        // 34 rows plus one inserted and one inserted empty give 36, but only three are data; the
        // empty one is not taken.
        assertEquals(36, model.getRowCount());
        assertEquals(3, model.getTableData().size());
    }

    @Test
    public void deletedRowsTakeTheirMarksAndLeaveEmptyRowsAtTheEnd() {
        // Deleting both filled rows leaves 34 rows and no data, and row 1's mark leaves with its
        // row.
        model.deleteRows(new int[] {1, 0});
        assertEquals(34, model.getRowCount());
        assertTrue(model.getTableData().isEmpty());
        assertNull(model.getCellAttribute().getBackground(0, 0));
        model.setTableEditable(false);
        model.deleteRow(0);
        model.insertRow(0, new DetailData());
        assertEquals(34, model.getRowCount());
    }
}
