/*
 * The button registers itself as its own action listener, so each subclass only implements
 * actionPerformed to handle presses.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A toolbar button that handles its own presses.
 */
public abstract class GenericToolbarSelectButton extends JButton implements ActionListener {

    protected GenericToolbarSelectButton() {
        addActionListener(this);
    }

    @Override
    public abstract void actionPerformed(ActionEvent event);
}
