/*
 * Exports the CT FIX table when the action fires. It first asks for a save location, offering an
 * .xls filter and a default file name, and stops if the dialog is not approved. The current view
 * gives the column tokens, and each token is mapped to its repository title to form a single
 * header row. BlotterTableExporter then writes every element of the model to the chosen file,
 * coloured by the model's color provider.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.functional.exporter.BlotterTableExporter;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exports the rows of a CT FIX tab's view, in the view's export columns, to an .xls file the user
 * chooses.
 */
public class XccyFixingExportAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(XccyFixingExportAction.class.getName());

    private final XccyFixingTable table;

    public XccyFixingExportAction(XccyFixingTable table) {
        // The string becomes the action's name, which a button built from this action shows as its
        // text.
        super("E");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Excel workbook (.xls)", "xls"));
        chooser.setSelectedFile(new File("CT FIX.xls"));
        // Cancelling or closing the dialog returns here, and nothing is written.
        if (chooser.showSaveDialog(AltairDesktop.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String[] tokens = ExportDataBuilder.getCtFixExportBlotterColumnTokens(table.getModel().getViewDetails().getView());
        List<String> titles = new ArrayList<String>();
        for (String token : tokens) {
            // Every token must exist in the column repository. Titles stay in token order, so
            // header i belongs to exported column i.
            titles.add(table.getColumnRepository().get(token).getColumnTitle());
        }
        // The titles are wrapped as a one-element list, giving one header row. getAllElements
        // passes the whole model, not only the selected rows.
        BlotterTableExporter.export(table, table.getModel().getAllElements(), table.getColumnRepository(),
                Collections.singletonList(titles), tokens, table.getModel().getColorProvider(), chooser.getSelectedFile(), logger);
    }
}
