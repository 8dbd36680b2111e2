package com.selnono.adt.mta.ui;

import com.selnono.adt.ADTRootClassLoaderReferenceClass;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages of the dealing (MTA) user interface, from the bundle resources.mta.ui.MTAResources.
 */
public class MTAResources {
	private static final MTAResources INSTANCE = new MTAResources("resources.mta.ui.MTAResources");

	private final ResourceBundle bundle;

	protected MTAResources(String baseName) {
		bundle = ADTRootClassLoaderReferenceClass.getInstance().getResourceBundle(baseName, Locale.UK);
	}

	public static MTAResources getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the message, or null when the bundle has none for the key
	 */
	public String getMessage(String key) {
		return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : null;
	}
}
