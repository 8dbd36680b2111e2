package com.mibevo.gui.quickoms.client.ui.components.basic;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button in a table cell: no margin, not focusable.
 */
public class TableButton extends JButton {

    public TableButton() {
        setMargin(new Insets(0, 2, 0, 2));
        setFocusable(false);
    }
}
