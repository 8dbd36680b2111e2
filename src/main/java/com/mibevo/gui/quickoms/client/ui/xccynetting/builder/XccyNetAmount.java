/*
 * Keeps the running totals of one netting row, all starting at zero. addContraAmount accumulates
 * the contra buy and sell totals. The local buy and sell totals only have getters. The net contra
 * and local amounts are not derived from these totals: they are set from outside.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.builder;

import java.math.BigDecimal;

/**
 * The contra and local currency amounts of a cross-currency netting row: bought, sold and net.
 */
public class XccyNetAmount {

    /**
     * Starting at zero lets the first add work without a null check; BigDecimal is immutable, so
     * each add replaces the field.
     */
    private BigDecimal contraBuyAmount = BigDecimal.ZERO;
    private BigDecimal contraSellAmount = BigDecimal.ZERO;
    private BigDecimal contraAmount = BigDecimal.ZERO;
    private BigDecimal localBuyAmount = BigDecimal.ZERO;
    private BigDecimal localSellAmount = BigDecimal.ZERO;
    private BigDecimal localAmount = BigDecimal.ZERO;

    public BigDecimal getContraBuyAmount() {
        return contraBuyAmount;
    }

    public BigDecimal getContraSellAmount() {
        return contraSellAmount;
    }

    /** Counts a requirement's contra amount, bought or sold. */
    public void addContraAmount(BigDecimal amount, boolean buying) {
        // For example, adding 100 buying and then 40 selling leaves buy at 100 and sell at 40;
        // nothing here subtracts one from the other.
        if (buying) {
            contraBuyAmount = contraBuyAmount.add(amount);
        } else {
            contraSellAmount = contraSellAmount.add(amount);
        }
    }

    public BigDecimal getContraAmount() {
        return contraAmount;
    }

    public void setContraAmount(BigDecimal amount) {
        contraAmount = amount;
    }

    public BigDecimal getLocalBuyAmount() {
        return localBuyAmount;
    }

    public BigDecimal getLocalSellAmount() {
        return localSellAmount;
    }

    public BigDecimal getLocalAmount() {
        return localAmount;
    }

    public void setLocalAmount(BigDecimal amount) {
        localAmount = amount;
    }
}
