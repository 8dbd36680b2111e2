package com.mibevo.gui.floating;

/**
 * Helpers of the floating layout descriptors.
 */
public class FloatUtilsBase {

	/**
	 * Reads a hex number such as "FF", or "0xFF" when the prefix is allowed.
	 *
	 * @return the number, or -1 when the text is missing or not a non-negative hex int
	 */
	static public int parseHex(String sHex, boolean bAllowPrefix) {
		if (sHex == null) {
			return -1;
		}
		String s = sHex.trim();
		if (bAllowPrefix && (s.startsWith("0x") || s.startsWith("0X"))) {
			s = s.substring(2);
		}
		try {
			return Integer.parseInt(s, 16);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
}
