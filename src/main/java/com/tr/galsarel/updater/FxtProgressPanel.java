package com.tr.galsarel.updater;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress bar with a status mark beside it: the bar fills as work is done, and the mark shows
 * whether the step completed or failed.
 */
public class FxtProgressPanel extends JPanel {

	private static final int BAR_MAX = 1000;

	private final JProgressBar progressBar = new JProgressBar(0, BAR_MAX);
	private final JLabel status = new JLabel();
	private long maxValue;

	public FxtProgressPanel(String text) {
		super(new BorderLayout(6, 0));
		progressBar.setString(text);
		progressBar.setStringPainted(!text.isEmpty());
		add(progressBar, BorderLayout.CENTER);
		add(status, BorderLayout.EAST);
	}

	/**
	 * @param maxValue the amount of work of the step (files, entries, bytes)
	 */
	public void setProgressMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @param value the work done so far, out of the maximum value
	 */
	public void setProgressValue(long value) {
		progressBar.setValue(maxValue > 0 ? (int) (value * BAR_MAX / maxValue) : 0);
	}

	public void setCompleted() {
		progressBar.setValue(BAR_MAX);
		status.setIcon(new ImageIcon(getClass().getResource("/check2.png")));
	}

	public void setFailed() {
		status.setIcon(new ImageIcon(getClass().getResource("/x2.png")));
	}
}
