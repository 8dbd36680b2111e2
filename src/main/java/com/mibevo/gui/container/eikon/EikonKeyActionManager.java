/*
 * Binds four Ctrl+Shift shortcuts on an EikonPanel to reload, show the current URL, open DevTools
 * and load a URL from a prompt. addKeyBinding maps the keystroke to a KEYS constant in the input
 * map and that constant to an action in the action map. actionPerformed reads the command back,
 * resolves it with KEYS.valueOf and runs the matching case.
 */
package com.mibevo.gui.container.eikon;

import com.mibevo.eikon.EikonBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class EikonKeyActionManager extends AbstractAction {

    EikonPanel panel;

    enum KEYS {
        CTRL_SHIFT_F5, CTRL_SHIFT_J, CTRL_SHIFT_U, CTRL_SHIFT_R;

        /**
         * Each constant owns a copy of the whole array and picks its stroke by ordinal, so the
         * entries must stay in the same order as the constants.
         */
        KeyStroke keyStrokes[] = {
                KeyStroke.getKeyStroke(KeyEvent.VK_F5, java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_J, java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_U, java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.SHIFT_MASK | java.awt.Event.CTRL_MASK)
        };

        public KeyStroke getKeyStroke() {
            return keyStrokes[this.ordinal()];
        }
    }

    static void addKeyBinding(EikonPanel panel, KEYS k) {
        JComponent component = panel;
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcut fire while focus is anywhere
        // inside the panel, including the browser view.
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(k.getKeyStroke(), k);
        component.getActionMap().put(k, new EikonKeyActionManager(panel, k));
    }

    EikonKeyActionManager(EikonPanel panel, KEYS key) {
        this.panel = panel;
        putValue(ACTION_COMMAND_KEY, key);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        switch (KEYS.valueOf(actionEvent.getActionCommand())) {
            case CTRL_SHIFT_F5:
                // Reload runs on a new thread so the Swing event thread is not held up.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        panel.reload();
                    }
                }).start();
                break;
            case CTRL_SHIFT_U:
                JOptionPane.showMessageDialog(panel, new JTextArea(panel.getURL()));
                break;
            case CTRL_SHIFT_J:
                JFrame frame = new JFrame("DevTools");
                frame.setPreferredSize(new Dimension(700, 800));
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                final EikonBrowser.DebugPanel developerToolPanel = panel.getDeveloperToolPanel();
                frame.getContentPane().add(developerToolPanel, BorderLayout.CENTER);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing the window releases the separate DevTools browser.
                        developerToolPanel.dispose();
                    }
                });
                frame.pack();
                frame.setVisible(true);
                break;
            case CTRL_SHIFT_R:
                final String newURL =
                        JOptionPane.showInputDialog(panel, "URL?", panel.getURL());
                // A null result means the dialog was cancelled, so nothing is loaded.
                if (newURL == null) {
                    break;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        panel.loadURL(newURL);
                    }
                }).start();
                break;
            default:
                break;
        }
    }
}
