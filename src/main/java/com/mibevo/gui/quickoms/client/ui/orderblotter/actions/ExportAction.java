/*
 * Writes the requirements blotter to an Excel file. After the user picks a file, it walks the
 * table's columns in on-screen order, collecting each column's repository token and header title.
 * It builds two heading rows and passes all current model rows, with the row colours, to
 * BlotterTableExporter.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.functional.exporter.BlotterTableExporter;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.header.EditableHeaderTableColumn;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exports the blotter's rows, in the columns as the user arranged them, to an .xls file the
 * user chooses.
 */
public class ExportAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(ExportAction.class.getName());

    private final BlotterTable table;
    private final Map<String, ColumnData> columnRepository;

    public ExportAction(BlotterTable table, Map<String, ColumnData> columnRepository) {
        super("Export");
        this.table = table;
        this.columnRepository = columnRepository;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Excel workbook (.xls)", "xls"));
        chooser.setSelectedFile(new File("Requirements.xls"));
        if (chooser.showSaveDialog(AltairDesktop.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case, so Report.XLS keeps its name while Report becomes Report.xls.
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".xls")) {
            file = new File(file.getPath() + ".xls");
        }
        BlotterTableModel model = (BlotterTableModel) table.getModel();
        List<String> tokens = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        // getColumnCount and getColumn work on view columns, so tokens and titles follow the order
        // the user dragged the columns into.
        for (int i = 0; i < table.getColumnCount(); i++) {
            EditableHeaderTableColumn column = (EditableHeaderTableColumn) table.getColumnModel().getColumn(i);
            // The view column of the Orders view shows the orders' status
            boolean status = column.getModelIndex() == TableConst.VIEW && model.getView() == BlotterTableModel.ORDERS_VIEW;
            // A column's name is its repository token; in the Orders view the repository's status
            // column is named in place of the view column.
            tokens.add(status ? "status" : column.getName());
            titles.add(String.valueOf(column.getHeaderValue()));
        }
        List<List<String>> headings = new ArrayList<List<String>>();
        // The first heading row holds the word Requirements and the export time as day, English
        // month abbreviation, two-digit year, hours and minutes. The second row holds the titles
        // in column order.
        headings.add(Arrays.asList("Requirements", new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.ENGLISH).format(new Date())));
        headings.add(titles);
        // getAllElements returns a copy of the rows, so a refresh during the export does not
        // change what is written.
        BlotterTableExporter.export(table, model.getAllElements(), columnRepository, headings, tokens.toArray(new String[0]),
                model.getColorProvider(), file, logger);
    }
}
