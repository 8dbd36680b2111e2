package com.mibevo.ems.ui.misc.functional;

import com.mibevo.gui.container.AltairDesktop;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows the results of the user's trading requests.
 */
public final class ResultsManager {

    private ResultsManager() {
    }

    /** Shows the message in a modal dialog over the frame. */
    public static void showDialog(Component frame, Object message) {
        JOptionPane.showMessageDialog(frame, String.valueOf(message), "MibeVo", JOptionPane.WARNING_MESSAGE);
    }

    /** Shows the error in a modal dialog over the main window. */
    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(AltairDesktop.getFrame(), message, "MibeVo", JOptionPane.ERROR_MESSAGE);
    }
}
