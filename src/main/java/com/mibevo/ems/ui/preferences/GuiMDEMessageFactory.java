package com.mibevo.ems.ui.preferences;

import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;

/**
 * Creates the messages the screens send to the market data engine.
 */
public final class GuiMDEMessageFactory {

	private GuiMDEMessageFactory() {
	}

	public static MDEProtocolSubscriptionRequestMessage createSubscriptionRequestMessage() {
		return new MDEProtocolSubscriptionRequestMessage();
	}
}
