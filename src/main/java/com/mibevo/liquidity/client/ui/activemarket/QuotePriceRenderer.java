/*
 * Draws a quote cell as a bid label, a separator label and an ask label. CenterLayout places the
 * separator in the middle with the boxed labels on either side, inside a BorderLayout panel. The
 * one set of components is reused for every cell, so each call to getTableCellRendererComponent
 * rewrites text, colors, display type and fractional flags. Bid and ask text, colors and the
 * choice of separator all come from the QuoteAccessor. updateFonts supplies the font that drives
 * label and cell sizes.
 */
package com.mibevo.liquidity.client.ui.activemarket;

import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.liquidity.client.ui.matchgrid.CenterLayout;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingQuoteDisplay;
import com.mibevo.liquidity.client.ui.matchgrid.RoundedBox;
import com.mibevo.liquidity.client.ui.utils.StretchyDigitLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * TableCellRenderer showing the bid and ask pips of a quote.
 * Value must be a MatchingGridQuote.
 */
public class QuotePriceRenderer implements TableCellRenderer {
	private final static Logger logger = Logger.getLogger(QuotePriceRenderer.class.getName());

	/**
	 * Supplies bid and ask strings, colors and the multiple-orders check; while null, every cell
	 * takes the empty branch.
	 */
	private MatchingGridPanel.QuoteAccessor quoteAccessor;

	/**
	 * CenterLayout gets the slash box as CENTER and the two rounded boxes as LEFT and RIGHT.
	 */
	private final JPanel centerPanel = new JPanel(new CenterLayout());
	private final JPanel content = new JPanel(new BorderLayout());
	private final StretchyDigitLabelExt leftLastDigitsLabel = new StretchyDigitLabelExt(" ");
	private final StretchyDigitLabelExt rightLastDigitsLabel = new StretchyDigitLabelExt(" ");
	/**
	 * Assigned only by updateFonts, so it is still null while the constructor runs; the size
	 * blocks that test it are skipped until then.
	 */
	private Font defaultFont;
	private final JLabel slashLabel = new JLabel(" / ");
	/**
	 * Reapplied on each non-empty render, replacing the constructor's border, which has no side
	 * padding, so that filled cells get 4px left and right padding.
	 */
	private Border lastDigitsBorder = BorderFactory.createEmptyBorder(7, 4, 7, 4);
	private RoundedBox leftBox;
	private RoundedBox rightBox;
	private Box slashBox;
	private boolean stretchPips;

	/**
	 * Uses one bold font for both the small and large digit fonts, and fills its own background
	 * when opaque.
	 */
	private static class StretchyDigitLabelExt extends StretchyDigitLabel {
		/**
		 * Starts as the bold table font and is replaced through updateDefaultFont.
		 */
		private Font defaultFont = UIManager.getFont("Table.font").deriveFont(Font.BOLD);

		public StretchyDigitLabelExt(final String txt) {
			super(txt);
		}

		/**
		 * Setting the same font for both sizes makes the high and low digits render at one size.
		 */
		@Override
		protected void updateFonts() {
			digitRenderer.setSmallFont(defaultFont);
			digitRenderer.setLargeFont(defaultFont);
		}

		public void updateDefaultFont(final Font font) {
			this.defaultFont = font;
		}

		/**
		 * This is identical to StretchyDigitLabel, but it adds support for drawing
		 * the background of the label when opaque flag is activated.
		 */
		@Override
		protected void paintComponent(final Graphics g) {
			final String text = getText();
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			if(isOpaque()) {
				final Color origColor = g.getColor();
				// Fill background
				g.setColor(super.getBackground());
				g.fill3DRect(0, 0, getWidth(), getHeight(), true);
				g.setColor(origColor);
			}

			// displayType is set on each non-empty render from the quote's reference item; with
			// none, only the background is painted.
			if(displayType==null) {
				return;
			}

			// Blank text is painted by the superclass, skipping the digit renderer.
			if(text.trim().isEmpty()){
				super.paintComponent(g);
				return;
			}

			// Reapplies defaultFont right before drawing, so a font passed to updateDefaultFont
			// takes effect on the next paint.
			updateFonts();

			//render custom digit
			digitRenderer.renderHighLowDigits((Graphics2D)g, text, displayType, getWidth(), getHeight(), average, getHorizontalAlignment(), getVerticalAlignment());
		}
	}

