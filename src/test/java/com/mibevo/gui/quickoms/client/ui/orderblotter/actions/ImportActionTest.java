/*
 * Imports a two-line CSV through ImportAction.open and checks that the grid marks the bad currency
 * pair, then clears the mark once the cell is corrected.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.quickoms.client.ui.importedit.ImportEditDialog;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableConst;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;

import org.junit.Test;

/**
 * "Import" of the requirements blotter: a file's requirements in the import/edit grid, whose bad
 * cells are marked until the user corrects them.
 */
public class ImportActionTest {

    @Test
    public void importedRowsAreValidatedAndMarkedAsEdited() throws Exception {
        TradingFixture.start();
        waitUntil("quick-OMS settings", () -> RefPrefDataUtils.getImportColumnOrder(RefPrefDataUtils.getSuperUserEntity()).length > 0);
        File file = File.createTempFile("requirements", ".csv");
        file.deleteOnExit();
        // The second line's currency pair has no dot, so only that row should be marked.
        Files.write(file.toPath(), Arrays.asList("C-200,R1,EUR.USD,21-Dec-26,ACME-LDN@ACME,B,EUR,1000000,BANK-A,,,,,,,N,Hedge,",
                "C-201,R2,EURUSDX,21-Dec-26,ACME-LDN@ACME,B,EUR,500000,,,,,,,,N,Hedge,"));
        ImportEditDialog dialog = onEdt(() -> ImportAction.open(file));
        ImportEditTableModel model = dialog.getModel();
        // Model column 2 holds the currency pair; marks are read at its view index, which can
        // differ from the model index.
        int ccyPair = onEdt(() -> model.getTable().convertColumnIndexToView(2));
        assertEquals(ImportEditTableConst.errorBackgroundColor, model.getCellAttribute().getBackground(1, ccyPair));
        assertNull(model.getCellAttribute().getBackground(0, ccyPair));
        assertEquals("2 requirements", onEdt(() -> find(dialog, JList.class, null).getModel().getElementAt(0)));

        onEdt(() -> {
            // Correcting the value on the EDT clears the row's mark, and the dialog's list is then
            // expected to hold a single entry.
            model.setValueAt("EUR.USD", 1, 2);
            return null;
        });
        assertNull(model.getCellAttribute().getBackground(1, ccyPair));
        assertEquals(1, (int) onEdt(() -> find(dialog, JList.class, null).getModel().getSize()));
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }
}
