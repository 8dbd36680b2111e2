/*
 * Writes the order blotter to an Excel workbook file on a background thread. export builds an
 * exporter holding the table, row data, column map, headings and tokens, then runs it on its own
 * single-thread executor. run wraps doExport so failures are logged, and it always queues an
 * end-of-export log message onto the Swing event thread. doExport opens the file and writes the
 * header through the inherited createHeader. It then writes one sheet row per RowData, with a cell
 * for each token whose column has an index, and finally writes the workbook to the file.
 */
package com.mibevo.gui.quickoms.client.functional.exporter;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColorProvider;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BlotterTableExporter extends BasicBlotterExporter implements Runnable {

    private static final String MESSAGE_FILE_NOT_FOUND = "File Not Found. Please Close the File and Try Again.";

    private JTable table;

    private File exportFile;

    private List headings;

    private String[] tokens;

    private ColorProvider colorProvider;

    private List<RowData> rows;

    private Map columnRepository;

    private Logger logger;

    public static void export( final JTable table, final List<RowData> rows, final Map columnRepository, final List<List<String>> headings,
                               final String[] tokens, final ColorProvider colorProvider, final File exportFile, final Logger logger ) {

        BlotterTableExporter blotterTableExporter;
        blotterTableExporter = new BlotterTableExporter(table, rows, columnRepository, headings, tokens, colorProvider,
                exportFile, logger);

        ExecutorService executorService;
        // Calling shutdown right after execute lets the queued export finish and then lets the
        // worker thread end, so each export call gets a fresh executor.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(blotterTableExporter);
        executorService.shutdown();
    }

    private BlotterTableExporter( final JTable table, final List<RowData> rows, final Map columnRepository,
                                  final List<List<String>> headings, final String[] tokens, final ColorProvider colorProvider,
                                  final File exportFile, final Logger logger ) {

        this.table = table;
        this.rows = rows;
        this.columnRepository = columnRepository;
        this.headings = headings;
        this.tokens = tokens;
        this.colorProvider = colorProvider;
        this.exportFile = exportFile;
        this.logger = logger;
    }

    public void run() {

        try {

            try {

                doExport();

            } catch ( Exception ex ) {

                // Any Exception from doExport is logged here, so the outer Throwable catch only
                // ever sees Errors.
                logger.log(Level.SEVERE, "Exception ignored", ex);
            }

        } catch ( Throwable t ) {

            // errors are logged; the end of the export is still logged below
            logger.log(Level.SEVERE, "Error during Requirement Blotter Export", t);

        } finally {

            // The end message is logged from the Swing event thread, after any events already
            // queued there.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    if ( logger.isLoggable(Level.INFO) ) {

                        logger.info("End Requirement Blotter Export");
                    }
                }
            });
        }
    }

    private void doExport() {

        FileOutputStream out;

        try {

            // FileNotFoundException means the file could not be opened for writing. The user then
            // gets a dialog and the method returns before any waiting message is shown.
            out = new FileOutputStream(exportFile);

        } catch ( FileNotFoundException e ) {

            e.printStackTrace();
            ResultsManager.showDialog(MESSAGE_FILE_NOT_FOUND);
            return;
        }

        showWaitingMessage("Exporting...");

        HSSFWorkbook hssfWorkbook;
        HSSFSheet sheet;
        HSSFRow row = null;

        hssfWorkbook = new HSSFWorkbook();
        sheet = hssfWorkbook.createSheet("Requirements");

        initAttributes(hssfWorkbook);

        TableModel tableModel;
        tableModel = table.getModel();

        boolean fixingDiffHighlighted;
        // If the model is not a BlotterTableModel, this cast throws, and run logs the exception.
        fixingDiffHighlighted = ((BlotterTableModel) tableModel).isTableHeaderFixingDiffIndicatorHighlighted();

        createHeader(fixingDiffHighlighted, hssfWorkbook, columnRepository, headings, sheet);
        int count = headings.size();
        int nRows = rows.size();

        ColumnData colData;
        RowData rowData;
        int columns;

        for ( int k = 0; k < nRows; k++ ) {

            rowData = rows.get(k);

            // Data rows start below the heading rows. Example: with 2 heading lists, rows.get(0)
            // goes to sheet row 2 and rows.get(5) to sheet row 7.
            row = sheet.createRow((short) k + count);
            row.setHeight((short) 300);

            columns = tokens.length;

            for ( int i = 0; i < columns; i++ ) {

                colData = ( ColumnData ) columnRepository.get(tokens[ i ]);

                if ( colData == null ) {
                    // A token missing from columnRepository ends doExport here, so the workbook is
                    // not written to the file.
                    return;
                }

                int columnID = colData.getColumnIndex();
                colData.getColumnTitle();
                // A column index of -1 means no cell in this row, but the column is still
                // auto-sized below.
                if ( columnID != -1 ) {

                    boolean rowSelected;
                    // Selection is read at table row k, the same index used into rows.
                    rowSelected = table.isRowSelected(k);

                    createCell(rowSelected, hssfWorkbook, row, colorProvider, columnID, k, i, rowData, colData);
                }

                // Auto-sizing runs only during the last data row, once per column after its cells
                // exist. With nRows = 3 it happens at k = 2; with no rows it never happens.
                if ( k == nRows - 1 ) {
                    sheet.autoSizeColumn((short) i);
                }
            }
        }

        try {

            hssfWorkbook.write(out);
            out.flush();
            out.close();

        } catch ( IOException e ) {

            e.printStackTrace();

            if ( logger.isLoggable(Level.INFO) ) {
                logger.info("Export Requirement Blotter Action is failed");
            }

        } finally {
            // Runs whether or not the write failed, so the waiting message is stopped and the
            // stream is closed in both cases.
            stopWaitingMessage();
            closeStream(out);
        }
    }

    /**
     * Any IOException from close is printed rather than thrown, so the finally block in doExport
     * cannot fail.
     */
    private static void closeStream( final FileOutputStream out ) {

        try {
            out.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }
}
