/*
 * Writes blotter rows into an .xls sheet with the Apache POI HSSF model and shows a small dialog
 * while the export runs. initAttributes must be called on a workbook before createHeader or
 * createCell, because those read the four style fields it fills; before that the fields are null.
 * The styles belong to the workbook they were made in, so each new workbook needs its own
 * initAttributes call. showWaitingMessage and stopWaitingMessage both queue their work on the
 * Swing event thread, so a stop called after a show runs after it, even when both calls come from
 * a worker thread.
 */
package com.mibevo.gui.quickoms.client.functional.exporter;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColorProvider;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Writes a blotter into an .xls sheet: heading rows, then a row per blotter row with the
 * blotter's texts (numbers as numbers), summary rows bold, selected rows highlighted; and shows
 * a waiting message meanwhile.
 */
public abstract class BasicBlotterExporter {

    /**
     * Set and read only inside invokeLater tasks, so both happen on the event thread.
     */
    private JDialog waitingMessage;
    private HSSFCellStyle headerStyle;
    private HSSFCellStyle plainStyle;
    private HSSFCellStyle boldStyle;
    private HSSFCellStyle selectedStyle;

    /**
     * The dialog is not modal, so setVisible returns at once and does not block the event thread
     * while the export goes on; the spaces pad the label's sides.
     */
    protected void showWaitingMessage(final String message) {
        SwingUtilities.invokeLater(() -> {
            waitingMessage = new JDialog(AltairDesktop.getFrame(), "Export", false);
            waitingMessage.getContentPane().add(new JLabel("   " + message + "   "));
            waitingMessage.pack();
            waitingMessage.setLocationRelativeTo(AltairDesktop.getFrame());
            waitingMessage.setVisible(true);
        });
    }

    /**
     * Queued behind any earlier show, so it disposes that dialog; if no show was ever queued, the
     * field is null and nothing happens.
     */
    protected void stopWaitingMessage() {
        SwingUtilities.invokeLater(() -> {
            if (waitingMessage != null) {
                waitingMessage.dispose();
            }
        });
    }

    /**
     * Each style gets its own font. A given fill is painted as a solid foreground, which is how
     * POI colours a cell's background; a null fill leaves the cell unfilled.
     */
    private static HSSFCellStyle style(HSSFWorkbook workbook, boolean bold, IndexedColors fill) {
        HSSFCellStyle style = workbook.createCellStyle();
        HSSFFont font = workbook.createFont();
        font.setBold(bold);
        style.setFont(font);
        if (fill != null) {
            style.setFillForegroundColor(fill.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        return style;
    }

    /**
     * The four styles are made once and shared by every cell, rather than made per cell, because
     * an .xls workbook can hold only a limited number of cell styles.
     */
    protected void initAttributes(HSSFWorkbook workbook) {
        headerStyle = style(workbook, true, IndexedColors.GREY_25_PERCENT);
        plainStyle = style(workbook, false, null);
        boldStyle = style(workbook, true, null);
        selectedStyle = style(workbook, false, IndexedColors.LIGHT_YELLOW);
    }

    /** Writes the heading rows, one a list of texts. */
    protected void createHeader(boolean fixingDiffHighlighted, HSSFWorkbook workbook, Map columnRepository, List headings,
            HSSFSheet sheet) {
        // Heading r goes to sheet row r, counting from 0, so data rows must start at
        // headings.size() or they overwrite the headings. Each element is passed through
        // String.valueOf, so a null element becomes the text "null".
        for (int r = 0; r < headings.size(); r++) {
            HSSFRow row = sheet.createRow(r);
            List heading = (List) headings.get(r);
            for (int c = 0; c < heading.size(); c++) {
                HSSFCell cell = row.createCell(c);
                cell.setCellValue(String.valueOf(heading.get(c)));
                cell.setCellStyle(headerStyle);
            }
        }
    }

    /** Writes the blotter's text of the row's column into the sheet's cell. */
    protected void createCell(boolean rowSelected, HSSFWorkbook workbook, HSSFRow row, ColorProvider colorProvider, int columnId,
            int rowIndex, int columnIndex, RowData rowData, ColumnData columnData) {
        // A null value is written as empty text.
        Object value = ExportDataBuilder.getValueAt(rowData, columnId);
        String text = value == null ? "" : value.toString();
        HSSFCell cell = row.createCell(columnIndex);
        // Commas are removed only for the number test: "1,250,000.50" becomes the numeric cell
        // 1250000.5, while "+5", "1.2E5", "12%" or "" stay text cells.
        String number = text.replace(",", "");
        if (!number.isEmpty() && number.matches("-?\\d+(\\.\\d+)?")) {
            cell.setCellValue(Double.parseDouble(number));
        } else {
            cell.setCellValue(text);
        }
        // Selection wins over summary: a selected summary row gets the yellow fill but no bold.
        cell.setCellStyle(rowSelected ? selectedStyle : rowData.isSummaryData() ? boldStyle : plainStyle);
    }
}
