/*
 * Builds a PDF printout of the cross-currency netting table's current view and opens it with the
 * desktop's default handler. actionPerformed reads the view number from the table model, picks the
 * column repository for that view and resolves the print tokens into headings. print then opens an
 * iText Document, registers PrintPageEvent, builds the shared header table and the data table,
 * closes the document and launches the file. The fields tokens, headings, columnRepository and
 * viewDetails must be set by actionPerformed before print runs. The header built here is redrawn
 * by the page event at every page end, together with a footer whose total page count is filled in
 * only when the document closes.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetAccSumColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetCcyPairColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetDetailsColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColorProvider;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetViewDetails;
import com.mibevo.gui.quickoms.client.ui.xccynetting.dealtamountview.XccyNetDealtAmountColumnRepository;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.quickoms.data.XccyBatchOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.Ccys8bit;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Toolbar action with an icon and an empty label; its state fields are overwritten on every
 * invocation, so one instance can print repeatedly.
 */
public class PrintAction extends AbstractAction {

	static final Logger logger = Logger.getLogger(PrintAction.class.getName());

	private static final String LOCAL_CURRENCY = "Local Currency: ";
	private static final String DEALT_CURRENCY = "Dealt CCY";
	private static final String DISPLAY_AMOUNT_IN = "Displaying Amount in: ";
	private static final String AMOUNT_IN_DEALT_CCY = "Amount in Dealt CCY";
	/**
	 * Branding image scaled to 90% in the first header cell; printIcon below is only the button
	 * icon.
	 */
	private final ImageIcon imageIcon = SkinManager.getInstance()
			.getImageIcon("print.ticket.branding.image");
	final ImageIcon printIcon = SkinManager.getInstance().getImageIcon(
			"Print.ticket.image");

	private static final String CT_RFQ_PRINT_PREFIX = "CT RFQ Print ";
	private static final String CT_RFQ_HEADER_PREFIX = "CT RFQ - ";

	/**
	 * Timestamp pattern appended to the file name prefix, so each print normally gets a distinct
	 * file down to the second.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM-dd-yyyy-HHmmss");
	/**
	 * Horizontal positions, in points, of the "Page n of" footer: the wider value suits the
	 * landscape details view (view 10), the other the portrait views.
	 */
	private static final int HEADER_DETAIL_X = 710;
	private static final int HEADER_SUMMARY_X = 500;

	/**
	 * Table whose model supplies the rows, the batch order, the view details and the actual
	 * orders.
	 */
	private final XccyNettingTable xccyNettingTable;
	private XccyNetViewDetails viewDetails = null;
	/**
	 * Maps a print token to its ColumnData (column index, width, title) for the current view;
	 * chosen in actionPerformed.
	 */
	private HashMap columnRepository;
	/**
	 * Print tokens of the current view, one per PDF column; headings runs parallel to it.
	 */
	private String[] tokens;
	private String[] headings;

	private static final Font fontNormal = FontFactory.getFont("Helvetica", 8F, Font.NORMAL, TableConst.TABLE_FOREGROUND);

	private static final Font fontNormalWhile = FontFactory.getFont("Helvetica", 8F, Font.NORMAL, Color.WHITE);
	private static final Font fontBold = FontFactory.getFont("Helvetica", 8F, Font.BOLD, TableConst.TABLE_FOREGROUND);
	private static final Font fontItalic = FontFactory.getFont("Helvetica", 8F, Font.ITALIC, TableConst.TABLE_FOREGROUND);

	/**
	 * template, contentByte and baseFont are created in onOpenDocument and used by the footer code
	 * and onCloseDocument.
	 */
	private PdfTemplate template;
	private PdfContentByte contentByte;
	private BaseFont baseFont;
	/**
	 * Three-column page header built by createHeader and drawn by onEndPage on each page.
	 */
	private PdfPTable header;
	/**
	 * Entity resolved once at construction; the footer uses it to look up the user name.
	 */
	private String entity = "";

	/**
	 * Resolves the entity from the table's model up front, so each later print uses this same
	 * value.
	 */
	public PrintAction(XccyNettingTable xccyNettingTable) {
		super("");
		putValue(Action.SMALL_ICON, printIcon);

		this.xccyNettingTable = xccyNettingTable;

		final XccyNettingTableModel model = xccyNettingTable.getModel();
		entity = RefPrefDataUtils.getSelectedEntity(xccyNettingTable, model);
	}

