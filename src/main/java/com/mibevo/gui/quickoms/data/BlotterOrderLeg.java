package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;

import java.math.BigDecimal;
import java.util.List;

/**
 * The requirements of a dealt-currency order with one value date, and their net amount.
 */
public class BlotterOrderLeg {

    private final List<BlotterRequirement> requirements;
    private BigDecimal net = BigDecimal.ZERO;

    public BlotterOrderLeg(List<BlotterRequirement> requirements) {
        this.requirements = requirements;
        for (BlotterRequirement requirement : requirements) {
            net = requirement.isBuying() ? net.add(requirement.getAmountAsBigDecimal()) : net.subtract(requirement.getAmountAsBigDecimal());
        }
    }

    public List<BlotterRequirement> getRequirements() {
        return requirements;
    }

    /** The net amount, without its sign. */
    public BigDecimal getLegAmount() {
        return net.abs();
    }

    /** Buy when the leg buys the dealt currency net. */
    public GuiBuySell getLegBuySell() {
        return net.signum() < 0 ? GuiBuySell.SELL : GuiBuySell.BUY;
    }
}
