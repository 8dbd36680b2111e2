/*
 * Contract for a price entry widget. It covers DPS setup, colors for the default, selected and
 * error states, render contexts for the head, pips and fractional parts, reading the price as a
 * string, long or double, and listener registration.
 */
package com.mibevo.liquidity.client.ui.components;

import java.awt.Color;

public interface IPriceWidget {
	public interface IPriceListener {
		public void onPriceChange(IPriceWidget widget);
		public void onTransferringFocus(IPriceWidget widget, boolean next);
	}
	
	public interface IPriceListenerSwaps extends IPriceListener {
		public void onPositiveNegativeChanged(boolean isPositive);
	}
	
	public void setDps(IDPS dps);
	public IDPS getDps();
	
	public Color getBackgroundDefault();
	public Color getBackgroundSelected();
	public Color getForegroundSelected();
	public Color getBackgroundError();
	
	public RenderContext getCtxHead();
	public RenderContext getCtxPips();
	public RenderContext getCtxFrac();
	
	public void setBackgroundDefault(Color c);
	public void setBackgroundSelected(Color c);
	public void setForegroundSelected(Color c);
	public void setBackgroundError(Color c);
	
	public void setCtxHead(RenderContext ctx);
	public void setCtxPips(RenderContext ctx);
	public void setCtxFrac(RenderContext ctx);
	
	/**
	 * Failure is returned, not thrown: PriceWidgetFullPip returns null on success and otherwise
	 * the Exception.
	 */
	public Exception setPrice(String price);
	public String getStringPrice();
	public long getLongPrice();
	public double getDoublePrice();
	
	public boolean addListener(IPriceListener listener);
	public boolean removeListener(IPriceListener listener);
}
