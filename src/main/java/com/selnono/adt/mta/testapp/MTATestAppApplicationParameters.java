/*
 * Declares the test application's configuration as static typed parameters that all read through
 * one shared fetcher over the mtatestapp resource bundle loaded for Locale.UK. Each parameter
 * binds a bundle key, and most also take a third constructor value, while the four nonSSO desk
 * parameters at the end are built without one.
 */
package com.selnono.adt.mta.testapp;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.BooleanApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

import java.util.Locale;

import resources.ADTResourceLoader;

/**
 * Holds only static constants, so callers read the parameters straight from the class.
 */
public class MTATestAppApplicationParameters {

    /**
     * Base name handed to ADTResourceLoader together with Locale.UK to load the bundle behind
     * FETCHER.
     */
    private static final String BUNDLE_NAME =
            "com.selnono.adt.mta.testapp.mtatestapp";

    // Create an application parameter fetcher that uses the mtatestapp resource bundle.
    private static final IParameterFetcher FETCHER =
        ParameterFetcherFactory.getInstance().createParameterFetcher(new ResourceBundleParameterProvider(
                ADTResourceLoader.getInstance().getResourceBundle(BUNDLE_NAME, Locale.UK)));
    
    /**
     * Static fields initialise in textual order, so every parameter must stay below FETCHER; a
     * parameter moved above it would be constructed with a null fetcher.
     */
    public static final StringApplicationParameter DEV_WINDOW_TITLE_TEXT =
            new StringApplicationParameter(FETCHER, "dev.mta.testapp.frameTitle", "");

    /**
     * The constructor value here is false.
     */
    public static final BooleanApplicationParameter DEV_LOGIN_TO_SSO =
            new BooleanApplicationParameter(FETCHER, "dev.mta.testapp.sso.enable", false);
    
    public static final StringApplicationParameter DEV_URL_AUTHENTICATION_SERVICE =
            new StringApplicationParameter(FETCHER, "dev.mta.testapp.urlAuthenticationService",
                    "http://auth-dev.example:81/auth-web-2-0/landingPage");
    
    public static final StringApplicationParameter DEV_MTA_USERNAME =
            new StringApplicationParameter(FETCHER, "dev.mta.testapp.username", "");

    /**
     * Read from the same bundle and fetcher as the username, with the same empty-string
     * constructor value.
     */
    public static final StringApplicationParameter DEV_MTA_PASSWORD =
            new StringApplicationParameter(FETCHER, "dev.mta.testapp.password", "");
    
    public static final BooleanApplicationParameter DEV_MTA_SIMULATE_KEYBOARD =
            new BooleanApplicationParameter(FETCHER, "dev.mta.testapp.simulatekeyboard", false);
    
    public static final BooleanApplicationParameter DEV_MTA_FLOATING_KEYBOARD =
            new BooleanApplicationParameter(FETCHER, "dev.mta.testapp.floatingkeyboard", false);
    
    /**
     * Its key is dev.mta.testapp.ssoConnectionTimeout and its constructor value is the integer
     * 10000.
     */
    public static final IntegerApplicationParameter DEV_MTA_SSO_CONNECTION_TIMEOUT_KEYBOARD =
            new IntegerApplicationParameter(FETCHER, "dev.mta.testapp.ssoConnectionTimeout", 10000);
            
    /**
     * The proxy settings use keys without the dev.mta.testapp prefix, so they live under their own
     * part of the bundle.
     */
    public static final StringApplicationParameter DEV_PROXY_HOST =
            new StringApplicationParameter(FETCHER, "dev.proxyHost", "");

    public static final StringApplicationParameter DEV_NON_PROXY_HOSTS =
            new StringApplicationParameter(FETCHER, "dev.nonProxyHosts", "");
    
    /**
     * The port is a string parameter rather than an integer one, so any parsing to a number is
     * left to the code that reads it.
     */
    public static final StringApplicationParameter DEV_PROXY_PORT =
            new StringApplicationParameter(FETCHER, "dev.proxyPort", "");
    
    public static final StringApplicationParameter DEV_PROXY_USERNAME =
            new StringApplicationParameter(FETCHER, "dev.proxyUsername", "");
    
    public static final StringApplicationParameter DEV_PROXY_PASSWORD =
            new StringApplicationParameter(FETCHER, "dev.proxyPassword", "");
    
    public static final StringApplicationParameter DEV_PROXY_DOMAIN =
            new StringApplicationParameter(FETCHER, "dev.proxyDomain", "");
    
    /**
     * Built with the two-argument constructor, unlike every parameter above.
     */
    public static final StringApplicationParameter DEV_NONSSO_DESKID =
            new StringApplicationParameter(FETCHER, "dev.testapp.nonSSO.desk.id");
    
    public static final StringApplicationParameter DEV_NONSSO_DESKACCOUNT_USERNAME =
            new StringApplicationParameter(FETCHER, "dev.testapp.nonSSO.account.username");
    
    public static final StringApplicationParameter DEV_NONSSO_DESKACCOUNT_DEALERID =
            new StringApplicationParameter(FETCHER, "dev.testapp.nonSSO.account.dealerId");
    
    public static final StringApplicationParameter DEV_NONSSO_DESKADDRESS =
            new StringApplicationParameter(FETCHER, "dev.testapp.nonSSO.desk.address");

}