	/**
	 * Overridable prefix of the output file name; the name has no directory, so the file lands in
	 * the working directory.
	 */
	protected String getFileNamePref() {
		return CT_RFQ_PRINT_PREFIX;
	}

	protected String getHeaderPrefix() {
		return CT_RFQ_HEADER_PREFIX;
	}

	/**
	 * Overridable source of the column tokens for a view; the result sets the PDF column count.
	 */
	protected String[] getCTColumnTokens(final int view) {
		String[] tokens = ExportDataBuilder.getBlotterColumnTokens(view);
		return tokens;
	}

	/**
	 * The view number picks both the tokens and the repository; the headings must be resolved
	 * after columnRepository is set, since getColumnsTitle looks each token up there.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		viewDetails = XccyNetUtils.getViewDetails(xccyNettingTable
				.getModel());

		int view = viewDetails.getView();
		tokens = getCTColumnTokens(view);

		switch (view) {
		case 10:
			columnRepository = XccyNetDetailsColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		case 11:
			columnRepository = XccyNetCcyPairColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		case 12:
			columnRepository = XccyNetCcyColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		case 13:
			columnRepository = XccyNetAccSumColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		case 14:
			columnRepository = XccyNetDealtAmountColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		// Unknown views fall back to the details repository, matching getViewName's default title.
		default:
			columnRepository = XccyNetDetailsColumnRepository.getInstance();
			headings = getColumnsTitle();
			break;
		}
		print();

	}

	/**
	 * Writes the whole PDF, then opens it; returns early without creating a file when the model
	 * has no elements.
	 */
	private void print() {

		// the details view is printed in landscape
		final Document document = new Document(viewDetails.getView() == 10 ? PageSize.A4.rotate()
				: PageSize.A4, 10, 10, 40, 13);
		final String fileName = getFileName("pdf");
		final XccyNettingTableModel model = xccyNettingTable
				.getModel();
		// The model's element list is read once here and its elements are cast to RowData in
		// createTable.
		final ArrayList datas = (ArrayList) model.getAllElements();
		// Nothing to print: no file is written and no viewer is launched.
		if (datas == null) {
			return;
		}
		if (datas.size() == 0) {
			return;
		}
		// getInstance opens the output stream at once, so the file exists even if building the
		// content fails later.
		try {
			final PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(fileName));
			// The page event must be registered before open, because onOpenDocument creates the
			// font and the page-count template the footer needs.
			final PrintPageEvent events = new PrintPageEvent();
			writer.setPageEvent(events);
			document.open();

			// The header must exist before the table is added, since pages that fill up while the
			// table is added trigger onEndPage, which draws it.
			createHeader(model, viewDetails);
			createTable(document, datas, model);

		} catch (Exception de) {
			// Reached when createTable rethrows its failure; the document is closed and an error
			// dialog is shown instead of opening the file.
			if (logger.isLoggable(Level.INFO))
				logger.info("XCCY Netting Action is failed");
			try {
				document.close();
			} catch (Exception ce) {
				logger.info("XCCY Netting Action - document is not closed.");
			}
			JOptionPane.showMessageDialog(null, "The print could not be created.", "Print",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Closing fires onCloseDocument, which writes the final page count into the shared
		// template.
		document.close();

		// Without desktop OPEN support the PDF stays on disk and is only logged about.
		if (!Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			logger.info("The computer Operating System does not support Adobe Reader launch.");
			return;
		}

		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (IOException exception) {
			logger.info("Failure to open Adobe Reader");
			exception.printStackTrace();
		}
	}

	/**
	 * Lays out logo, title with bank name, and a view-specific label in three borderless cells;
	 * failures are only logged, so the header field keeps whatever value it had.
	 */
	private void createHeader(AbstractOmsTableModel model, final XccyNetViewDetails viewDetails) {

		try {

			Font font = null;
			Font tltFont = null;
			int view = viewDetails.getView();
			String label = "";
			String sViewExt = "";

			// Views 11 to 14 choose a label and value: view 11 prints Base or Term from the view
			// extension, 12 and 13 print the local currency, falling back to getLocalCcy when the
			// view holds -1.
			switch (view) {
			case 10:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
				tltFont = FontFactory.getFont("Helvetica", 10F, Font.BOLD, TableConst.TABLE_FOREGROUND);
				label = "";
				sViewExt = "";
				break;
			case 11:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
				tltFont = FontFactory.getFont("Helvetica", 10F, Font.BOLD, TableConst.TABLE_FOREGROUND);
				label = DISPLAY_AMOUNT_IN;
				sViewExt = (viewDetails.getViewExt() == XccyNetViewDetails.BASE ? "Base"
						: "Term");
				break;
			case 12:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
				tltFont = FontFactory.getFont("Helvetica", 10F, Font.BOLD, TableConst.TABLE_FOREGROUND);
				label = LOCAL_CURRENCY;
				sViewExt = Ccys8bit.ccyToString(viewDetails.getLocalCcy() == -1 ? getLocalCcy() : viewDetails.getLocalCcy());
				break;
			case 13:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
				tltFont = FontFactory.getFont("Helvetica", 10F, Font.BOLD, TableConst.TABLE_FOREGROUND);
				label = LOCAL_CURRENCY;
				sViewExt = Ccys8bit.ccyToString(viewDetails.getLocalCcy() == -1 ? getLocalCcy() : viewDetails.getLocalCcy());
				break;
			case 14:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
				tltFont = FontFactory.getFont("Helvetica", 10F, Font.BOLD, TableConst.TABLE_FOREGROUND);
				label = AMOUNT_IN_DEALT_CCY;
				sViewExt = "";
				break;
			default:
				font = FontFactory.getFont("Helvetica", 10F, Font.NORMAL, TableConst.TABLE_FOREGROUND);
			}

			header = new PdfPTable(3);
			// Relative widths 125:115:95 are scaled to fill 95% of the available width.
			int width[] = { 125, 115, 95 };
			header.setWidths(width);
			header.setWidthPercentage(95f);

			Image image = Image.getInstance(imageIcon.getImage(), null);
			image.scalePercent(90f, 90f);

			PdfPCell cell = null;
			PdfPTable tbl = null;

			cell = new PdfPCell(image);
			cell.setBorderWidth(0f);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			header.addCell(cell);

			// heading
			tbl = new PdfPTable(1);
			// For example view 12 gives the title "CT RFQ - Currency Summary".
			cell = new PdfPCell(new Phrase(getHeaderPrefix() + getViewName(),
					tltFont));
			cell.setBorderWidth(0f);
			cell.setColspan(3);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tbl.addCell(cell);

			// bank name
			String provider = getProvider(model);
			cell = new PdfPCell(new Phrase("Bank:  " + provider, font));
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cell.setBorderWidth(0f);
			tbl.addCell(cell);

			cell = new PdfPCell(tbl);
			cell.setBorderWidth(0f);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			header.addCell(cell);

			// Third column: a blank line then the label, so the label sits one line below the
			// column top.
			tbl = new PdfPTable(1);
			cell = new PdfPCell(new Phrase("   ", font));
			cell.setBorderWidth(0f);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tbl.addCell(cell);

			// view-specific label
			cell = new PdfPCell(new Phrase(new Phrase(label + sViewExt, font)));
			cell.setBorderWidth(0f);
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
			tbl.addCell(cell);

			cell = new PdfPCell(tbl);
			cell.setBorderWidth(0f);
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			header.addCell(cell);

		} catch (Exception e) {
			if (logger.isLoggable(Level.INFO))
				logger.info("XccyNetting Print - header is not created.");
		}
	}

	/**
	 * Adds one PDF row per RowData element; every failure is rethrown as RuntimeException so print
	 * shows the error dialog.
	 */
	private void createTable(final Document document, final ArrayList elements, AbstractOmsTableModel model) {

		try {
			Font font = null;
			PdfPCell cell = null;

			final ColorProvider colorProvider = model.getColorProvider();

			viewDetails.getView();
			// The PDF table has a column per print token, as its headings and widths do.
			PdfPTable datatable = new PdfPTable(tokens.length);
			boolean fixingDiffHighlighted = ((BlotterTableModel)model).isTableHeaderFixingDiffIndicatorHighlighted();
			createTableHeader(datatable, fixingDiffHighlighted);

			final int columnCount = tokens.length;
			final int rows = elements.size();
			for (int row = 0; row < rows; row++) {
				final RowData rowData = (RowData) elements.get(row);

				for (int col = 0; col < columnCount; col++) {

					// Each token is mapped through the current repository to the model column
					// index, which drives both the value and the per-column formatting below.
					final int modelIndex = ((ColumnData) columnRepository.get(tokens[col])).getColumnIndex();
					String data = ExportDataBuilder.getValueAt(rowData, modelIndex).toString();

					//======== split order - Italic
					if (((modelIndex == 12)
							|| (modelIndex == 13)
							|| (modelIndex == 14)
							|| (modelIndex == 99) 
							|| (modelIndex == 101))
						&& (rowData.isIQQuote() && !rowData.isSummaryData())) {
						font = fontItalic;

						if (rowData.getCObject() instanceof IRequirement) {
							final IRequirement req = (IRequirement) rowData.getCObject();
							if (req.getAllInRate().compareTo(XccyNetUtils.BD_ZERO) == 0) {
								rowData.setAllIn("0");
							}
						}
					} else {
						// Summary rows print bold, all other rows normal.
						font = (rowData.isSummaryData() ? fontBold : fontNormal);
					}

					// Amount column: a zero amount prints as "-"; otherwise "* " prefixes the
					// amount when it differs from the actual one; summary rows of the account
					// summary view print blank.
					if (modelIndex == 10) {
						if (rowData.getAmountAsBigDecimal() != null
								&& rowData
										.getAmountAsBigDecimal()
										.compareTo(
												XccyNetUtils.BD_ZERO) == 0) {
							data = "-";
						} else {
							data = (XccyNetUtils.isAmountDifferentFromActual(rowData) ? "* "
									+ rowData
											.getAmountAsStringForUI()
									: rowData.getAmountAsStringForUI());
						}

						if ((rowData.getIOrder().isAccSummaryView() && rowData.isSummaryData())) {
							data = "";
						}
					} else if (modelIndex == 52) {
						if (rowData.getLocalAmountAsBigDecimal() != null
								&& rowData
										.getLocalAmountAsBigDecimal()
										.compareTo(
												XccyNetUtils.BD_ZERO) == 0) {
							data = "-";
						} else {
							String sign = ((rowData.getIOrder()
									.isAccSummaryView() && rowData
									.isSummaryData()) && rowData
									.getLocalBuySell().equals(
											GuiBuySell.SELL.getName()) 
											?  "-"
											: "");
							data = "* " + sign + rowData.getLocalAmountAsStringForUI();
						}
					}

					//fixing indicator
					if (((modelIndex == 12) 
							|| (modelIndex == 100)
							|| (modelIndex == 99) 
							|| (modelIndex == 101))
							&& (rowData.hasSpotDifference())
							&& !rowData.isSummaryData()) {
						Phrase phrase = new Phrase(data, fontNormalWhile);
						cell = new PdfPCell(phrase);
						cell.setBackgroundColor(TableConst.FIXING_DIFF_COLOR);
					} else {
						Phrase phrase = new Phrase(data, font);
						cell = new PdfPCell(phrase);
						cell.setBackgroundColor(colorProvider.getBackground(row, col));
					}

					// Fixed 15-point height keeps every data row the same size regardless of text
					// length.
					cell.setFixedHeight(15f);
					cell.setBorderWidth(1f);
					// Column 100 is centred, other columns right- or left-aligned as XccyNetUtils
					// decides for the index.
					if (modelIndex == 100)
						cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					else if (XccyNetUtils
							.isRightHorizontalAlignment(modelIndex))
						cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					else
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color
							.lightGray);
					
					datatable.addCell(cell);
				}
			}

			document.add(datatable);

		} catch (Exception e) {
			if (logger.isLoggable(Level.INFO))
				logger.info("XccyNettin Action - table is not created.");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds one or two header rows; if headings or widths are missing it returns without adding
	 * any, leaving the table with its default column widths and no header.
	 */
	private void createTableHeader(final PdfPTable dataTable, boolean fixingDiffHighlighted) {

		if (headings == null) {
			return;
		}
		int widths[] = getColumnsWidth();
		if (widths == null) {
			return;
		}

		try {
			Font font;
			Phrase phrase;
			PdfPCell cell = null;

			// The width array has one entry per column token, as the PDF table has.
			dataTable.setWidths(widths);
			dataTable.setWidthPercentage(95f);

			int view = viewDetails.getView();

			final int length = headings.length;
			// currency and account summary views get an extra totals row
			int rows = (view == 12 || view == 13) ? 2 : 1;

			for (int j = 0; j < rows; j++) {
				for (int i = 0; i < length; i++) {

					phrase = null;
					font = null;

					// First row: headings in white on the header background; headings containing
					// "!" use the fixing colour when the model flags a fixing difference.
					if (j == 0) {
						font = FontFactory.getFont("Helvetica", 8F, Font.NORMAL, Color.WHITE);
						phrase = new Phrase(headings[i], font);
						cell = new PdfPCell(phrase);
						// fixing indicator
						if (headings[i].contains("!") && fixingDiffHighlighted) {
							cell.setBackgroundColor(TableConst.FIXING_DIFF_COLOR);
						} else {
							cell.setBackgroundColor(TableConst.TABLE_HEADER_BACKGROUND);
						}
					} else {
						font = FontFactory.getFont("Helvetica", 8F, Font.NORMAL,
								(view == 12 || view == 13)
										? TableConst.TABLE_FOREGROUND
										: Color.WHITE);

						if (headings[i].equals("Amount")) {
							phrase = new Phrase("Total:  ", font);
						} else if (headings[i].equals("Amount(Local)")) {
							final XccyBatchOrder xccyBatchOrder = xccyNettingTable
									.getModel().getXccyBatchOrder();
							phrase = new Phrase(xccyBatchOrder
									.getSummaryLocalAmountAsStringForUI()
									+ "  ", font);
						}
						cell = new PdfPCell(phrase);
						cell.setBackgroundColor(TableConst.XCC_NET_HEADER_LOWER_PANEL_BACKGROND);
					}
					cell.setFixedHeight(17f);
					// Totals row text is right-aligned like the amounts above it; headings are
					// centred.
					cell.setHorizontalAlignment((view == 12 || view == 13) && j == 1
							? Element.ALIGN_RIGHT : Element.ALIGN_CENTER);
					dataTable.addCell(cell);
				}
			}
			// Marking these rows as header rows makes iText repeat them at the top of every page
			// of the table.
			dataTable.setHeaderRows(rows);

		} catch (Exception e) {
			if (logger.isLoggable(Level.INFO))
				logger.info("XccyNettin Action - table header is not created.");
		}
	}

	/**
	 * Returns null for no tokens or for any token missing from the repository, which makes
	 * createTableHeader skip the header.
	 */
	private int[] getColumnsWidth() {
		if (tokens == null)
			return null;
		if (tokens.length == 0)
			return null;

		ColumnData colData;
		final int length = tokens.length;
		int widths[] = new int[length];

		for (int i = 0; i < length; i++) {
			colData = (ColumnData) columnRepository.get(tokens[i]);
			if (colData == null)
				return null;

			int width = colData.getColumnWidth();
			widths[i] = width;
		}
		return widths;
	}

	/**
	 * Same lookup as getColumnsWidth but for titles; a single unknown token makes the whole result
	 * null.
	 */
	private String[] getColumnsTitle() {
		if (tokens == null)
			return null;
		if (tokens.length == 0)
			return null;

		ColumnData colData;
		final int length = tokens.length;
		String[] titles = new String[length];

		for (int i = 0; i < length; i++) {
			colData = (ColumnData) columnRepository.get(tokens[i]);
			if (colData == null)
				return null;

			String title = colData.getColumnTitle();
			titles[i] = title;
		}
		return titles;
	}

	/**
	 * Title suffix per view number, falling back to the detail title for unknown views.
	 */
	private String getViewName() {
		String viewName = "";
		int view = viewDetails.getView();

		switch (view) {
		case 10:
			viewName = "Actual Order Detail";
			break;
		case 11:
			viewName = "Currency Pair Summary";
			break;
		case 12:
			viewName = "Currency Summary";
			break;
		case 13:
			viewName = "Account Summary";
			break;
		case 14:
			viewName = "Dealt Summary";
			break;

		default:
			viewName = "Actual Order Detail";
		}

		return viewName;
	}

	/**
	 * Builds prefix + timestamp + "." + ext, for example "CT RFQ Print " followed by the formatted
	 * time and ".pdf".
	 */
	private String getFileName(final String ext) {

		StringBuffer fileName = new StringBuffer();
		fileName.append(getFileNamePref());

		String date = DATE_FORMAT.format(new Date());
		fileName.append(date);

		fileName.append("." + ext);

		return fileName.toString();
	}


	/**
	 * Returns the selected provider of the first actual order, or "" when the list is empty or
	 * that provider is null.
	 */
	private String getProvider(final AbstractOmsTableModel model) {
		List<BlotterOrder> blotterOrders = ((XccyNettingTableModel) model)
				.getActualOrders();
		for (Iterator iterator = blotterOrders.iterator(); iterator.hasNext();) {
			final BlotterOrder blotterOrder = (BlotterOrder) iterator.next();
			return (blotterOrder.getSelectedProvider() == null ? ""
					: blotterOrder.getSelectedProvider());
		}
		return "";
	}

	/**
	 * Formats the current time in GMT.
	 */
	private String getGMTTime() {
		Date date = new Date();
		DateFormat dateFormatterTo = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		// Fixed to GMT so the footer time does not depend on the machine's time zone.
		dateFormatterTo.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormatterTo.format(date);
	}

	/**
	 * iText page callbacks that draw the header and footer and fill in the total page count; they
	 * share state with the outer action.
	 */
	private class PrintPageEvent extends PdfPageEventHelper {

		public PrintPageEvent() {
		}

		/**
		 * Creates the footer font and the page-count template; exceptions are swallowed, leaving
		 * those fields unset.
		 */
		public void onOpenDocument(PdfWriter writer, Document document) {
			try {
				baseFont = BaseFont.createFont("Helvetica", "Cp1252",
						BaseFont.NOT_EMBEDDED);
				contentByte = writer.getDirectContent();
				// holds the total page count, filled in when the document closes
				template = contentByte.createTemplate(50, 50);

			} catch (DocumentException de) {
			} catch (IOException ioe) {
			}
		}

		/**
		 * The header is stretched to the content width and drawn from the page's top edge, inside
		 * the 40-point top margin.
		 */
		public void onEndPage(PdfWriter writer, Document document) {
			header.setTotalWidth(document.right() - document.left());
			header.writeSelectedRows(0, -1, document.left() + 20, document
					.getPageSize().getHeight(), contentByte);

			int pageN = writer.getPageNumber();
			String gmtTime = getGMTTime();
			String userName = "Username:  " + RefPrefDataUtils.getUserName(entity);

			// The footer's left part, GMT time and user name, sits 10 points above the bottom
			// edge.
			String text = gmtTime + "                " + userName;
			float len = baseFont.getWidthPoint(text, 8);

			int view = viewDetails.getView();
			int x = 40;

			contentByte.beginText();
			contentByte.setFontAndSize(baseFont, 8);
			contentByte.setColorFill(TableConst.TABLE_HEADER_BACKGROUND);
			contentByte.setTextMatrix(x, 10);
			contentByte.showText(text);
			contentByte.endText();

			// The measured width of "Page n of " places the count template right after that text.
			text = "Page " + pageN + " of ";
			len = baseFont.getWidthPoint(text, 8);

			view = viewDetails.getView();
			x = (view == 10 ? HEADER_DETAIL_X
					: HEADER_SUMMARY_X);

			contentByte.beginText();
			contentByte.setTextMatrix(x, 10);
			contentByte.showText(text);
			contentByte.endText();

			template.setColorStroke(TableConst.TABLE_HEADER_BACKGROUND);
			contentByte.addTemplate(template, x + len, 10);
			contentByte.beginText();
			contentByte.setFontAndSize(baseFont, 8);
			contentByte.setTextMatrix(x, 820);
			contentByte.endText();
		}

		/**
		 * At close the writer's page number is already one past the last page, so 3 pages give 4
		 * here and "3" is written.
		 */
		public void onCloseDocument(PdfWriter writer, Document document) {
			template.beginText();
			template.setFontAndSize(baseFont, 8);
			template.setTextMatrix(0, 0);
			template.showText(String.valueOf(writer.getPageNumber() - 1));
			template.endText();
		}
	}

	/**
	 * Takes the local currency of the first requirement of the first buffered row that has any
	 * requirements; returns -1 when there is no buffered data or no row has requirements.
	 */
	private int getLocalCcy() {
		final ArrayList datas = (ArrayList) xccyNettingTable.getModel()
				.getBufferedRowData();
		if (datas == null) {
			return -1;
		}
		for (Iterator i = datas.iterator(); i.hasNext();) {
			final RowData rowData = (RowData) i.next();
			final IOrder order = rowData.getIOrder();
			final ArrayList reqs = (ArrayList) order.getRequirementsList();
			if (reqs.size() > 0) {
				final IRequirement req = (IRequirement) reqs.get(0);
				return req.getLocalCcy();
			}
		}
		return -1;
	}
}
