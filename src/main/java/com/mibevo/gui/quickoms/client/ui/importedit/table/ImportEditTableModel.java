package com.mibevo.gui.quickoms.client.ui.importedit.table;

import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.basic.BasicList;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ImportEditColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.cellspan.DefaultCellAttribute;
import com.mibevo.gui.quickoms.client.ui.quicktrade.table.QuickTradeTableModel;
import com.mibevo.gui.quickoms.data.Account;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Swing table model for the import/edit grid. Each row is a RowData. Model column indexes are
 * matched to entries of columns through ColumnData.getColumnIndex, while the reported column count
 * is kept separately in columnsCount.
 */
public class ImportEditTableModel extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(ImportEditTableModel.class.getName());

    protected ArrayList<ColumnData> columns = null;
    protected List<RowData> data = null;
    protected int columnsCount = 0;
    protected ImportEditTable table = null;
    protected DefaultCellAttribute cellAttribute = null;
    protected int mode = 1;

    private boolean openForEditing;
    private String selectedEntity;
    private String entitySelectedForPreference;
    
    // if true then cells of this table are editable
    protected boolean bIsTableEditable = true;
    // set when the deal direction of a requirement has been flipped
    protected boolean dealDirectionFlipped = false;

    /**
     * Takes care to prevent modification on a cell by its column index, if a specific entity has been selected
     */
    private boolean[] modificationRestrictionArray;
    
    /**
     * The constructor
     *
     * @param columns - columns of this table
     */
    public ImportEditTableModel (ArrayList columns) {
        this.bIsTableEditable = true;
        setColumns(columns);
        cellAttribute = new DefaultCellAttribute();
    }

    /**
     * Sets columns
     *
     * @param columns - columns to set
     */
    public void setColumns(ArrayList<ColumnData> columns) {
        if(columns == null) {
            columns = new ArrayList();
        }
        this.columns = columns;
        // Resetting columnsCount means getColumnCount reports 0 until setColumnsCount is called. A
        // null argument becomes an empty list, so every lookup by model index then yields -1.
        columnsCount = 0;
    }

    /**
     * If bEditable is true, cells in this table become editable.
     * If bEditable is false, cells in this table cannot be edited.
     * 
     * @param bEditable - toggle cell editability
     */
    public void setTableEditable (boolean bEditable) {
        bIsTableEditable = bEditable;
    }

    public boolean isTableEditable () {
        return bIsTableEditable;
    }

    /**
     * Sets new data to the table and pads it with empty rows.
     *
     * @param newData - new data
     */
    public void setData(ArrayList newData) {
        // The given list is used as is, not copied, so the caller's list is marked and padded in
        // place.
        dispose();

        data = newData;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setEmpty(false);
            }
            // Pads the list to 34 rows. For example, 10 loaded rows get 24 empty DetailData rows
            // appended, giving 34. Lists of 34 or more rows gain no padding because the loop runs
            // zero times. Loaded rows are flagged non-empty first and padding rows are flagged
            // empty, which is what getTableData and getElements filter on.
            int rows = 34 - data.size();
            if (rows > 0 || rows < data.size()) {
                for (int i = 0; i < rows; i++) {
                    DetailData d = new DetailData();
                    d.setEmpty(true);
                    data.add(d);
                }
                fireTableDataChanged();
                return;
            } else if (rows > data.size()) {
                DetailData d = new DetailData();
                d.setEmpty(true);
                data.add(d);
            }
        } else {
        	// With no data, a fresh list of 34 empty rows is created, so getRowCount is 34 and
        	// isEmpty is false even though nothing was loaded.
        	data = new ArrayList<RowData>();
        	int r = 34;
        	for(int i=0; i<r; i++) {
        		DetailData d = new DetailData();
        		d.setEmpty(true);
        		data.add(d);
        	}
        }
        fireTableDataChanged();
    }

    /**
     * Set table of this table model
     *
     * @param table - table to set
     */
    public void setTable(ImportEditTable table) {
        if (table != null) {
            this.table = table;
        }
        // The cell attribute grid is sized to getColumnCount() by 34 rows whatever the current row
        // count is, so setColumnsCount must run before this for the width to match. The resize
        // happens even when a null table is passed and the old table is kept.
        Dimension dimension = new Dimension(getColumnCount(), 34);
        cellAttribute.setSize(dimension);
    }

    /**
     * Get table of this table model
     *
     * @return ImportEditTable - table
     */
    public ImportEditTable getTable() {
        return table;
    }

    /**
     * Get data of this table model
     *
     * @return List - data
     */
    public List<RowData> getData() {
        return data;
    }

    public Collection getTableData() {
        // Returns only non-empty rows, in order. Returns null when there is no data. Unlike
        // getElements, it does not test isDetailData.
        Collection rowData = new ArrayList();

        if (getData() == null) {
            return null;
        }

        for (int i = 0; i < getData().size(); i++) {
            RowData detailData = (RowData)getElementAt(i);
            if (!detailData.isEmpty()) {
                rowData.add(detailData);
            }
        }

        return rowData;
    }

    /**
     * Get columns of this table model
     *
     * @return ArrayList - Columns
     */
    public ArrayList<ColumnData> getColumns() {
        return columns;
    }

    /**
     * @return - number of rows in this table model
     */
    @Override
    public int getRowCount() {
        return (data == null) ? 0 : data.size();
    }

    /**
     * @return - number of columns in this table model
     */
    @Override
    public int getColumnCount() {
        return columnsCount;
    }

    /**
     * Sets column count
     *
     * @param count - count to set
     */
    public void setColumnsCount(int count) {
        columnsCount = count;
    }

    /**
     * This method is overridden from TableModel
     *
     * Get column name of this table model
     */
    @Override
    public String getColumnName(int column) {
        int viewIndex = convertModelToViewIndex(column);
        return columns.get(viewIndex).getColumnTitle();
    }

    public void setColumnsData(ArrayList<ColumnData> columns) {
        this.columns = columns;
    }

    /**
     * This method is overridden from TableModel.
     * WARNING! 1 model index -> 1 view index. 1 model index -> * view index are NOT supported.
     *
     * Get the defined class of an column in the table.
     *
     * @param column - model index of the column to be checked
     */
    @Override
    public Class getColumnClass(int column) {
        int viewIndex = convertModelToViewIndex(column);
        ColumnData data = columns.get(viewIndex);
        return data.getColumnClass();
    }
    
    public int getColumnIndex(int column){
    	// When found, the returned value equals the argument, because the match is made on that
    	// same getColumnIndex value. The call mainly fails fast on unknown model indexes.
    	int viewIndex = convertModelToViewIndex(column);
        return columns.get(viewIndex).getColumnIndex();
    	
    }
    
    /**
     * Gets column index
     *
     * @param str - name of the column
     * @return column index
     */
    public int getColumIndex(String str) {
        // Each i is treated as a model index, so only model indexes below the column count are
        // searched. The result is that model index, or -1 if no title matches.
        for(int i=0; i<getColumnCount(); i++) {
            if (getColumnName(i).equals(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets index view from model
     *
     * @param column  - model index
     * @return index view
     */
    public int convertModelToViewIndex(int column) {
        // First match wins. -1 means no ColumnData carries this model index, and callers that pass
        // -1 to columns.get throw IndexOutOfBoundsException.
        int viewIndex = -1;

        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getColumnIndex() == column) {
                viewIndex = i;
                break;
            }
        }
        return viewIndex;
    }

    /**
     * Get cell attribute table model use
     *
     * @return CellAttribute instance
     */
    public DefaultCellAttribute getCellAttribute() {
        return cellAttribute;
    }

    /**
     * Set CellAttribute instance of this model use
     *
     * @param cellAttribute - CellAttribute to set
     */
    public void setCellAttribute(DefaultCellAttribute cellAttribute) {
        this.cellAttribute = cellAttribute;
    }

    /**
     * Get data element in <code>index</code> position of the data list
     *
     * @param index index of the element in the list
     * @return Object - element of the list
     */
    public Object getElementAt(int index) {
        return data.get(index);
    }

    /**
     * Returns some elements from data list
     *
     * @param rows int[] - the row numbers
     * @return Collection of selected elements
     */
    public Collection getElements(int[] rows) {
        Collection c = new ArrayList();

        // An empty selection returns null rather than an empty collection. Only detail rows that
        // are non-empty are kept.
        if (rows.length == 0) {
            return null;
        }

        for (int i = 0; i < rows.length; i++) {
            RowData rowData = (RowData)getElementAt(rows[i]);
            if (rowData.isDetailData()) {
                if (!rowData.isEmpty()) {
                    c.add((RowData)getElementAt(rows[i]));
                }
            }
        }

        return c;
    }

    public Collection getElements() {
        ArrayList c = new ArrayList();

        ArrayList data = (ArrayList)getData();

        if (data == null) {
            return null;
        }

        // Returns null both when there is no list and when the list is empty.
        if (getData().size() == 0) {
            return null;
        }

        for (int i = 0; i < getData().size(); i++) {
            RowData rowData = (RowData)getElementAt(i);
            if (rowData.isDetailData()) {
                if (!rowData.isEmpty()) {
                    c.add((RowData)getElementAt(i));
                }
            }
        }

        return c;
    }


    /**
     * Deletes a row by <code>row index</code> from the list.
     *
     * @param row - the row number
     */
    public void deleteRow(int row) {
        if (!bIsTableEditable) {
            return;
        }
        if (row >= 0 && row < getRowCount()) {
            data.remove(row);
            cellAttribute.deleteRow(row);
            fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Delete rows by <code>indeces</code> from the list.
     */
    public void deleteRows(int[] rows) {
        if (!bIsTableEditable) {
            return;
        }
        if (rows.length < 1) {
            return;
        }
        //sort rows used for delete
        Arrays.sort(rows);
        //delete from last to first
        for (int j = rows.length-1; j > -1; j--) {
            int deleteIndex = rows[j];
            deleteRow(deleteIndex);
        }
        //insert empty rows
        int size = getData().size();
        for (int i = 0; i < rows.length; i++) {
            RowData rowData = new DetailData();
            rowData.setEmpty(true);
            data.add(size, rowData);
            // The cell attribute rows are inserted in step with data so the two stay aligned.
            cellAttribute.insertRow(size);
            fireTableRowsInserted(size, size);
        }
    }

    /**
     * Marks the passed row non-empty, changing the caller's object.
     */
    public void insertRow(int row, Object obj) {
        if (!bIsTableEditable) {
            return;
        }
        RowData rowData = (RowData)obj;
        rowData.setEmpty(false);
        insert(row, rowData);
    }

    public void insertRows(int row, ArrayList list) {
        if (!bIsTableEditable) {
            return;
        }
        // Rows go in at consecutive positions from row, so the list keeps its order.
        for (int i = 0; i < list.size(); i++) {
            insertRow(row + i, list.get(i));
        }
    }

    /**
     * This path does not check bIsTableEditable, unlike insertRow.
     */
    public void insertEmptyRow(int row, Object obj) {
        RowData rowData = (RowData)obj;
        rowData.setEmpty(true);
        insert(row, rowData);
    }

    /**
     * Data, cell attributes and the listener event must change together, or the cell attributes
     * drift from the rows.
     */
    private void insert(int row, Object obj) {
        data.add(row, (RowData)obj);
        cellAttribute.insertRow(row);
        fireTableRowsInserted(row, row);
    }

    /**
     *  
     * @return true if no data has been set
     */
    public boolean isEmpty() {
        // True only when no list exists, such as after dispose. setData(null) builds 34 blank
        // rows, so this is then false.
        return data == null;
    }

    public void setMode(int mode) {
        this.mode = mode;
        
        //specific set of all modes for editing 
        this.openForEditing = ( (mode == 4) || (mode != 1) );
    }

    public int getMode() {
        return mode;
    }

    public final boolean isCellRestrictedForModification(int columnID) {
        //avoid preventing quicktrade table cell modification due to entity restriction
        if(isOpenForEditing() && !(this instanceof QuickTradeTableModel)) {
            // The array is indexed by column and stays null until
            // prepareModificationRestrictionColumnsForEntity has run. In any mode other than 1
            // that call must come first, and the column must be within the array's length.
            return modificationRestrictionArray[columnID];
        }
        
        return false;
    }
    
    public final boolean isOpenForEditing() {
        return openForEditing;
    }
    
    /**
     * Returns true if <code>row, col</code> is editable; otherwise
     * false. Different columns have different editables.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        //if table is set not editable
        if (!bIsTableEditable) {
            return false;
        }

        //cell modification restriction handling
        if(isCellRestrictedForModification(col)) {
            return false;
        }

        // Column 43 is never editable through the grid, although setValueAt still writes it.
        if (col == 43) {
            return false;
        }

        // Throws on a row index out of range, or when data is null after dispose.
        RowData rowData = (RowData) getElementAt(row);

        //in mode 4 only a few columns of filled rows are editable
        if (mode == 4) {
            // In mode 4 only these columns and UDF columns are editable. The row must also be
            // below the count of non-empty rows, which assumes filled rows come before padding
            // rows.
            if (col == 3 ||
                    col == 44 ||
                    col == 76 ||
                    col == 75 ||
                    col == 7 ||
                    ImportEditTableConst.isImportEditColumnUdf(col)) {

                if (row <= getTableData().size() - 1 && row >=0) {
                    return true;
                }
            }
            return false;
        }
        //return false for handling whitespace row beyond a valid one
        else if (mode == 0) {
            // In mode 0, rows past the count of non-empty rows are locked, with the same
            // filled-rows-first assumption as above.
            if (row > getTableData().size() - 1) {
                return false;
            }
        }

        // Column 0 of an internal-account row is locked in every mode except 1.
        if (rowData.isInternalAccount() && col == 0 && mode != 1) {
            return false;
        }

        //bank columns
        switch (col) {
            // Bank columns 8 to 17 are editable only for rows that are neither internal accounts
            // nor net by bank.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17: {
                /*not Internal, not other bank*/
                return !rowData.isInternalAccount() && !rowData.isNetByBank();
            }
        }

        return true;
    }

    /**
     * Dispose the resources
     */
    public void dispose() {
        // After this, getRowCount returns 0 but getElementAt and the editing methods throw until
        // setData is called.
        data = null;
    }

    
    /**
     * Returns response depending on the column index at <code>row, col</code> of the
     * table.  Values of this navigate table reflect those of
     * <code>data</code>, where values are kept in the same row, col order
     * as in the table display.
     */
    
    @Override
    public Object getValueAt(int row, int col) {
        // col is taken as a model index. An index with no ColumnData throws here before the row
        // check runs.
        int column = getColumnIndex(col);
        return getColumnValueAtByModelIndex(row, column);
    }

    public Object getColumnValueAtByViewIndex(int row, int viewIndex){
        int column = columns.get(viewIndex).getColumnIndex();
        return getColumnValueAtByModelIndex(row, column);
    }

    private Object getColumnValueAtByModelIndex(int row, int column) {
        // Out-of-range rows read as an empty string instead of throwing.
        if (row < 0 || row >= getRowCount()) {
            return "";
        }

        RowData rowData = (RowData) getElementAt(row);

        switch (column) {
        case 0:
            return rowData.getCustOrderID();
        case 1:
            return rowData.getCustRequirementID();
        case 2:
            return rowData.getCcyPair();
        case 3:
            return rowData.getValueDate();
        case 4:
            return rowData.getAccount();
        case 5:
            return rowData.getBuySell();
        case 6:
            return rowData.getDealtCcy();
        case 7:
            return rowData.getAmountAsOriginalString();
        case 8:
            return rowData.getBank01();
        case 9:
            return rowData.getBank02();
        case 10:
            return rowData.getBank03();
        case 11:
            return rowData.getBank04();
        case 12:
            return rowData.getBank05();
        case 13:
            return rowData.getBank06();
        case 14:
            return rowData.getBank07();
        case 15:
            return rowData.getBank08();
        case 16:
            return rowData.getBank09();
        case 17:
            return rowData.getBank10();
        case 22:
            return rowData.getExecutionMethod();
        case 26:
            return rowData.getMt304();
        case 27:
            return rowData.getSsiFlag();
        case 28:
            return rowData.getRemarks();
        case 29:
            return rowData.getSourceID();
        case 43:
            return rowData.getOwnerId();
        case 44:
            return rowData.getNdfFixDate();
        case 73:
            return rowData.getSefClearingBroker();
        case 74:
            return rowData.getSefAccountDco();
        case 75:
            return rowData.getRegVenue();
        case 76:
            return rowData.getSefCtiCode();
        case 77:
          return rowData.getSecurityConversion();
        case 78:
          return rowData.getNonPriceFormingTrade();
        case 79:
          return rowData.getNdfSettleCcy();
        case 80:
          return rowData.getIdmName();
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        {
            //udf handling
            int viewIndex = convertModelToViewIndex(column);
            // UDF values are keyed by the column's UDF admin index, not by the model index. A UDF
            // model index with no matching ColumnData throws here.
            ColumnData columnData = columns.get(viewIndex);
            return rowData.getUdfValue(columnData.getOrderValueID().getUdfAdminIndex());
        }
        // Model indexes with no case, such as 18 to 21, 23 to 25, 30 and above 80, read as an
        // empty string.
        default:
            return "";
        }
    }

    /**
     * This method is overridden from TableModel.
     *
     * Set the value of a cell.
     *
     * @param oValue - value to be set
     * @param row  - the row number
     * @param col  - the column number
     */
    @Override
    public void setValueAt(Object oValue, int row, int col) {
        if (!bIsTableEditable) {
            return;
        }

        // No row range check here, so an out-of-range row throws. A null value is stored as an
        // empty string.
        Object rowData = (RowData)getElementAt(row);
        String value = (oValue == null) ? "" : oValue.toString();

        switch (col) {
        case 0:
            ((RowData)rowData).setCustOrderID(value);
            break;
        case 1:
            ((RowData)rowData).setCustRequirementID(value);
            break;
        case 2:
            ((RowData)rowData).setCcyPair(value);
            break;
        case 3:
            ((RowData)rowData).setValueDate(value);
            break;
        case 4: {

            Account account = new Account(value.toString(), false);
            // For rows with a parent order key, the modify-account flag is true only while
            // setAccount runs. It is always false when this case returns.
            if (((RowData) rowData).getParentOrderIdKey() != null) {
                ((RowData)rowData).setModifyAccount(true);
            }
            ((RowData)rowData).setAccount(account);
            ((RowData)rowData).setModifyAccount(false);
            break;
        }
        case 5:
            ((RowData)rowData).setBuySell(value);
            break;
        case 6:
            ((RowData)rowData).setDealtCcy(value);
            break;
        case 7:
            ((RowData)rowData).setAmount(value);
            break;
        case 8:
            ((RowData)rowData).setBank01(value);
            break;
        case 9:
            ((RowData)rowData).setBank02(value);
            break;
        case 10:
            ((RowData)rowData).setBank03(value);
            break;
        case 11:
            ((RowData)rowData).setBank04(value);
            break;
        case 12:
            ((RowData)rowData).setBank05(value);
            break;
        case 13:
            ((RowData)rowData).setBank06(value);
            break;
        case 14:
            ((RowData)rowData).setBank07(value);
            break;
        case 15:
            ((RowData)rowData).setBank08(value);
            break;
        case 16:
            ((RowData)rowData).setBank09(value);
            break;
        case 17:
            ((RowData)rowData).setBank10(value);
            break;
        case 22:
            ((RowData)rowData).setExecutionMethod(value);
            break;
        case 26:
            ((RowData)rowData).setMt304(value);
            break;
        case 27:
            ((RowData)rowData).setSsiFlag(value);
            break;
        case 28:
            ((RowData)rowData).setRemarks(value);
            break;
        case 29:
            ((RowData)rowData).setSourceID(value);
            break;
        case 43:
             ((RowData)rowData).setOwnerId(value);
             break;
        case 44:
             ((RowData)rowData).setNdfFixDate(value);
             break;
        case 73:
             ((RowData)rowData).setSefClearingBroker(value);
             break;
        case 74:
             ((RowData)rowData).setSefAccountDco(value);
             break;
        case 75:
             ((RowData)rowData).setRegVenue(value);
             break;
        case 76:
             ((RowData)rowData).setSefCtiCode(value);
             break;
        case 77:
          ((RowData)rowData).setSecurityConversion(value);
          break;
        case 78:
          ((RowData)rowData).setNonPriceFormingTrade(value);
          break;
        case 79:
          ((RowData)rowData).setNdfSettleCcy(value);
          break;
        case 80:
          ((RowData)rowData).setIdmName(value);
          break;
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        {
            //udf handling
            int viewIndex = convertModelToViewIndex(col);
            ColumnData columnData = columns.get(viewIndex);
            ((RowData)rowData).setUdfValue(columnData.getOrderValueID().getUdfAdminIndex(), value);
            break;
        }
        default:
            break;
        }
        
        // A full data-changed event fires even when the column matched no case.
        fireTableDataChanged();
    }
    
    public void placeNumberOfRequirementsMessage() {
        if (this instanceof QuickTradeTableModel) {
            return;
        } else {
            // The message is shown only in mode 1 and never for QuickTradeTableModel. table must
            // be set before this, since getMessageList is called on it.
            if (mode != 1) {
                return;
            }            
        }
        BasicList messageList = (BasicList)table.getMessageList();
        int nReqsFromModel = getRequirementsCount();       
        messageList.showNumberOfRequirementsMessage(nReqsFromModel);
    }

    public void placeDealDirectionFlippedMessage() {
        if (this instanceof QuickTradeTableModel) {
            return;
        } else {
            if (mode != 1) {
                return;
            }            
        }
        BasicList messageList = (BasicList)table.getMessageList();
        messageList.showDealDirectionFlippedMessage();
    }
 
    
    public void validateTableHolidays() {
        if (this instanceof QuickTradeTableModel) {
            return;
        }

        BasicList messageList = (BasicList)table.getMessageList();
        // With no message list, both validation and the repaint are skipped.
        if (messageList == null) {
            return;
        }

        List<RowData> rowDatas = getData();
        // Validation runs over every row, including empty padding rows.
        ValidationManager.validateHolidayForImportedRows(rowDatas);

        //refresh table to repaint the valuedates
        fireTableDataChanged();
    }

    public final void clearErrorsAndHolidayMesagges() {
        if (this instanceof QuickTradeTableModel) {
            return;
        }
        
        BasicList messageList = (BasicList)table.getMessageList();
        messageList.clearErrorsAndHolidayMesagges();
    }
    
    public final void showErrorMessages(List<String> errors) {
        if (this instanceof QuickTradeTableModel) {
            return;
        }
        
        BasicList messageList = (BasicList)table.getMessageList();
        messageList.showErrorMessages(errors);
    }
    
    public void showHolidayMessage(RowData rowData) {
        if (this instanceof QuickTradeTableModel) {
            return;
        }

        BasicList messageList = (BasicList)table.getMessageList();
        if (messageList == null) {
            return;
        }

        List<RowData> rowDatas = new ArrayList();
        rowDatas.add(rowData);
        //fill map with value date and currencies which have holidays on this date
        Map<Date, Set<String>> holidayValueDates = ValidationManager.validateHolidayForOneRow(rowData);

        messageList.showHolidayMessage(holidayValueDates);
    }

    
    /**
     * Counts rows with at least one non-blank value across view positions 0 to getColumnCount()-1.
     * For example, 34 rows with 3 filled gives 3. Every value there must be a String or null, or
     * the cast throws ClassCastException. columns must hold at least columnsCount entries.
     */
    public int getRequirementsCount() {
        int nReqs = 0;
        int nRows = getRowCount();
        int nColumns = getColumnCount();

        for (int i = 0; i < nRows; i++) {

            boolean entryFound = false;

            for (int j = 0; j < nColumns; j++) {
                // Only string values are expected here.

                String value = (String) getColumnValueAtByViewIndex(i, j);

                // A row is not empty if it has one or more not null or not space values.

                if ((value != null) && (value.trim().length() != 0)) {
                    // Once set, the flag stays true. The remaining columns are still scanned.
                    entryFound |= true;
                }
            }

            if (entryFound) {
                nReqs++;
            }
        }

        return nReqs;
    }
    
    public final String getSelectedEntity() {
        return selectedEntity;
    }

    public final void setSelectedEntity(String selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public final void prepareModificationRestrictionColumnsForEntity(String selectedEntity) {
        // The argument is used only for the lookup. It is not stored in selectedEntity, which is
        // set separately.
        modificationRestrictionArray = ImportEditColumnRepository.getModificationRestrictionArrayByEntity(selectedEntity);
    }
    
    public final String getEntitySelectedForPreference() {
        return entitySelectedForPreference;
    }

    public final void setEntitySelectedForPreference(String entitySelectedForPreference) {
        this.entitySelectedForPreference = entitySelectedForPreference;
    }

    public final boolean isDealDirectionFlipped() {
        return dealDirectionFlipped;
    }

    public final void setDealDirectionFlipped(boolean dealDirectionFlipped) {
        this.dealDirectionFlipped = dealDirectionFlipped;
    }
}
