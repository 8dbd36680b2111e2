package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * One requirement of a customer that an order is to cover.
 */
public interface IRequirement {
}
