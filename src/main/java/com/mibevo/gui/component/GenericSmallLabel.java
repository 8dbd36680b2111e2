package com.mibevo.gui.component;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label in the program's small font.
 */
public class GenericSmallLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public GenericSmallLabel(String text) {
        super(text);
        setFont(new Font("Dialog", Font.PLAIN, 10));
    }
}
