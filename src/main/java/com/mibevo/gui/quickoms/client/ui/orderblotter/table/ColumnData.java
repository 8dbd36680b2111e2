/*
 * Holds the description of one table column. Its id, title, class, width, alignment, renderer,
 * editor, order value and comparator are fixed by the constructor. A user-defined field's rules
 * are set afterwards through setters: mandatory flag, type, level, allowed values, numeric range,
 * dps, grouping, trading-date flag and tooltip. Until a setter runs, a column is text type, has an
 * empty level, an empty value list and an unbounded range, and dps is zero.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.metadata.OrderValueID;
import com.mibevo.gui.shared.trading.UserDefinedField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One column of a blotter or of the import/edit grid: its id (the model index), title, class,
 * width, alignment, renderer, editor and value, and for a user-defined field the field's rules.
 */
public class ColumnData {

    /**
     * The model index of the column; QuickTradeTablePanel passes it to TableColumn so each view
     * column reads this model column.
     */
    private final int columnIndex;
    private final String columnTitle;
    private final Class columnClass;
    private final int columnWidth;
    private final int alignment;
    private final TableCellRenderer renderer;
    private final TableCellEditor editor;
    private final OrderValueID orderValueID;
    private final Comparator comparator;
    private boolean mandatory;
    private UserDefinedField.FieldType fieldType = UserDefinedField.FieldType.TEXT;
    private String level = "";
    /**
     * Starts as an empty list, so callers get an empty list rather than null; setPossibleValues
     * keeps the caller's list itself, so later changes to that list show here too.
     */
    private List<String> possibleValues = new ArrayList<String>();
    /**
     * The lower bound is -Double.MAX_VALUE, not Double.MIN_VALUE, because MIN_VALUE is the
     * smallest positive double and would shut out zero and every negative number.
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private int dps;
    private boolean groupSeparator;
    private boolean tradingDate;
    private String columnTooltip;

    public ColumnData(int columnIndex, String columnTitle, Class columnClass, int columnWidth, int alignment,
            TableCellRenderer renderer, TableCellEditor editor, OrderValueID orderValueID) {
        // Passes a null comparator, so per the javadoc below the column sorts by its text.
        this(columnIndex, columnTitle, columnClass, columnWidth, alignment, renderer, editor, orderValueID, null, null);
    }

    /** @param comparator how the column sorts, or null for its text */
    public ColumnData(int columnIndex, String columnTitle, Class columnClass, int columnWidth, int alignment,
            TableCellRenderer renderer, TableCellEditor editor, OrderValueID orderValueID, Comparator comparator, Object unused) {
        this.columnIndex = columnIndex;
        this.columnTitle = columnTitle;
        this.columnClass = columnClass;
        this.columnWidth = columnWidth;
        this.alignment = alignment;
        this.renderer = renderer;
        this.editor = editor;
        this.orderValueID = orderValueID;
        this.comparator = comparator;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public int getAlignment() {
        return alignment;
    }

    public TableCellRenderer getRenderer() {
        return renderer;
    }

    public TableCellEditor getEditor() {
        return editor;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public OrderValueID getOrderValueID() {
        return orderValueID;
    }

    /**
     * Relies on the orderValueID given to the constructor, so a column built without one cannot
     * answer this.
     */
    public boolean isValueUdf() {
        return orderValueID.isUdf();
    }

    /**
     * Needs both conditions: a non-UDF column whose type was set to DATE still answers false.
     */
    public boolean isUdfDateColumn() {
        return isValueUdf() && fieldType == UserDefinedField.FieldType.DATE;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setIsMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public UserDefinedField.FieldType getType() {
        return fieldType;
    }

    public void setFieldType(UserDefinedField.FieldType fieldType) {
        this.fieldType = fieldType;
    }

    /** "Deal" or "Allocation" for a user-defined field. */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits by the caller change this
     * column's allowed values.
     */
    public List<String> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(List<String> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public int getDps() {
        return dps;
    }

    public void setDps(int dps) {
        this.dps = dps;
    }

    public boolean isGroupSeparator() {
        return groupSeparator;
    }

    public void setIsGroupSeparator(boolean groupSeparator) {
        this.groupSeparator = groupSeparator;
    }

    public boolean isTradingDate() {
        return tradingDate;
    }

    public void setIsTradingDate(boolean tradingDate) {
        this.tradingDate = tradingDate;
    }

    public String getColumnTooltip() {
        return columnTooltip;
    }

    public void setColumnTooltip(String tooltip) {
        columnTooltip = tooltip;
    }
}
