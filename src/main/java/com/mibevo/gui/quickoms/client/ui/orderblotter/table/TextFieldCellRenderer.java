/*
 * One shared renderer draws every text cell, so each call resets icon, font, alignment and both
 * colours; otherwise settings from the previous cell would carry over. The model must be an
 * AbstractOmsTableModel whose elements are RowData, or the casts fail.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a text cell of a quick-OMS table: the row's colour, summary rows in bold, amounts and
 * rates on the right, and in red the fixing cells of a requirement whose fixing rate differs
 * from its spot rate.
 */
public class TextFieldCellRenderer extends DefaultTableCellRenderer {

    private static TextFieldCellRenderer instance;

    protected TextFieldCellRenderer() {
    }

    public static synchronized TableCellRenderer getInstance() {
        if (instance == null) {
            instance = new TextFieldCellRenderer();
        }
        return instance;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The superclass sets the text from value and its default colours first; the lines below
        // then override those colours.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        AbstractOmsTableModel model = (AbstractOmsTableModel) table.getModel();
        RowData rowData = (RowData) model.getElementAt(row);
        // Converted to the model index so that fixing and alignment rules follow the column after
        // the user moves it; the ColorProvider still gets view row and column.
        int modelIndex = table.convertColumnIndexToModel(column);
        setIcon(null);
        setFont(rowData.isSummaryData() ? TableConst.fontBold : TableConst.fontPlain);
        setHorizontalAlignment(modelIndex == TableConst.FIXING_DIFF_INDICATOR ? SwingConstants.CENTER
                : XccyNetUtils.isRightHorizontalAlignment(modelIndex) ? SwingConstants.RIGHT : SwingConstants.LEFT);
        // On detail rows with a spot difference, the red fixing colour replaces the selection
        // colour too, so the highlight stays when the row is selected.
        if (isFixingCell(modelIndex) && rowData.hasSpotDifference() && !rowData.isSummaryData()) {
            setBackground(TableConst.FIXING_DIFF_COLOR);
            setForeground(Color.WHITE);
        } else {
            // Selection colours differ for summary and detail rows; unselected cells take the row
            // colour from the model's ColorProvider.
            setBackground(isSelected ? rowData.isSummaryData() ? TableConst.SUMMARY_DATA_SELECTION_BACKGROUND
                    : TableConst.DETAIL_DATA_SELECTEION_BACKGROUND : model.getColorProvider().getBackground(row, column));
            setForeground(TableConst.TABLE_FOREGROUND);
        }
        return this;
    }

    private static boolean isFixingCell(int modelIndex) {
        return modelIndex == TableConst.FIXING_RATE || modelIndex == TableConst.FIXING_DIFF_INDICATOR || modelIndex == TableConst.FIXING_DIFF;
    }
}
