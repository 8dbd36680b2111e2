/*
 * Lets the user pick a .csv or .txt file and opens an ImportEditDialog filled with its lines, each
 * split at commas into a string array. open can also be called directly with a file.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.importedit.ImportEditDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * "Import": reads requirements from a comma-separated file, a line each with its values in the
 * entity's import columns, into the import/edit grid.
 */
public class ImportAction extends AbstractAction {

    public ImportAction() {
        super("Import");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Requirements (.csv, .txt)", "csv", "txt"));
        if (chooser.showOpenDialog(AltairDesktop.getFrame()) == JFileChooser.APPROVE_OPTION) {
            open(chooser.getSelectedFile());
        }
    }

    /** Opens the grid with the file's requirements. */
    public static ImportEditDialog open(File file) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Blank and whitespace-only lines are dropped; other lines keep their spaces,
                // since values are not trimmed.
                if (!line.trim().isEmpty()) {
                    // Limit -1 keeps trailing empty values: a,b,, gives a, b, empty, empty, where
                    // a plain split would give only two values.
                    rows.add(line.split(",", -1));
                }
            }
        } catch (IOException ex) {
            // On a read failure the user sees the message and null is returned, so a direct caller
            // must check for null.
            ResultsManager.showDialog("Cannot read " + file + ": " + ex.getMessage());
            return null;
        }
        ImportEditDialog dialog = new ImportEditDialog(rows);
        dialog.setVisible(true);
        return dialog;
    }
}
