package com.mibevo.gui.options.data;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.util.FXAPrice;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * A trade row of an options ticket: a leg of the order being built, whose notional and counter
 * amount are the sums of its allocations.
 */
public abstract class AbstractOptionsRfqTrade extends OptionsTrade {

	protected final TicketOrderData orderData;

	protected AbstractOptionsRfqTrade(TicketOrderData orderData, BaseTrade trade, int structureIndex) {
		super(orderData.getServerOrder(), trade);
		this.orderData = orderData;
		this.structureIndex = structureIndex;
	}

	public TicketOrderData getTicketOrderData() {
		return orderData;
	}

	/** The sum of the allocations' amounts, NaN when one of them has none. */
	protected FXAPrice sumOfAllocations(Function<OptionsAllocation, FXAPrice> amount) {
		BigDecimal sum = BigDecimal.ZERO;
		for (OptionsAllocation allocation : allocations) {
			FXAPrice value = amount.apply(allocation);
			if (value == null || value.isNaN()) {
				return new FXAPrice("");
			}
			sum = sum.add(value.toBigDecimal());
		}
		return new FXAPrice(sum);
	}

	public void resetNotionalsFromAllocations() {
		setNotionalAmount(sumOfAllocations(OptionsAllocation::getNotionalAmountAsBigDecimal));
		trade.setNotional(bdNotionalAmount);
	}

	public void resetCounterAmtFromAllocations() {
		setCounterAmount(sumOfAllocations(OptionsAllocation::getCounterAmountAsBigDecimal));
		trade.setCounterAmount(bdCounterAmount);
	}

	public void removeAllocation(AbstractOptionsRfqAllocation allocation) {
		allocations.remove(allocation);
	}
}
