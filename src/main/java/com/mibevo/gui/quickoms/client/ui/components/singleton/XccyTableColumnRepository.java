package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.util.HashMap;
import java.util.Map;

/**
 * The columns of one view of a CT RFQ or CT FIX tab, by token, and by column id once built.
 */
public abstract class XccyTableColumnRepository extends HashMap<String, ColumnData> {

    private final Map<Integer, ColumnData> columnIdToColumnData = new HashMap<Integer, ColumnData>();

    /** Indexes the repository's columns by their ids (model indexes). */
    protected void buildColumnIdToColumnDataMap(XccyTableColumnRepository repository) {
        for (ColumnData columnData : repository.values()) {
            columnIdToColumnData.put(columnData.getColumnIndex(), columnData);
        }
    }

    /** @return the column of that id, or null */
    public ColumnData getColumnDataById(int columnId) {
        return columnIdToColumnData.get(columnId);
    }
}
