package com.mibevo.gui.archive.print;

import com.mibevo.gui.archive.print.actions.PageSelectorAction;
import com.mibevo.gui.archive.print.actions.PageSelectorEvent;
import com.mibevo.gui.archive.print.actions.PageSelectorEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The print preview window: the toolbar above the pages of a print manager's document, shown a
 * page at a time (page mode) or a record at a time (record mode). One preview is open at a time.
 */
public class PrintPreviewFrame extends JFrame implements PageSelectorEventListener {
	private static final int MARGIN = 12;
	private static PrintPreviewFrame current = null;

	final PrintManager printManager;
	private final PagesPanel pagesPanel = new PagesPanel();
	/** The pages shown, from first to last. */
	int firstPage = 0;
	int lastPage = 0;

	/**
	 * Opens the preview by page when isDisplayPageNumber is set, else by record, in place of the
	 * preview open before.
	 */
	public PrintPreviewFrame(PrintManager printManager, boolean isDisplayPageNumber) {
		super(printManager.getTitle() + " - Print Preview");
		this.printManager = printManager;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		PrintPreviewCommandPanel commandPanel = new PrintPreviewCommandPanel(this, printManager, isDisplayPageNumber);
		commandPanel.setMaxRecords(isDisplayPageNumber ? printManager.getNumberOfPages() : printManager.getRecordCount());
		((PageSelectorAction) commandPanel.getPageSelectorAction()).addPrintSelectorEventListener(this);
		getContentPane().add(commandPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(pagesPanel), BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (current == PrintPreviewFrame.this) {
					current = null;
				}
			}
		});
		if (current != null) {
			current.dispose();
		}
		current = this;
		printData(isDisplayPageNumber, 0);
		setSize(700, 860);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the page (isDisplayPageNumber) or the record of the index, counted from 0, in the open
	 * preview; a record shows all its pages.
	 */
	public static void printData(boolean isDisplayPageNumber, int index) {
		PrintPreviewFrame frame = current;
		if (frame == null) {
			return;
		}
		if (isDisplayPageNumber) {
			frame.firstPage = index;
			frame.lastPage = index;
		} else {
			frame.printManager.layout(index);
			frame.firstPage = 0;
			frame.lastPage = frame.printManager.getNumberOfPages() - 1;
		}
		frame.pagesPanel.revalidate();
		frame.pagesPanel.repaint();
	}

	public void pageSelectionDone(PageSelectorEvent event) {
		printData(true, Integer.parseInt(event.getPage()) - 1);
	}

	/**
	 * The shown pages, white on grey, one under the other.
	 */
	private class PagesPanel extends JPanel {

		PagesPanel() {
			setBackground(Color.gray);
		}

		@Override
		public Dimension getPreferredSize() {
			PageFormat format = printManager.getPageFormat();
			return new Dimension((int) format.getWidth() + 2 * MARGIN,
					(lastPage - firstPage + 1) * ((int) format.getHeight() + MARGIN) + MARGIN);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			PageFormat format = printManager.getPageFormat();
			int width = (int) format.getWidth();
			int height = (int) format.getHeight();
			int x = Math.max(MARGIN, (getWidth() - width) / 2);
			for (int i = firstPage; i <= lastPage; i++) {
				int y = MARGIN + (i - firstPage) * (height + MARGIN);
				g.setColor(Color.white);
				g.fillRect(x, y, width, height);
				Graphics2D page = (Graphics2D) g.create(x, y, width, height);
				page.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				printManager.print(page, format, i);
				page.dispose();
			}
		}
	}
}