	protected Color getLeftBorderColor(){
		return Color.black;
	}

	private final Border boxBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);

	private float largePipFontFactor = 1.0f;


	/**
	 * Constructor
	 * @param stretchPips
	 */
	public QuotePriceRenderer(final boolean stretchPips) {
		super();
		this.stretchPips = stretchPips;
		leftLastDigitsLabel.setAlignmentY(0.5f);
		rightLastDigitsLabel.setAlignmentY(0.5f);
		slashLabel.setAlignmentY(0.5f);

		leftLastDigitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		leftLastDigitsLabel.setBorder(BorderFactory.createEmptyBorder(7, 0, 7, 0));
		rightLastDigitsLabel.setBorder(BorderFactory.createEmptyBorder(7, 0, 7, 0));
		
		leftBox = new RoundedBox(0);
		leftBox.setBorder(null);
		leftBox.setAlignmentY(0.5f);
		leftBox.setAlignmentX(0.5f);
		leftBox.add(leftLastDigitsLabel);
		
		slashBox = Box.createHorizontalBox();
		slashBox.setAlignmentY(0.5f);
		slashBox.add(slashLabel);
		
		rightBox = new RoundedBox(0);
		rightBox.setBorder(null);
		rightBox.setAlignmentY(0.5f);
		rightBox.setAlignmentX(0.5f);
		rightBox.add(rightLastDigitsLabel);

		centerPanel.add(slashBox, CenterLayout.LayoutRole.CENTER);
		centerPanel.add(leftBox, CenterLayout.LayoutRole.LEFT);
		centerPanel.add(rightBox, CenterLayout.LayoutRole.RIGHT);

		content.add(centerPanel, BorderLayout.CENTER);

		if(defaultFont!=null){
			Dimension dimension = this.getLabelSize();

			leftLastDigitsLabel.setMinimumSize(dimension);
			leftLastDigitsLabel.setPreferredSize(dimension);
			leftLastDigitsLabel.setMaximumSize(dimension);

			rightLastDigitsLabel.setMinimumSize(dimension);
			rightLastDigitsLabel.setPreferredSize(dimension);
			rightLastDigitsLabel.setMaximumSize(dimension);

			centerPanel.setPreferredSize(getUpdatedSize());
			content.setPreferredSize(getUpdatedSize());
		}

		leftLastDigitsLabel.setDrawStretched(false);
		rightLastDigitsLabel.setDrawStretched(false);
	}

	



	public MatchingGridPanel.QuoteAccessor getQuoteAccessor() {
		return quoteAccessor;
	}




	public void setQuoteAccessor(final MatchingGridPanel.QuoteAccessor accesor) {
		this.quoteAccessor = accesor;
	}

	/**
	 * Protected hook that reads the reference item through the display's grid quote.
	 */
	protected GuiReferenceDataItem getReferenceDataItem(final MatchingQuoteDisplay quoteDisplay){
		final MatchingGridQuote quote = quoteDisplay.getGridQuote();
		return quote.getReferenceItem();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(
			final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		// The background is copied from the table on every call, because the shared panels would
		// otherwise keep whatever a previous cell left.
		content.setBackground(table.getBackground());		
		centerPanel.setBackground(table.getBackground());

		// A non-empty value must be a MatchingGridQuote, or the cast throws ClassCastException. A
		// null value, one equal to "", or a missing accessor all go to the empty branch.
		if ((value!=null && !value.equals("")) && quoteAccessor!=null) {
			final MatchingGridQuote quote = (MatchingGridQuote)value;
			
			leftLastDigitsLabel.displayType = quote.getReferenceItem().getMontageBBODisplayType();
			rightLastDigitsLabel.displayType = quote.getReferenceItem().getMontageBBODisplayType();

			DPSItem dpsItem = quote.getDpsItem();

			String bidStr;
			String askStr;

			bidStr = quoteAccessor.getBid(quote, null);
			askStr = quoteAccessor.getAsk(quote, null);

			// If there are multiple orders on the same side then * else /
			if(quoteAccessor.hasMultipleOpenOrdersOnSameSide(quote)) {
				slashLabel.setText(" * ");
			} else {
				slashLabel.setText(" / ");
			}

			// check if it's fractional or not
			boolean isFractional = quote.isSpot()&&dpsItem.getTrmSpotReference()!=null&&dpsItem.getTrmSpotReference().getRightSmallDPS()==1;
			if(quote.isNdf()){
				final String pxInc = dpsItem.getPriceIncrement();
				isFractional = pxInc.indexOf('.')!=-1;
			}
			leftLastDigitsLabel.setFractionalPips(isFractional);
			rightLastDigitsLabel.setFractionalPips(isFractional);

			// update text of children
			leftLastDigitsLabel.setText(bidStr);
			rightLastDigitsLabel.setText(askStr);
			// One timestamp is shared, so the bid and offer colors are computed against the same
			// instant.
			final long current = System.currentTimeMillis();
			leftLastDigitsLabel.setForeground(quoteAccessor.getPipsBidColor(quote, current, null));
			rightLastDigitsLabel.setForeground(quoteAccessor.getPipsOfferColor(quote, current, null));
			leftLastDigitsLabel.setBorder(lastDigitsBorder);
			rightLastDigitsLabel.setBorder(lastDigitsBorder);
			// Renderer components are painted without the table laying them out, so layout is
			// forced here before the component is returned.
			leftBox.doLayout();
			rightBox.doLayout();
			slashBox.doLayout();
			leftBox.invalidate();
			rightBox.invalidate();
			centerPanel.doLayout();
			return content;
		} else {
			//empty, so set only last digits to empty
			leftLastDigitsLabel.setText("");
			rightLastDigitsLabel.setText("");
			content.revalidate();
			content.repaint();
			if(defaultFont!=null){
				content.setPreferredSize(getUpdatedSize());	
			}
		}
		return content;
	}

	/**
	 * defaultFont must be set before getLabelSize and getUpdatedSize, which read its size; a null
	 * font makes them throw NullPointerException.
	 */
	public void updateFonts(final Font font) {
		this.defaultFont = font;

		final Dimension dimension = this.getLabelSize();

		leftLastDigitsLabel.updateDefaultFont(defaultFont);
		rightLastDigitsLabel.updateDefaultFont(defaultFont);

		leftLastDigitsLabel.setMinimumSize(dimension);
		leftLastDigitsLabel.setPreferredSize(dimension);
		leftLastDigitsLabel.setMaximumSize(dimension);

		rightLastDigitsLabel.setMinimumSize(dimension);
		rightLastDigitsLabel.setPreferredSize(dimension);
		rightLastDigitsLabel.setMaximumSize(dimension);

		centerPanel.setPreferredSize(getUpdatedSize());
		content.setPreferredSize(getUpdatedSize());

	}

	/**
	 * Calculates the size of the whole cell from the current font size.
	 * @return
	 */
	public Dimension getUpdatedSize(){
		// Font size 12 gives a 120 x 12 cell.
		final int fontSize = defaultFont.getSize();
		return new Dimension(10 * fontSize, fontSize);
	}

	public Dimension getLabelSize(){
		// Font size 12 gives 48 x 12 per label, so the two labels use 96 of the cell's 120 pixels
		// and leave room for the separator.
		final int fontSize = defaultFont.getSize();
		return new Dimension(4 * fontSize, fontSize);
	}

}
