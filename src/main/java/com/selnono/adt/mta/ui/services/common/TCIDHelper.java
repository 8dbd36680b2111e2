package com.selnono.adt.mta.ui.services.common;

import com.selnono.adt.mta.ui.MTAResources;

/**
 * Parses dealing contacts: a TCID of four letters or digits starting with a letter, optionally
 * followed by '/' and a sub-address of one to four letters or digits.
 */
public final class TCIDHelper {
	public static final int TCID_LENGTH = 4;
	public static final int MAX_SUB_ADDRESS_LENGTH = 4;

	/**
	 * Told the result of one parse.
	 */
	public interface ITCIDParseHandler {
		/**
		 * @param errorPositionOffset
		 *            where the error is, from the start of the parsed string
		 */
		void handleError(String localizedMessage, int errorPositionOffset);

		/**
		 * @param subAddress
		 *            the sub-address, empty when there is none
		 */
		void handleSuccess(String contact, String subAddress);
	}

	private TCIDHelper() {
	}

	public static void parseTCIDWithSubAddress(String contact, ITCIDParseHandler handler) {
		if (contact.isEmpty()) {
			handler.handleError(message("insertline.contact.tcid.empty"), 0);
			return;
		}
		final int slash = contact.indexOf('/');
		final String tcid = slash < 0 ? contact : contact.substring(0, slash);
		for (int i = 0; i < tcid.length(); i++) {
			final char c = tcid.charAt(i);
			if (!Character.isLetterOrDigit(c) || (i == 0 && !Character.isLetter(c))) {
				handler.handleError(message("insertline.contact.tcid.character"), i);
				return;
			}
		}
		if (tcid.length() != TCID_LENGTH) {
			handler.handleError(message("insertline.contact.tcid.length"), Math.min(tcid.length(), TCID_LENGTH));
			return;
		}
		final String subAddress = slash < 0 ? "" : contact.substring(slash + 1);
		if (slash >= 0 && (subAddress.isEmpty() || subAddress.length() > MAX_SUB_ADDRESS_LENGTH || !subAddress.chars().allMatch(Character::isLetterOrDigit))) {
			handler.handleError(message("insertline.contact.subaddress"), slash + 1);
			return;
		}
		handler.handleSuccess(tcid, subAddress);
	}

	private static String message(String key) {
		return MTAResources.getInstance().getMessage(key);
	}
}
