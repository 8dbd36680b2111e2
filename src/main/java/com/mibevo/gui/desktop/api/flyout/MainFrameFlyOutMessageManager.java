/*
 * Keeps one shared window and label, built lazily on the event thread at the first alert, and
 * reuses them for every later alert. A new message overwrites the text and restarts a single hide
 * timer.
 */
package com.mibevo.gui.desktop.api.flyout;

import com.mibevo.gui.container.AltairDesktop;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows short alerts in a fly-out at the bottom right of the main window, each for a few seconds.
 * A new alert replaces the one shown.
 */
public final class MainFrameFlyOutMessageManager {

    private static final int SHOW_MILLIS = 6000;
    private static JWindow flyOut;
    private static JLabel label;
    private static Timer hideTimer;

    private MainFrameFlyOutMessageManager() {
    }

    /** Shows the alert; may be called from any thread. */
    public static void showAlertMessage(final String message) {
        // Calls from other threads re-post themselves to the event thread, so the static Swing
        // state below is touched only there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> showAlertMessage(message));
            return;
        }
        JFrame frame = AltairDesktop.getFrame();
        if (flyOut == null) {
            flyOut = new JWindow(frame);
            label = new JLabel();
            label.setOpaque(true);
            label.setBackground(new Color(255, 255, 225));
            label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                    BorderFactory.createEmptyBorder(8, 12, 8, 12)));
            flyOut.getContentPane().add(label);
            // One-shot timer: restart() on each alert pushes hiding to six seconds after the
            // latest message.
            hideTimer = new Timer(SHOW_MILLIS, e -> flyOut.setVisible(false));
            hideTimer.setRepeats(false);
        }
        label.setText(message);
        flyOut.pack();
        // The position is set only when the frame is on screen; otherwise the window keeps its
        // previous or default location.
        if (frame != null && frame.isShowing()) {
            Point corner = frame.getLocationOnScreen();
            flyOut.setLocation(corner.x + frame.getWidth() - flyOut.getWidth() - 12,
                    corner.y + frame.getHeight() - flyOut.getHeight() - 12);
        }
        flyOut.setVisible(true);
        hideTimer.restart();
    }
}
