/*
 * Listener that sends the print manager's pages to a printer job and reports what happened. If the
 * user cancels the printer dialog, that is only logged. A PrinterException is logged and also
 * shown to the user in an error dialog over the frame.
 */
package com.mibevo.gui.archive.print.actions;

import com.mibevo.gui.archive.print.PrintManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Prints the pages of the print preview on a printer the user picks.
 */
public class PrintAction implements ActionListener {
	private static final Logger logger = Logger.getLogger(PrintAction.class);

	private JFrame frame = null;
	private PrintManager printManager = null;

	public PrintAction(JFrame frame, PrintManager printManager) {
		this.frame = frame;
		this.printManager = printManager;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// print() returns false when the dialog is closed without choosing a printer.
			if (!printManager.print()) {
				logger.info("Nothing printed: no printer was chosen");
			}
		} catch (PrinterException ex) {
			logger.error("Printing failed", ex);
			JOptionPane.showMessageDialog(frame, "Printing failed: " + ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}
}
