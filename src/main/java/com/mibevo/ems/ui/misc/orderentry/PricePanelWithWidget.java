/*
 * Builds the price part of an order ticket around a PriceWidget, choosing a full-pip widget for
 * the Matching venue. The widget is seeded from the quote's best price or from the ticket model's
 * hit rate, and a discretion spinner is optionally added below it. Price edits are forwarded to
 * the order entry panel only after setAbstractOrderEntryPanel has been called. scrapeDataRecord
 * copies the widget and spinner values into the order record, and releaseResources undoes the
 * listener and panel link.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.utils.EmsUiUtils;
import com.mibevo.liquidity.client.ui.components.IPriceWidget;
import com.mibevo.liquidity.client.ui.components.PriceWidget;
import com.mibevo.liquidity.client.ui.components.PriceWidgetFullPip;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import org.apache.commons.lang.math.NumberUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * The price part of the order entry ticket: the price widget, starting at the rate of the depth
 * level hit, or at the quote's best price on a bid or offer click (whole pips on the matching
 * venue), and in the subclasses that have one, the discretion spinner (shown as tolerance for
 * slippage).
 */
public abstract class PricePanelWithWidget extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final PriceWidget priceWidget;
	protected final OrderType orderType;
	/**
	 * Stays null unless the constructor gets discretion true; every discretion setter checks for
	 * that.
	 */
	protected JSpinner discretionSpinner;
	protected final JLabel discretionLabel = new JLabel("With Disc");
	private boolean slippageEnabled;
	private AbstractOrderEntryPanel orderEntryPanel;

	/**
	 * Reports each price change to the order entry panel, ignoring changes before
	 * setAbstractOrderEntryPanel or after releaseResources. Focus transfer does nothing.
	 */
	private final IPriceWidget.IPriceListener priceListener = new IPriceWidget.IPriceListener() {
		@Override
		public void onPriceChange(IPriceWidget widget) {
			if (orderEntryPanel != null) {
				orderEntryPanel.userChangedPrice();
			}
		}

		@Override
		public void onTransferringFocus(IPriceWidget widget, boolean next) {
		}
	};

	protected PricePanelWithWidget(PlaceOrderPanel placeOrderPanel, GuiReferenceDataItem referenceItem, JFrame frame,
			MatchingGridQuote quote, String side, OrderType orderType, NewAmountPanel amountPanel,
			MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue, boolean discretion) {
		super(new BorderLayout(0, 2));
		this.orderType = orderType;
		// Only a venue equal to Matching, in any case, gets the full-pip widget that also takes
		// the hit type.
		priceWidget = "Matching".equalsIgnoreCase(venue)
				? new PriceWidgetFullPip("OrderEntry_PriceWidget", referenceItem, hitType, false)
				: new PriceWidget("OrderEntry_PriceWidget", referenceItem);
		// A buy ("B", in any case) starts at the best offer; any other side starts at the best
		// bid.
		String rate = "B".equalsIgnoreCase(side) ? quote.getBestOfferQuote() : quote.getBestBidQuote();
		// Read through the place order panel's ticket model, so that panel must already hold its
		// order entry panel.
		String hitRate = placeOrderPanel.getOrderEntryPanel().getTicketModel().getLimitRateData().getBestPrice();
		// For a depth hit at 1.234567 with 5 digits right, a buy gives 1.23457 and a sell gives
		// 1.23456. A bid or offer click, or a non-numeric hit rate, keeps the best quote price.
		if (hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.BID && hitType != MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER
				&& NumberUtils.isNumber(hitRate)) {
			// An average price has a digit more than the widget: a buy rounds it up, a sell down.
			rate = new BigDecimal(hitRate).setScale(priceWidget.getDps().getDigitsRight(),
					"B".equalsIgnoreCase(side) ? RoundingMode.CEILING : RoundingMode.FLOOR).toPlainString();
		}
		// A null or empty rate leaves the widget at its own starting price.
		if (rate != null && !rate.isEmpty()) {
			priceWidget.setPrice(rate);
		}
		priceWidget.addListener(priceListener);
		// A market order shows the price but cannot edit it, and scrapeDataRecord omits it.
		priceWidget.setEnabled(orderType != OrderType.MARKET);
		add(priceWidget, BorderLayout.CENTER);
		if (discretion) {
			// Starts at 0.0 within 0.0 to 99.9 in steps of 0.1, until setDiscretionBounds or
			// setDiscretionIncrement change them.
			discretionSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 99.9, 0.1));
			discretionSpinner.setName("OrderEntry_Discretion");
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			row.setOpaque(false);
			discretionLabel.setFont(EmsUiUtils.FONT_ARIAL_11);
			row.add(discretionLabel);
			row.add(discretionSpinner);
			add(row, BorderLayout.SOUTH);
		}
		Color color = UIManager.getColor("Label.foreground");
		// The title marks a market order, whose widget was disabled above.
		setBorder(EmsUiUtils.createTitledRoundedCornersBorder(0, 0, 0, 0,
				orderType == OrderType.MARKET ? "Price (market)" : "Price", color, color,
				IOrderEntryTicketPanel.SMALLEST_FONT));
	}

	public PriceWidget getPriceWidget() {
		return priceWidget;
	}

	/** Null when the panel has no discretion. */
	public JSpinner getDiscretionSpinner() {
		return discretionSpinner;
	}

	/**
	 * Like the other discretion setters, this does nothing when the panel has no spinner.
	 */
	public void setDiscretionIncrement(double increment) {
		if (discretionSpinner != null) {
			((SpinnerNumberModel) discretionSpinner.getModel()).setStepSize(increment);
		}
	}

	public void setDiscretion(double discretion) {
		if (discretionSpinner != null) {
			discretionSpinner.setValue(discretion);
		}
	}

	public void setDiscretionEnabled(boolean enabled) {
		if (discretionSpinner != null) {
			discretionSpinner.setEnabled(enabled);
		}
	}

	/**
	 * New bounds do not clamp the current value, so a value already outside them is kept.
	 */
	public void setDiscretionBounds(double min, double max) {
		if (discretionSpinner != null) {
			SpinnerNumberModel model = (SpinnerNumberModel) discretionSpinner.getModel();
			model.setMinimum(min);
			model.setMaximum(max);
		}
	}

	/** "Tolerance" for an IOC order's slippage, "With Disc" for a resting order's discretion. */
	public void setDiscretionText(String text) {
		discretionLabel.setText(text);
	}

	public void setSlippageEnabled(boolean slippageEnabled) {
		this.slippageEnabled = slippageEnabled;
	}

	public boolean isSlippageEnabled() {
		return slippageEnabled;
	}

	public void setAbstractOrderEntryPanel(AbstractOrderEntryPanel orderEntryPanel) {
		this.orderEntryPanel = orderEntryPanel;
	}

	/** Writes ORDER_PRICE (but for a market order) and ORDER_DISCRETION_OFFSET when discretion is on. */
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		// A null record passes through as null, so a failed earlier scrape carries down the chain.
		if (dataRecord == null) {
			return null;
		}
		if (orderType != OrderType.MARKET) {
			dataRecord.setAttribute("ORDER_PRICE", priceWidget.getStringPrice());
		}
		// A missing or disabled spinner leaves ORDER_DISCRETION_OFFSET out; otherwise the value is
		// stored as a double.
		if (discretionSpinner != null && discretionSpinner.isEnabled()) {
			dataRecord.setAttribute("ORDER_DISCRETION_OFFSET", ((Number) discretionSpinner.getValue()).doubleValue());
		}
		return dataRecord;
	}

	public void releaseResources() {
		// After this, widget events reach no panel, and the panel is no longer referenced from
		// here.
		priceWidget.removeListener(priceListener);
		orderEntryPanel = null;
	}
}
