package com.mibevo.gui.quickoms.client.ui.userprefs.components;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label of a preferences page.
 */
public class PrefsLabel extends JLabel {

    public PrefsLabel(String text) {
        super(text);
        setFont(new Font("Dialog", Font.PLAIN, 11));
    }
}
