/*
 * A radio button for preferences pages, drawn in the same 11-point plain Dialog font as
 * PrefsLabel.
 */
package com.mibevo.gui.quickoms.client.ui.userprefs.components;

import java.awt.Font;

import javax.swing.JRadioButton;

/**
 * A choice of a preferences page.
 */
public class PrefsRadioButton extends JRadioButton {

    public PrefsRadioButton(String text) {
        super(text);
        setFont(new Font("Dialog", Font.PLAIN, 11));
    }
}
