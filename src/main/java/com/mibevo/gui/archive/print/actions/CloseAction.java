/*
 * Listener that disposes the window it was given when it fires.
 */
package com.mibevo.gui.archive.print.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Closes the print preview window.
 */
public class CloseAction implements ActionListener {
	private JFrame frame = null;

	public CloseAction(JFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		// Disposing fires windowClosed, which lets a preview frame clear its open-preview slot.
		frame.dispose();
	}
}
