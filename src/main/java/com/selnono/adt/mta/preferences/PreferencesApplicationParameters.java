package com.selnono.adt.mta.preferences;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

/**
 * Application parameters of the user preferences; the defaults stand here.
 */
public final class PreferencesApplicationParameters {
	private static final IParameterFetcher FETCHER = ParameterFetcherFactory.getInstance().createParameterFetcher(new ResourceBundleParameterProvider(null));

	/** Version the preference keys start with; preferences saved under another version are not read */
	public static final StringApplicationParameter PREFERENCE_VERSION = new StringApplicationParameter(FETCHER, "mta.preferences.version", "1");

	private PreferencesApplicationParameters() {
	}
}
