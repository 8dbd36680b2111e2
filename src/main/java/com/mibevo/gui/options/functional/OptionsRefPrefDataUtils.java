/*
 * Static holder for the options reference data. Each setter replaces a whole volatile field with
 * an unmodifiable collection, so readers on any thread pick up the new collection in one read.
 */
package com.mibevo.gui.options.functional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The options reference data the screens offer: providers, accounts, the providers' volatility
 * sources and the expiry cuts.
 */
public final class OptionsRefPrefDataUtils {

	/**
	 * Each field is empty until its setter is first called.
	 */
	private static volatile List<String> availableProviders = Collections.emptyList();
	private static volatile List<String> availableAccounts = Collections.emptyList();
	private static volatile Map<String, String> providerVolSources = Collections.emptyMap();
	private static volatile Set<String> cutNames = Collections.emptySet();

	private OptionsRefPrefDataUtils() {
	}

	public static void setAvailableProviders(ArrayList<String> providers) {
		availableProviders = Collections.unmodifiableList(new ArrayList<String>(providers));
	}

	public static List<String> getAvailableProviders() {
		return availableProviders;
	}

	public static void setAvailableAccounts(ArrayList<String> accounts) {
		availableAccounts = Collections.unmodifiableList(new ArrayList<String>(accounts));
	}

	public static List<String> getAvailableAccounts() {
		return availableAccounts;
	}

	public static void setProviderVolSources(Map<String, String> volSources) {
		// Wraps the caller's map without copying it, so later changes to that map show through;
		// the list and set setters copy their input.
		providerVolSources = Collections.unmodifiableMap(volSources);
	}

	public static void setCutNames(Set<String> cuts) {
		// Copied into a TreeSet, so getCutNames returns the names in natural string order.
		cutNames = Collections.unmodifiableSet(new TreeSet<String>(cuts));
	}

	public static Set<String> getCutNames() {
		return cutNames;
	}
}
