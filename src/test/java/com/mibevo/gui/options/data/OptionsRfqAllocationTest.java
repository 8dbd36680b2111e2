/*
 * Builds a one-leg EUR/USD ticket in which the client buys or sells 1,000,000 EUR at strike
 * 1.1000, and checks how allocation edits reach the leg. Notionals add up into the leg, and
 * counter amounts follow the strike unless one was typed. A buyer's premium is shown negative and
 * turns with the side, while the trade stores it positive.
 */
package com.mibevo.gui.options.data;

import static org.junit.Assert.*;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.data.enums.BuySell;

import org.junit.Test;

/**
 * The allocations of a ticket's leg: their amounts sum into the leg, and a buyer's premium is paid.
 */
public class OptionsRfqAllocationTest {

    private static OptionsRfqTrade leg(boolean clientBuys) {
        OptionOrder order = new OptionOrder("alice", "ACME");
        order.setCcy1("EUR");
        order.setCcy2("USD");
        OptionStructure structure = new OptionStructure();
        order.getStructures().add(structure);
        BaseTrade trade = new BaseTrade();
        trade.setClientBuy(clientBuys);
        trade.setNotionalCcy("EUR");
        trade.setPremiumCcy("EUR");
        trade.setNotional(new FXAPrice("1000000"));
        trade.setStrike(new FXAPrice("1.1000"));
        structure.getTrades().add(trade);
        // Wrapping the order in ticket data for the account gives the leg, already holding one
        // allocation.
        return new TicketOrderData(order, "ACME-LDN").getTrades().get(0);
    }

    @Test
    public void allocationsSumIntoTheirLegUnlessTheCounterAmountWasTyped() {
        OptionsRfqTrade leg = leg(true);
        ((OptionsRfqAllocation) leg.getAllocations().get(0)).setNotionalAmount("600,000");
        OptionsRfqAllocation second = leg.getTicketOrderData().addAllocation(leg, "ACME-NY", "250000");
        // 600,000 + 250,000 = 850,000, and the counter amount is 850,000 × 1.1000 = 935,000.
        assertEquals("850,000.00", leg.getNotionalAmount());
        assertEquals("935,000.00", leg.getCounterAmount());
        second.setCounterAmount("300,000");
        second.setNotionalAmount("400,000");
        assertEquals("1,000,000.00", leg.getNotionalAmount());
        // The typed 300,000 is kept for the second allocation: 600,000 × 1.1 = 660,000, plus
        // 300,000, gives 960,000, while the notionals add up to 1,000,000.
        assertEquals("960,000.00", leg.getCounterAmount());
        second.allocationRemoved();
        assertEquals("600,000.00", leg.getNotionalAmount());
        // Removing the second allocation leaves 600,000, which the trade stores without grouping.
        assertEquals("600000.00", leg.getTrade().getNotional().toString());
    }

    @Test
    public void aBuyersPremiumIsNegativeAndTurnsWithTheSide() {
        OptionsRfqTrade buy = leg(true);
        OptionsRfqAllocation allocation = (OptionsRfqAllocation) buy.getAllocations().get(0);
        allocation.setPremiumAmount("12,500");
        assertEquals("-12,500.00", allocation.getPremiumAmount());
        assertEquals("-12,500.00", buy.getPremiumAmount());
        // The trade stores the premium positive; only the shown amount carries the buyer's minus
        // sign.
        assertEquals("12500.00", buy.getTrade().getPremium().toString());
        allocation.setPremiumAmount("-3000");
        // A negative input stays -3,000 for the buyer and is not turned.
        assertEquals("-3,000.00", allocation.getPremiumAmount());
        allocation.updateBuySell(BuySell.SEll);
        // Switching the allocation to sell shows the same premium as positive.
        assertEquals("3,000.00", allocation.getPremiumAmount());
        OptionsRfqAllocation sold = (OptionsRfqAllocation) leg(false).getAllocations().get(0);
        sold.setPremiumAmount("12,500");
        // On a selling leg a typed premium is shown positive.
        assertEquals("12,500.00", sold.getPremiumAmount());
    }
}
