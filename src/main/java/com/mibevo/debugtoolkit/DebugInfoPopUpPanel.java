/*
 * Opens a 700 by 450 dialog that holds an HtmlContentPanel, centered on its owner and disposed
 * when it is closed.
 */
package com.mibevo.debugtoolkit;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Shows a debugging explanation in a window of its own.
 */
public final class DebugInfoPopUpPanel {

    private DebugInfoPopUpPanel() {
    }

    public static DebugInfoPopUpPanel createDebugInfoPopUpPanel() {
        return new DebugInfoPopUpPanel();
    }

    public void createPopUpContent(HtmlContentPanel content, String title, Frame owner) {
        // Passing false makes the dialog modeless, so setVisible returns at once and the owner
        // window stays usable.
        JDialog dialog = new JDialog(owner, title, false);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(content);
        dialog.setSize(new Dimension(700, 450));
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
