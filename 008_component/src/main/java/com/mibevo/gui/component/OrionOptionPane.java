package com.mibevo.gui.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The program's option and message dialogs.
 */
public final class OrionOptionPane {

    private OrionOptionPane() {
    }

    /**
     * @return the index of the option chosen, JOptionPane.CLOSED_OPTION (-1) when closed
     */
    public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon,
            Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
