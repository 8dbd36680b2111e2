/*
 * Renders every blotter cell with one shared label and one shared button panel, so each call
 * resets the icon, colours and panel contents. Colours come from the model's ColorProvider unless
 * the row is selected. The spot column of a trading summary row returns the button panel instead
 * of the label.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the blotter's cells: the status colour of the row, summary rows in bold, the view
 * arrow of a summary row, and its Start/Accept and Nothing Done/OK buttons while it trades.
 */
public class BlotterCellRenderer extends DefaultTableCellRenderer {

    private final OMSArrowIcon east = new OMSArrowIcon(Color.black, SwingConstants.EAST, 4);
    private final OMSArrowIcon south = new OMSArrowIcon(Color.black, SwingConstants.SOUTH, 4);
    /**
     * Buttons are centred with 45 pixels between them and no vertical gap. They are only painted
     * here; clicks go to the cell editor.
     */
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 45, 0));
    private final JButton startAccept = new JButton();
    private final JButton nothingDone = new JButton();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        AbstractOmsTableModel model = (AbstractOmsTableModel) table.getModel();
        RowData rowData = (RowData) model.getElementAt(row);
        int modelIndex = table.convertColumnIndexToModel(column);
        // Selected rows take the summary or detail selection colour. Other rows ask the
        // ColorProvider, which in BlotterTableModel ignores the column and colours the whole row
        // by its order.
        Color background = isSelected ? rowData.isSummaryData() ? TableConst.SUMMARY_DATA_SELECTION_BACKGROUND
                : TableConst.DETAIL_DATA_SELECTEION_BACKGROUND : model.getColorProvider().getBackground(row, column);
        setBackground(background);
        setForeground(TableConst.TABLE_FOREGROUND);
        setFont(rowData.isSummaryData() ? TableConst.fontBold : TableConst.fontPlain);
        // Cleared for every cell because the label is reused; otherwise an arrow would carry over
        // to later cells.
        setIcon(null);
        if (modelIndex == TableConst.VIEW && rowData.isSummaryData()) {
            // State 10, a closed order in BlotterTableModel, draws the east arrow; any other state
            // draws the south arrow.
            setIcon(rowData.getCurrentState() == 10 ? east : south);
        }
        if (modelIndex == TableConst.SPOT_RATE && rowData.isSummaryData() && rowData.isTrading()) {
            SummaryData summary = (SummaryData) rowData;
            buttons.removeAll();
            buttons.setBackground(background);
            // Start/Accept is left out once the deal is done. If neither button has text, an empty
            // panel in the row colour is returned.
            if (!summary.getStartAcceptButtonText().isEmpty() && !rowData.getGuiDealStatus().isDone()) {
                startAccept.setText(summary.getStartAcceptButtonText());
                startAccept.setEnabled(summary.getStartAcceptButtonEnabled());
                startAccept.setBackground(TableConst.START_BUTTON_BACKGROUND);
                buttons.add(startAccept);
            }
            if (!summary.getNothingDoneOKButtonText().isEmpty()) {
                nothingDone.setText(summary.getNothingDoneOKButtonText());
                nothingDone.setEnabled(summary.getNothingDoneOKButtonEnabled());
                buttons.add(nothingDone);
            }
            return buttons;
        }
        return this;
    }
}
