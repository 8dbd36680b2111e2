/*
 * Builds a PrintManager over generated records and opens a PrintPreviewFrame on it, either by page
 * (second argument true) or by record (false). The test clicks navigation buttons by their
 * component names and reads the shown number back from the PageTextField. The checks cover
 * clamping at both ends, typed numbers that are out of range, and the zero-based firstPage and
 * lastPage fields the frame keeps. They also cover the record text and footer on each laid-out
 * page and what print returns one index past the last page. The After method disposes whichever
 * frame the test stored in preview.
 */
package com.mibevo.gui.archive.print;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.archive.print.builder.IPrintAttribute;
import com.mibevo.gui.archive.print.builder.PrintAttribute;
import com.mibevo.gui.archive.print.builder.PrintAttributeData;
import com.mibevo.gui.archive.print.builder.PrintBuilder;

import java.awt.print.Printable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Test;

/**
 * The print preview's navigation by page and by record, its bounds, and the pages it lays out.
 */
public class PageNavigationTest {

	/**
	 * Each test assigns this from onEdt before pressing any button, so that close() has a frame to
	 * dispose.
	 */
	private PrintPreviewFrame preview;

	@After
	public void close() throws Exception {
		onEdt(() -> {
			preview.dispose();
			return null;
		});
	}

	@Test
	public void pagesStayInBoundsAndTypedPagesOutOfRangeGoToTheEnds() throws Exception {
		// Forty records with no provider lines must span more than three pages, so that the steps
		// below can reach past both ends.
		PrintManager manager = new PrintManager("Deals", records(40, 0));
		int pages = manager.getNumberOfPages();
		assertTrue(pages > 3);
		preview = onEdt(() -> new PrintPreviewFrame(manager, true));
		// Pressing down on page 1 stays at 1, and pressing up then goes to 2.
		assertEquals("1", press("pageOneDown", null));
		assertEquals("2", press("pageOneUp", null));
		assertEquals(1, preview.firstPage);
		assertEquals("" + pages, press("pageLast", null));
		assertEquals("" + pages, press("pageOneUp", null));
		// Typing 99 and pressing down still lands on the last page. firstPage is zero-based, so
		// with the last page shown it holds pages - 1.
		assertEquals("" + pages, press("pageOneDown", "99"));
		assertEquals(pages - 1, preview.firstPage);
		// Typing 0 and pressing up gives page 1, with lastPage back at the zero-based 0.
		assertEquals("1", press("pageOneUp", "0"));
		assertEquals(0, preview.lastPage);

		// Each page starts with a whole record and ends with the footer and its number.
		for (int i = 0; i < pages; i++) {
			List<PrintBuilder.Item> page = manager.getPage(i);
			assertTrue(page.get(0).getText().startsWith("Deal "));
			assertEquals("Deals archive  -  Page " + (i + 1) + " of " + pages, page.get(page.size() - 1).getText());
		}
		// The image only supplies a Graphics for print. Index pages - 1 is the last page and gives
		// PAGE_EXISTS, while index pages gives NO_SUCH_PAGE.
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, manager.print(image.createGraphics(), manager.getPageFormat(), pages - 1));
		assertEquals(Printable.NO_SUCH_PAGE, manager.print(image.createGraphics(), manager.getPageFormat(), pages));
	}

	@Test
	public void recordsStayInBoundsAndShowAllTheirPages() throws Exception {
		// 120 lines split over six providers puts 20 lines under each one (120 / 6), which makes
		// every record longer than one page.
		PrintManager manager = new PrintManager("Deals", records(3, 120));
		preview = onEdt(() -> new PrintPreviewFrame(manager, false));
		// In record mode the field shows the record number, and the manager's page 0 becomes the
		// first page of that record, here starting "Deal 2".
		assertEquals("2", press("pageOneUp", null));
		assertEquals("Deal 2", manager.getPage(0).get(0).getText());
		assertEquals("3", press("pageLast", null));
		assertEquals("3", press("pageOneUp", null));
		assertEquals("Deal 3", manager.getPage(0).get(0).getText());
		assertEquals("1", press("pageOneDown", "0"));
		// A record longer than a page shows all its pages.
		assertEquals(manager.getNumberOfPages() - 1, preview.lastPage);
		assertTrue(preview.lastPage > 0);
	}

	/** Types the page, when one is given, then presses the button; returns the page shown. */
	private String press(String button, String typed) throws Exception {
		return onEdt(() -> {
			PageTextField field = find(preview, PageTextField.class, null);
			if (typed != null) {
				field.setText(typed);
			}
			find(preview, JButton.class, button).doClick();
			return field.getText();
		});
	}

	/** Records of six provider cells and a footer, with lines beneath each provider. */
	static List<List<IPrintAttribute>> records(int count, int lines) {
		List<List<IPrintAttribute>> records = new ArrayList<List<IPrintAttribute>>();
		// Counting from 1 makes the ticket texts run from "Deal 1" to "Deal count".
		for (int i = 1; i <= count; i++) {
			List<IPrintAttribute> record = new ArrayList<IPrintAttribute>();
			record.add(attribute(IPrintAttribute.TRADE_TICKET, "Deal " + i, 0));
			for (int p = 1; p <= 6; p++) {
				IPrintAttribute provider = attribute(IPrintAttribute.PROVIDER, "BANK-" + p, 150);
				// Each provider gets lines / 6 copies by integer division, so any remainder is
				// dropped, and zero lines leaves each list empty.
				provider.setDatas(new ArrayList<String>(Collections.nCopies(lines / 6, "1.0855 / 1.0857")), true);
				record.add(provider);
			}
			record.add(attribute(IPrintAttribute.FOOTTER, "Deals archive", 0));
			records.add(record);
		}
		return records;
	}

	private static IPrintAttribute attribute(String name, String value, int width) {
		return new PrintAttribute(new PrintAttributeData(name, value), width, SwingConstants.LEFT, null);
	}
}
