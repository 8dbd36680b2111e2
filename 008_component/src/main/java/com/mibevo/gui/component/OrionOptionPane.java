package com.mibevo.gui.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The program's message and question dialogs.
 */
public final class OrionOptionPane {

    private OrionOptionPane() {
    }

    /**
     * Asks a question with the given answers and returns the index of the one chosen
     * (JOptionPane.CLOSED_OPTION when the dialog is closed).
     *
     * @param resizable whether the user may resize the dialog
     */
    public static int showOptionDialog(Component parent, Object message, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue, boolean resizable) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(resizable);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        if (value == null) {
            return JOptionPane.CLOSED_OPTION;
        }
        if (options == null) {
            return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }

    public static void showMessageDialog(Component parent, Object message) {
        JOptionPane.showMessageDialog(parent, message, "MibeVo", JOptionPane.INFORMATION_MESSAGE);
    }
}
