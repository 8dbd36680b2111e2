package com.mibevo.gui.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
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

    /**
     * As showOptionDialog, in a dialog the user may or may not resize.
     *
     * @return the index of the option chosen, JOptionPane.CLOSED_OPTION (-1) when closed
     */
    public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon,
            Object[] options, Object initialValue, boolean resizable) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(resizable);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (int i = 0; options != null && i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
    }

    public static void showMessageDialog(Component parent, Object message) {
        showMessageDialog(parent, message, "MibeVo", JOptionPane.INFORMATION_MESSAGE);
    }
}
