package com.mibevo.ems.ui.misc;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The user's liquidity roles: Price Stream (QuickFill), Matching, Order Book (Accelor), and the
 * NDF sub-roles of the last two.
 */
public class Entitlement {

	public static final String QUICK_FILL = "QF";
	public static final String MATCHING = "MATCHING";
	public static final String ACCELOR = "ACC";
	public static final String ACCELOR_NDF = "ACC_NDF";
	public static final String MATCHING_NDF = "MATCHING_NDF";

	private final Set<String> roles = new HashSet<String>();

	/** The roles as the server lists them, comma separated. */
	public Entitlement(String roles) {
		if (roles != null && !roles.trim().isEmpty()) {
			Collection<String> names = Arrays.asList(roles.trim().split("\\s*,\\s*"));
			this.roles.addAll(names);
		}
	}

	public boolean isRoleQuickFill() {
		return roles.contains(QUICK_FILL);
	}

	public boolean isRoleMatching() {
		return roles.contains(MATCHING);
	}

	public boolean isRoleAccelor() {
		return roles.contains(ACCELOR);
	}

	public boolean isSubRoleAccelorNDF() {
		return roles.contains(ACCELOR_NDF);
	}

	public boolean isSubRoleMatchingNDF() {
		return roles.contains(MATCHING_NDF);
	}

	/** Price Stream is the only venue role. */
	public boolean isBankSteamOnly() {
		return isRoleQuickFill() && !isRoleMatching() && !isRoleAccelor();
	}

	public boolean isOrderBookOnly() {
		return isRoleAccelor() && !isRoleQuickFill() && !isRoleMatching();
	}

	public boolean hasOnlyMatching() {
		return isRoleMatching() && !isRoleQuickFill() && !isRoleAccelor();
	}
}
