/*
 * Lays out a Save and a Cancel button at the right, each firing the listener given for it; what
 * saving or cancelling does is left to the caller.
 */
package com.mibevo.gui.infrastructure.bankpanel;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Save and Cancel buttons of the bank panel.
 */
public class ButtonsPanel extends JPanel {

    public ButtonsPanel(ActionListener saveListener, ActionListener cancelListener) {
        super(new FlowLayout(FlowLayout.RIGHT));
        JButton save = new JButton("Save");
        save.addActionListener(saveListener);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(cancelListener);
        add(save);
        add(cancel);
    }
}
