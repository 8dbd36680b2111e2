package com.mibevo.liquidity.client.ui.components;

import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Rounds typed prices to a whole pip in a direction set by hit type and amend flag. Fractional-pip
 * prices are stepped by 10 internal units.
 */
public class PriceWidgetFullPip extends PriceWidget {

	interface RoundingStrategy {
		public long applyRounding(long price);
	}

	protected RoundingStrategy roundingStrategy;
	protected MatchingGridPanel.QuoteSelectionEvent.HitType hitType;

	/**
	 * Creates new instance of price widget
	 * 
	 * @param name String name of widget
	 * @param dps IDPS Digits Per Pip
	 */
	public PriceWidgetFullPip(final String name, final IDPS dps, final MatchingGridPanel.QuoteSelectionEvent.HitType hitType, final boolean isAmend) {
		super(name, dps);
		this.hitType = hitType;

		// Amend rules: For example, 1.1023 – let's amend to 1.102: 
		// If I’m offering and I hit the BID side, we'd need to reduce the level of my offer, so Round up. 
		// If I’m bidding, and I hit the OFFER size, We'd need to reduce the level of my offer, so ROUND DOWN.
		// Same applies to yours: If you are offering and I hit, ROUND UP … If you are bidding and I hit the offer, ROUND DOWN.

		switch (hitType) {
		// Bid and yours sides round up on amend and down otherwise; offer and mine sides do the
		// reverse.
		case BID:
		case YOURS:
		case YOURS_CDB:
		case YOURS_SDB_QTY:
		case YOURS_SDB_QUOTE:
			if (isAmend) {
				roundingStrategy = new UpRoundingStrategy();
			} else {
				roundingStrategy = new DownRoundingStrategy();
			}
			break;
		case OFFER:
		case MINE:
		case MINE_CDB:
		case MINE_SDB_QTY:
		case MINE_SDB_QUOTE:
			if (isAmend) {
				roundingStrategy = new DownRoundingStrategy();
			} else {
				roundingStrategy = new UpRoundingStrategy();
			}
			break;
		case MINE_BS_QTY:
		case MINE_BS_QUOTE:
		case MINE_CDB_VWAP:
		case YOURS_BS_QTY:
		case YOURS_BS_QUOTE:
		case YOURS_CDB_VWAP:
			// Basis and VWAP hit types keep the price exactly as entered.
			roundingStrategy = new NoRoundingStrategy();
			break;
		}
	}

	class UpRoundingStrategy implements RoundingStrategy {
		@Override
		public long applyRounding(final long price) {
			// Applies only with fractional digits. Example with multiplier 100000 and 4 right
			// digits: 110250 becomes 1.1025, then 1.103, then 110300.
			if (_dps.getDigitsFractional() != 0) {
				BigDecimal mult = new BigDecimal(_multiplier);
				// divide without a rounding mode throws ArithmeticException when the quotient does
				// not terminate; setPrice returns that exception.
				BigDecimal bd = new BigDecimal((double)price).divide(mult);
				bd = bd.setScale(_dps.getDigitsRight() - 1, java.math.RoundingMode.UP);
				return bd.multiply(mult).longValue();
			}
			return price;
		}
	}

	class DownRoundingStrategy implements RoundingStrategy {
		@Override
		public long applyRounding(final long price) {
			if (_dps.getDigitsFractional() != 0) {
				BigDecimal mult = new BigDecimal(_multiplier);
				BigDecimal bd = new BigDecimal((double)price).divide(mult);
				// DOWN truncates toward zero, so the same 110250 gives 1.102, then 110200.
				bd = bd.setScale(_dps.getDigitsRight() - 1, java.math.RoundingMode.DOWN);
				return bd.multiply(mult).longValue();
			}
			return price;
		}
	}

	class NoRoundingStrategy implements RoundingStrategy {
		@Override
		public long applyRounding(final long price) {
			return price;
		}
	}

	@Override
	public Exception setPrice(final String price) {
		try {
			long _newPrice = getPriceFromString(price);

			// apply rounding
			_newPrice = roundingStrategy.applyRounding(_newPrice);

			// The bounds apply to the rounded value, not the typed one.
			if (_newPrice > _priceMax)
				return new Exception("Given price exceeds max price.");
			if (_newPrice < 0)
				return new Exception("No negative price allowed.");
			_price = _newPrice;
			// The stored string is the text as typed, even when rounding changed _price.
			_pxString = price;

			// Listeners are notified before _pxChanged is set.
			firePriceChanged();
			_pxChanged = true;
			repaint();

			return null;

		} catch (final Exception e) {
			return e;
		}
	}

	@Override
	protected void incrementPrice(final boolean up) {
		// With fractional digits, one step is 10 units; otherwise the superclass step applies.
		if(_dps.getDigitsFractional()!=0) {
			if (up)
				incrementTheNumber();
			else
				decrementTheNumber();
		} else {
			super.incrementPrice(up);
		}
	}

	@Override
	protected JButton getBtUp() {
		if (_btUp == null) {
			_btUp = createArrowButton(SwingConstants.NORTH);
			_btUp.setName("OrderEntry_PriceWidget_btUp");
			// The action is chosen once, when the button is first created.
			if(_dps.getDigitsFractional()==0)
				_btUp.addActionListener(getAlButton());
			else
				_btUp.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						incrementTheNumber();
					}
				});
		}
		return _btUp;
	}

	@Override
	protected JButton getBtDn() {
		if (_btDn == null) {
			_btDn = createArrowButton(SwingConstants.SOUTH);
			_btDn.setName("OrderEntry_PriceWidget_btDown");
			if(_dps.getDigitsFractional()==0)
				_btDn.addActionListener(getAlButton());
			else
				_btDn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						decrementTheNumber();
					}
				});
		}
		return _btDn;
	}

	/**
	 * Increments the number on a fractional pip scenario
	 */
	public void incrementTheNumber(){
		String stPrice = String.valueOf(_price);
		long price = _price + 10L;	// one step is 10 in the internal price units
		stPrice = String.valueOf(price);
		final String actualPrice = stPrice;
		_price = Integer.valueOf(actualPrice).intValue();
		_pxChanged = true;
		final PricePane pane = getView();
		pane.setPosition(2);
		incrPriceFlag = true;
		// _bfiInhibited records whether the pane already had focus before this step.
		if (!pane.hasFocus()) {
			pane.requestFocusInWindow();
			_bfiInhibited = false;
		} else {
			_bfiInhibited = true;
		}

		repaint();
		firePriceChanged();

	}

	/**
	 * Decrements the number on a fractional pip scenario
	 */
	public void decrementTheNumber(){
		String stPrice = String.valueOf(_price);
		long price = _price - 10L;	// one step is 10 in the internal price units
		// A step below zero is logged and ignored, leaving the price unchanged.
		if (price<0){
			logger.error(" pxOut["+price+"] less than zero, no negative price allowed");
			return;
		}
		stPrice = String.valueOf(price);
		final String actualPrice = stPrice;
		_price = Integer.valueOf(actualPrice).intValue();
		_pxChanged = true;
		final PricePane pane = getView();
		pane.setPosition(2);
		incrPriceFlag = true;
		if (!pane.hasFocus()) {
			pane.requestFocusInWindow();
			_bfiInhibited = false;
		} else {
			_bfiInhibited = true;
		}


		repaint();
		firePriceChanged();
	}

}
