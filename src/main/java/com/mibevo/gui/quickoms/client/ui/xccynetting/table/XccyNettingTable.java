package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyTableColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.sort.DirectionalColumnComparator;
import com.mibevo.gui.quickoms.client.ui.components.sort.ISortable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetCompManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The table of a cross-currency netting (CT RFQ) tab: the columns of its view, from a column
 * repository; a click on the header of a column with a directional comparator sorts the rows
 * by it, the other way at each click.
 */
public class XccyNettingTable extends AbstractOmsTable {

    private final XccyNetCompManager compManager = new XccyNetCompManager();
    private XccyTableColumnRepository columnRepository;

    public XccyNettingTable(AbstractOmsTableModel model) {
        super(model);
        setAutoCreateColumnsFromModel(false);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowHeight(TableConst.TABLE_ROW_HEIGHT);
        ((XccyNettingTableModel) model).setTable(this);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column >= 0) {
                    sortByColumn(convertColumnIndexToModel(column));
                }
            }
        });
    }

    @Override
    public XccyNettingTableModel getModel() {
        return (XccyNettingTableModel) super.getModel();
    }

    public XccyNetCompManager getCompManager() {
        return compManager;
    }

    public boolean isXCCYNetting() {
        return !isXCCYFixing();
    }

    public boolean isXCCYFixing() {
        return false;
    }

    /** Shows the columns of the tokens, after a blank one, as the repository defines them. */
    public void setColumns(String[] tokens, XccyTableColumnRepository repository) {
        columnRepository = repository;
        setColumnModel(new DefaultTableColumnModel());
        for (int i = -1; i < tokens.length; i++) {
            ColumnData column = repository.get(i < 0 ? "blank" : tokens[i]);
            TableColumn tableColumn = new TableColumn(column.getColumnIndex(), column.getColumnWidth(), column.getRenderer(), column.getEditor());
            tableColumn.setHeaderValue(column.getColumnTitle());
            addColumn(tableColumn);
        }
    }

    public XccyTableColumnRepository getColumnRepository() {
        return columnRepository;
    }

    /** Sorts by the shown column of that id when it has a directional comparator, in the direction other than its last. */
    public void sortByColumn(int columnId) {
        ColumnData column = columnRepository == null ? null : columnRepository.getColumnDataById(columnId);
        if (column != null && column.getComparator() instanceof DirectionalColumnComparator && convertColumnIndexToView(columnId) >= 0) {
            DirectionalColumnComparator comparator = (DirectionalColumnComparator) column.getComparator();
            comparator.setAscendingOrder(!ISortable.ASCENDING.equals(comparator.getDirection()));
            getModel().sort(comparator);
        }
    }
}
