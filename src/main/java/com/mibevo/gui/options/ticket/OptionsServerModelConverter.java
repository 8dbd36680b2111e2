package com.mibevo.gui.options.ticket;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

/**
 * Turns values of the server's options model into what the screens show.
 */
public final class OptionsServerModelConverter {

	private OptionsServerModelConverter() {
	}

	/** @return the venue of that name, BLANK for none */
	public static GUIRegVenue convertToGuiSefVenue(String venue) {
		return GUIRegVenue.getRegVenue(venue);
	}

	/** The strategy of an order of one structure, "Multi" for several. */
	public static String getTypeFromServerOrder(OptionOrder order) {
		return order.numberOfStructures() == 1 ? order.getStructure(0).getStrategy() : "Multi";
	}

	public static String getPostTradeLifecycleType(PostTradeLifecycleType type) {
		String name = type.name();
		return name.charAt(0) + name.substring(1).toLowerCase();
	}
}
