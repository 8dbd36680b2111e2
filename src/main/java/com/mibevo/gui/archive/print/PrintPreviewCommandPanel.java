/*
 * Builds the command strip of a print preview window, with print and close buttons on the left and
 * a page or record navigator on the right. The constructor stores the frame and print manager
 * before calling init, because init hands both to the print and close actions. All four navigation
 * buttons share one selector action. That action reads the current number from the text field and
 * the total from the count label, so setMaxRecords must fill that label before any navigation
 * click.
 */
package com.mibevo.gui.archive.print;

import com.mibevo.gui.archive.print.actions.CloseAction;
import com.mibevo.gui.archive.print.actions.PageSelectorAction;
import com.mibevo.gui.archive.print.actions.PrintAction;
import com.mibevo.gui.archive.print.builder.PrintUtils;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.component.FlatButton;
import com.mibevo.gui.trading.laf.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrintPreviewCommandPanel extends JPanel {
	private final ImageIcon icPageFirst = GuiFactory.getImageIcon("/images/gif/PageFirst.gif");
	private final ImageIcon icPageLast = GuiFactory.getImageIcon("/images/gif/PageLast.gif");
	private final ImageIcon icPageOneUp = GuiFactory.getImageIcon("/images/gif/PageOneUp.gif");
	private final ImageIcon icPageOneDown = GuiFactory.getImageIcon("/images/gif/PageOneDown.gif");
	private final ImageIcon icClose =GuiFactory.getImageIcon("/images/gif/CloseButton.gif");

	private final ImageIcon icPrint = SkinManager.getInstance().getImageIcon("Print.ticket.image");

	private JButton  bnPrint = new FlatButton();
	private JButton  bnClose = new FlatButton();
	private JLabel				lbPage = new JLabel();
	private PageTextField	    txPage = new PageTextField();
	private JLabel				lbOf = new JLabel();
	private JLabel				lbNumOfPages = new JLabel();
	private JButton	bnPageFirst = new FlatButton();
	private JButton	bnPageLast = new FlatButton();
	private JButton	bnPageOneDown = new FlatButton();
	private JButton	bnPageOneUp = new FlatButton();

	private AbstractAction pageSelectorAction = null;
	private PrintManager printManager = null;
	/**
	 * The window that PrintAction and CloseAction operate on, shared with this panel's constructor
	 * argument.
	 */
	private JFrame frame = null;

	/**
	 * The isDisplayPageNumber flag sets the navigator's caption and is passed on to decide how the
	 * selector action reacts to a click.
	 */
	public PrintPreviewCommandPanel(JFrame frame, PrintManager printManager, boolean isDisplayPageNumber) {
		super();
		this.frame = frame;
		this.printManager = printManager;
		init(isDisplayPageNumber);
	}

  /**
   * Builds the print/close buttons and the page navigation controls
   */
  public void init(boolean isDisplayPageNumber) {

		// BorderLayout lets the button group hug the west edge and the navigator hug the east
		// edge, whatever the window width.
		setLayout(new BorderLayout());
		setBackground(SkinManager.getInstance().getColor("desktop.background.color"));

		//panel 1
		JPanel p = new JPanel(new GridBagLayout());
		// The 30-pixel left inset offsets the print button from the window edge; the close button
		// follows in column 1.
		p.add(bnPrint, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 30, 5, 5), 0, 0));
		p.add(bnClose, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 5, 5), 0, 0));

		// These actions read frame and printManager, which the constructor assigns before calling
		// init; setting them after init would hand the actions null.
		bnPrint.addActionListener(new PrintAction(frame, printManager));
		bnPrint.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnPrint.setIcon(icPrint);

		bnClose.addActionListener(new CloseAction(frame));
		bnClose.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnClose.setIcon(icClose);

		//panel 2
		JPanel pnPages = new JPanel();
		pnPages.setLayout(new GridBagLayout());
		pnPages.add(lbPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(txPage, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(lbOf, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(lbNumOfPages, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 40), 0, 0));

		pnPages.add(bnPageFirst, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(bnPageOneDown, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(bnPageOneUp, new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 5), 0, 0));
		pnPages.add(bnPageLast, new GridBagConstraints(7, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 50), 0, 0));

		// PageSelectorAction identifies the pressed button only by these names ("pageFirst",
		// "pageOneDown", "pageOneUp", "pageLast"), so renaming a button stops its navigation.
		bnPageFirst.setName("pageFirst");
		bnPageFirst.setIcon(icPageFirst);
		bnPageOneDown.setName("pageOneDown");
		bnPageOneDown.setIcon(icPageOneDown);
		bnPageOneUp.setName("pageOneUp");
		bnPageOneUp.setIcon(icPageOneUp);
		bnPageLast.setName("pageLast");
		bnPageLast.setIcon(icPageLast);

		// White text so the captions stand out on the skin's desktop background, which shows
		// through the transparent navigator.
		lbPage.setForeground(Color.white);
		lbPage.setFont(PrintUtils.PLAIN_FONT);

		lbOf.setForeground(Color.white);
		lbOf.setFont(PrintUtils.PLAIN_FONT);

		lbNumOfPages.setForeground(Color.white);
		lbNumOfPages.setFont(PrintUtils.PLAIN_FONT);

		//page 1
		txPage.setPreferredSize(new Dimension(30, 20));
		// Seeding "1" gives the first click a number to parse, since an empty field makes the
		// selector action return without doing anything.
		txPage.setText("1");

		// A single instance is shared by all four buttons and gets the count label so it can
		// reread the total on every click.
		pageSelectorAction = new PageSelectorAction(txPage, lbNumOfPages, isDisplayPageNumber);

		bnPageFirst.addActionListener(pageSelectorAction);
		bnPageFirst.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnPageFirst.setName("pageFirst");

		bnPageOneDown.addActionListener(pageSelectorAction);
		bnPageOneDown.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnPageOneDown.setName("pageOneDown");

		bnPageOneUp.addActionListener(pageSelectorAction);
		bnPageOneUp.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnPageOneUp.setName("pageOneUp");

		bnPageLast.addActionListener(pageSelectorAction);
		bnPageLast.setPreferredSize(PrintUtils.ACTION_BUTTON_DIMENSION);
		bnPageLast.setName("pageLast");

		// The same flag that picks this caption also makes the action either fire page events
		// (true) or render a record directly (false).
		if ( isDisplayPageNumber)
			lbPage.setText("Page");
		else	
			lbPage.setText("Record");
		lbOf.setText("of");
		add(p, BorderLayout.WEST);
		add(pnPages, BorderLayout.EAST);

		// Transparent so the background colour set above shows behind the navigator.
		pnPages.setOpaque(false);
	}

  /**
   * Exposes the action shared by the navigation buttons; it is typed as AbstractAction, so
   * registering page listeners needs a cast to PageSelectorAction.
   */
  public AbstractAction getPageSelectorAction() {
  	return pageSelectorAction;
  }

  /**
   * Set max nunber of records or page
   */
  public void setMaxRecords(int maxRecords) {
    // The total is kept only as label text and parsed back on each click, so setMaxRecords(12)
    // shows "12", and pressing last then puts "12" in the field.
    lbNumOfPages.setText("" + maxRecords + "");
  }
}
