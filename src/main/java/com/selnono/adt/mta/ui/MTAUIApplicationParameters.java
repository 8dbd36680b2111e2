package com.selnono.adt.mta.ui;

import com.selnono.adt.ADTRootClassLoaderReferenceClass;
import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

import java.util.Locale;

/**
 * Application parameters of the dealing (MTA) user interface, with their defaults in the bundle
 * resources.mta.ui.mtaui.
 */
public final class MTAUIApplicationParameters {
	private static final IParameterFetcher FETCHER = ParameterFetcherFactory.getInstance().createParameterFetcher(
			new ResourceBundleParameterProvider(ADTRootClassLoaderReferenceClass.getInstance().getResourceBundle("resources.mta.ui.mtaui", Locale.UK)));

	/** Host of the dealing service that carries the conversations */
	public static final StringApplicationParameter MTA_HOST = new StringApplicationParameter(FETCHER, "mta.host", "127.0.0.1");

	/** Port of the dealing service */
	public static final IntegerApplicationParameter MTA_PORT = new IntegerApplicationParameter(FETCHER, "mta.port", 5022);

	/** Page the Training menu item opens */
	public static final StringApplicationParameter TRAINING_URL = new StringApplicationParameter(FETCHER, "mta.training.url");

	/** Longest interest message of a contact line; the rest is excess */
	public static final IntegerApplicationParameter MAX_INTEREST_MESSAGE_LENGTH = new IntegerApplicationParameter(FETCHER, "mta.interestmsg.max", 60);

	/** Longest first part of a sent interest message */
	public static final IntegerApplicationParameter SENT_INTEREST_MESSAGE_LENGTH = new IntegerApplicationParameter(FETCHER, "mta.interestmsg.sent", 30);

	/** Shortest first part when the interest message is split */
	public static final IntegerApplicationParameter MIN_SENT_INTEREST_MESSAGE_LENGTH = new IntegerApplicationParameter(FETCHER, "mta.interestmsg.sent.min", 20);

	/** Emoticons drawn in the insert line, by name (see smiley.&lt;name&gt; resources) */
	public static final StringApplicationParameter SMILEYS = new StringApplicationParameter(FETCHER, "mta.smileys", "smile,wink,sad");

	/** Milliseconds a received line stays highlighted */
	public static final IntegerApplicationParameter HIGHLIGHT_TIME = new IntegerApplicationParameter(FETCHER, "mta.highlight.time", 3000);

	/** Milliseconds within which a second Interrupt key press is a double interrupt */
	public static final IntegerApplicationParameter DOUBLE_INTERRUPT_TIME = new IntegerApplicationParameter(FETCHER, "mta.doubleinterrupt.time", 600);

	private MTAUIApplicationParameters() {
	}
}
