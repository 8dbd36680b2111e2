package com.mibevo.gui.options.data;

import com.mibevo.core.options.BaseTrade;

/**
 * A trade row of an FX hedge of an order.
 */
public class OptionsHedgeTrade extends OptionsTrade {

	public OptionsHedgeTrade(OptionsOrder order, BaseTrade hedge) {
		super(order, hedge);
	}

	@Override
	public String getType() {
		return "FX";
	}

	@Override
	public String toString() {
		return "Hedge";
	}
}
