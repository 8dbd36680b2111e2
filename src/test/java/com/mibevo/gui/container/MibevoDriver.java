/*
 * Starts the program's main on the calling thread while a daemon thread checks the open windows
 * every 200 milliseconds and acts on them as a user would. What it sees is reported on standard
 * output, where MibevoStartTest reads it through ChildProgram and matches the text, so the format
 * of the printed lines must stay as it is.
 */
package com.mibevo.gui.container;

import com.mibevo.gui.component.LoginDialog;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the program in a child JVM the way a user would: presses Login, prints every message
 * dialog ("DIALOG title: message") and closes it, prints "MAIN class title" once the main window
 * shows with its title, and then, with -Ddriver.shutdown=message, closes the program through handleShutdown.
 */
public class MibevoDriver {

    public static void main(String[] args) throws Exception {
        // Daemon, so the endless watch loop does not keep the JVM alive once the program's own
        // threads have ended.
        Thread watcher = new Thread(MibevoDriver::watch, "driver");
        watcher.setDaemon(true);
        watcher.start();
        Mibevo.main(args);
    }

    private static void watch() {
        boolean mainShown = false;
        while (true) {
            try {
                Thread.sleep(200);
                // The window list is read on the driver thread, while every click or change to a
                // dialog is handed to the event thread.
                for (Window window : Window.getWindows()) {
                    if (!window.isShowing()) {
                        continue;
                    }
                    if (window instanceof LoginDialog) {
                        LoginDialog login = (LoginDialog) window;
                        // There is no flag here, so each poll that still finds a login dialog
                        // showing clicks its default button again.
                        SwingUtilities.invokeLater(() -> login.getRootPane().getDefaultButton().doClick());
                    } else if (window instanceof JDialog
                            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JDialog dialog = (JDialog) window;
                        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                        System.out.println("DIALOG " + dialog.getTitle() + ": " + pane.getMessage());
                        System.out.flush();
                        // Waits for the event thread so the dialog is hidden before the loop moves
                        // on, and a later poll does not report it again.
                        SwingUtilities.invokeAndWait(() -> {
                            pane.setValue(JOptionPane.OK_OPTION);
                            dialog.setVisible(false);
                        });
                    } else if (window instanceof MibevoMainFrame && !mainShown && ((MibevoMainFrame) window).getTitle() != null) {
                        // mainShown keeps the MAIN line and the shutdown to one time, and both
                        // wait until the frame has a title.
                        mainShown = true;
                        MibevoMainFrame frame = (MibevoMainFrame) window;
                        System.out.println("MAIN " + frame.getClass().getSimpleName() + " " + frame.getTitle());
                        System.out.flush();
                        String shutdown = System.getProperty("driver.shutdown");
                        if (shutdown != null) {
                            // The driver.shutdown text is passed with the title "Closing", and
                            // MibevoStartTest expects it back as the line "DIALOG Closing: Bye".
                            frame.handleShutdown(true, shutdown, "Closing");
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are printed and the loop carries on, so a single failed poll does not
                // stop the driver.
                e.printStackTrace();
            }
        }
    }
}
