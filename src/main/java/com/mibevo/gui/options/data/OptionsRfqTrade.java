package com.mibevo.gui.options.data;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.util.FXAPrice;

/**
 * A leg of an options ticket quoted with a premium: the leg's premium is the sum of its
 * allocations' premiums, negative when the client buys.
 */
public class OptionsRfqTrade extends AbstractOptionsRfqTrade {

	public OptionsRfqTrade(TicketOrderData orderData, BaseTrade trade, int structureIndex) {
		super(orderData, trade, structureIndex);
	}

	/** The leg shows the signed sum; the server trade keeps its size. */
	public void resetPremiumFromAllocations() {
		setPremiumAmount(sumOfAllocations(OptionsAllocation::getPremiumAmountAsBigDecimal));
		trade.setPremium(bdPremiumAmount.isNaN() ? bdPremiumAmount : new FXAPrice(bdPremiumAmount.toBigDecimal().abs()));
	}
}
