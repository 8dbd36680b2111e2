/*
 * Gives the IDM combo editor's text field keyboard control of the edit: Enter calls
 * stopCellEditing and Escape calls cancelCellEditing on the editor it was built with, and other
 * keys pass through.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the IDM editor's text ends the edit; Escape cancels it.
 */
public class IDMTextFieldCellKeyListener extends KeyAdapter {

    private final IdmComboBoxCellEditor editor;

    public IDMTextFieldCellKeyListener(IdmComboBoxCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            editor.stopCellEditing();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            editor.cancelCellEditing();
        }
    }
}
