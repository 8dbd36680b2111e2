package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;

import javax.swing.JButton;

/**
 * A button of the toolbar pop-up, named by its token.
 */
public class ToolbarButton extends JButton {

    public ToolbarButton(ToolbarPopup popup, BlotterTable table, String token) {
        setName(token);
    }
}
