package com.mibevo.gui.archive.print;

import com.mibevo.gui.archive.print.builder.IPrintAttribute;
import com.mibevo.gui.archive.print.builder.PrintBuilder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

/**
 * The document of a print preview: records of print attributes, laid out on pages all together
 * or one record at a time. It draws the pages for the preview and for the printer alike.
 */
public class PrintManager implements Printable {
	private final String title;
	private final List<List<IPrintAttribute>> records;
	private final PageFormat pageFormat = new PageFormat();
	private List<List<PrintBuilder.Item>> pages;

	/**
	 * Lays all the records out on pages.
	 */
	public PrintManager(String title, List<List<IPrintAttribute>> records) {
		this.title = title;
		this.records = records;
		layout(-1);
	}

	/**
	 * Lays out the record of the index alone, or all the records for a negative index.
	 */
	public void layout(int recordIndex) {
		pages = PrintBuilder.build(recordIndex < 0 ? records : records.subList(recordIndex, recordIndex + 1), pageFormat);
	}

	public String getTitle() {
		return title;
	}

	public int getRecordCount() {
		return records.size();
	}

	public int getNumberOfPages() {
		return pages.size();
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * The texts of a page laid out.
	 */
	public List<PrintBuilder.Item> getPage(int pageIndex) {
		return pages.get(pageIndex);
	}

	public int print(Graphics graphics, PageFormat format, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= pages.size()) {
			return NO_SUCH_PAGE;
		}
		PrintBuilder.draw((Graphics2D) graphics, pages.get(pageIndex));
		return PAGE_EXISTS;
	}

	/**
	 * Prints the pages laid out on the printer the user picks in the print dialog.
	 *
	 * @return false when no printer was picked
	 */
	public boolean print() throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(title);
		job.setPrintable(this, pageFormat);
		if (!job.printDialog()) {
			return false;
		}
		job.print();
		return true;
	}
}
