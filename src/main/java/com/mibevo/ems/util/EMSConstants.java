package com.mibevo.ems.util;

/**
 * Constants shared by the EMS screens and the records they exchange with the server.
 */
public final class EMSConstants {

	private EMSConstants() {
	}

	/**
	 * The liquidity venues. getValue() is the venue code sent in records, getName() the name shown
	 * or compared with the order entry venues, getEcnName() the server's name of the venue.
	 */
	public enum Venue {
		QF("QF", "PriceStream", "QF"),
		MATCHING("MATCHING", "Matching", "TRM"),
		ACC("ACC", "Order Book", "ORBK"),
		BEST("BEST", "Best", "BEST"),
		AGGREGATE("AGGREGATE", "Aggregate", "AGG"),
		ECN("ECN", "ECN", "ECN"),
		SMART("SMART", "Smart", "SMART"),
		MULTI("MULTI", "Multi", "MULTI"),
		NONE("NONE", "", "");

		private final String value;
		private final String name;
		private final String ecnName;

		Venue(String value, String name, String ecnName) {
			this.value = value;
			this.name = name;
			this.ecnName = ecnName;
		}

		public String getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		public String getEcnName() {
			return ecnName;
		}
	}

	/**
	 * The security types of the instruments; getValue() is the code sent in records and the
	 * number is the one the preferences store.
	 */
	public enum SecurityType {
		FXSPOT("FXSPOT", "Spot", 1),
		METAL("METAL", "Metal", 2),
		FXNDF("FXNDF", "NDF", 3),
		FXSWAP("FXSWAP", "Swap", 4);

		private final String value;
		private final String name;
		private final int num;

		SecurityType(String value, String name, int num) {
			this.value = value;
			this.name = name;
			this.num = num;
		}

		public String getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		public int getNum() {
			return num;
		}

		/** The display name of a stored security type number; spot when unknown. */
		public static String getNameFromNum(int num) {
			for (SecurityType type : values()) {
				if (type.num == num) {
					return type.name;
				}
			}
			return FXSPOT.name;
		}

		/** The type of a record's code, spot when unknown. */
		public static SecurityType fromValue(String value) {
			for (SecurityType type : values()) {
				if (type.value.equalsIgnoreCase(value)) {
					return type;
				}
			}
			return FXSPOT;
		}
	}
}
