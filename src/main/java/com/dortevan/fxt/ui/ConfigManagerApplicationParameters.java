/*
 * Exposes settings for the config manager UI that vary by environment, as public static typed
 * parameter objects, each bound to a property key and a value given in code. All of them read
 * through one shared fetcher, which starts with a single provider backed by a UK-locale resource
 * bundle. FETCHER is declared above every parameter field, so Java's textual order of static
 * initialization guarantees it exists before any parameter is constructed with it. The two
 * deprecated static methods edit that one fetcher's provider list, which is the list every
 * parameter was built with.
 */
package com.dortevan.fxt.ui;

import com.selnono.adt.ADTRootClassLoaderReferenceClass;
import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.IParameterProvider;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.BooleanApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.ListApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;
import com.dortevan.fxt.ui.panels.ProxyPanel;

import java.util.Locale;

/**
 * The Class ConfigManagerApplicationParameters.
 *
 * Application Parameters are parameters that can vary over different
 * environments.
 *
 * These are contained in Resource bundles but can be externally overridden - see
 * ParameterFetcher/Provider.
 *
 * This contains statics that can be directly accessed for the java code to read
 * these parameters.
 */
public class ConfigManagerApplicationParameters {

    // The Fetcher that all the parameters will use.
    private static final IParameterFetcher FETCHER = ParameterFetcherFactory
            .getInstance().createParameterFetcher(
                    new ResourceBundleParameterProvider(
                            ADTRootClassLoaderReferenceClass.getInstance()
                                    .getResourceBundle(
                                            "resources.configmanager.ui.ui",
                                            Locale.UK)));

    /**
     * Reset the list of parameter providers to the default resource bundle
     * provider.
     */
    @Deprecated
    public static void resetParameterProviders() {

        // Clearing first drops any providers added through addParameterProvider, so only the
        // bundle provider rebuilt below is left. Its bundle name and locale repeat those used to
        // build FETCHER, so the list ends up as it was at class load.
        FETCHER.removeAllParameterProviders();
        // Adding after the removal matters: in the reverse order the new provider would be cleared
        // along with the rest.
        FETCHER.addParameterProvider(new ResourceBundleParameterProvider(
                ADTRootClassLoaderReferenceClass.getInstance().getResourceBundle(
                        "resources.configmanager.ui.ui", Locale.UK)));

    }

    /**
     * Adds a user's ParameterProvider ahead of the existing providers.
     *
     * @param provider the provider
     */
    @Deprecated
    public static void addParameterProvider(final IParameterProvider provider) {
        // Index 0 puts the caller's provider at the front of the list. Calling twice places the
        // second provider before the first, and the resource bundle provider stays last until
        // resetParameterProviders runs.
        FETCHER.addParameterProviderAt(provider, 0);
    }

    /**
     * The location of the services XML definitions files.
     */
    public static final ListApplicationParameter SERVICES_DEFINITIONS_FILES =
            new ListApplicationParameter(FETCHER, "configmananger.servicesXML",
                    "configmanager/ui/services.xml");

    /**
     * The default panel that will be loaded when the application is started.
     */
    public static final StringApplicationParameter DEFAULT_PANEL =
            new StringApplicationParameter(FETCHER,
                    "configmanager.defaultPanel",
                    ProxyPanel.class.getName());

    /**
     * Number of ping attempts the connection test makes, with a built-in value of 10.
     */
    public static final IntegerApplicationParameter PING_TEST_ATTEMPTS =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.ping.attempts",
                    10);

    /**
     * The key names the unit as milliseconds, so the built-in 1200 is 1.2 seconds between pings.
     */
    public static final IntegerApplicationParameter PING_TEST_INTERVAL =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.ping.intervalMs",
                    1200);

    /**
     * Per-request ping timeout with a built-in value of 1000; unlike the interval above, its key
     * gives no unit.
     */
    public static final IntegerApplicationParameter PING_TEST_REQUEST_TIMEOUT =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.ping.requestTimeout",
                    1000);

    /**
     * Read from a key under the connection test's download section, with a built-in value of 2000.
     */
    public static final IntegerApplicationParameter IPADDRESS_REQUEST_TIMEOUT =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.download.requestTimeout",
                    2000);

    /**
     * Timeout shared by the download and upload tests; at 10000 it is ten times the ping request
     * timeout.
     */
    public static final IntegerApplicationParameter DOWNLOAD_UPLOAD_REQUEST_TIMEOUT =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.downloadUpload.requestTimeout",
                    10000);

    /**
     * The built-in length 524288 equals 512 × 1024 and sets the string size for the download and
     * upload test.
     */
    public static final IntegerApplicationParameter DOWNLOAD_UPLOAD_STRING_LENGTH =
            new IntegerApplicationParameter(FETCHER,
                    "configmanager.connectionTest.downloadUpload.stringLength",
                    524288);

    /**
     * Edge-device pings use their own count of 4, separate from the 10 general ping attempts.
     */
    public static final IntegerApplicationParameter EDGE_DEVICE_PING_ATTEMPTS =
            new IntegerApplicationParameter(
                    FETCHER,
                    "configmanager.connectionTest.edgeDevice.ping.attempts",
                    4);

    /**
     * The built-in edge-device ping timeout of 1000 matches the general ping request timeout, but
     * it is read from its own key so the two can be set apart.
     */
    public static final IntegerApplicationParameter EDGE_DEVICE_PING_TIMEOUT =
            new IntegerApplicationParameter(
                    FETCHER,
                    "configmanager.connectionTest.edgeDevice.ping.timeout",
                    1000);

    // Development switch for bypassing the proxy in connection tests.
    public static final BooleanApplicationParameter DEV_CONNECTION_TEST_PROXY_BYPASS =
            new BooleanApplicationParameter(
                    FETCHER,
                    "dev.configmanager.connectionTest.proxy.bypass",
                    false);

    /**
     * Used to define the public key to be used in encrypted log files.
     */
    public static final StringApplicationParameter LOG_FILE_ENCRYPTION_PUBLIC_KEY
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.logFile.encryption.publicKey",
                    "logencryption_public.der");

    /**
     * AES key size for encrypted logs, in bits; 256 is one of the three key lengths AES defines,
     * alongside 128 and 192.
     */
    public static final IntegerApplicationParameter LOG_FILE_ENCRYPTION_AES_KEYSIZE
            = new IntegerApplicationParameter(
                    FETCHER,
                    "configmanager.logFile.encryption.aes.keysize",
                    256);

    /**
     * Name of the system log file, with fxt.log as the built-in value.
     */
    public static final StringApplicationParameter LOG_FILE_FXT_NAME
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.logFile.system.name",
                    "fxt.log");

    /**
     * Name of the environment log file, which has its own key and name apart from the system log.
     */
    public static final StringApplicationParameter LOG_FILE_ENVIRONMENT_NAME
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.logFile.environment.name",
                    "environment.log");

    /**
     * The built-in location is read from the user.home system property once, when this class is
     * initialized. If that property were absent, the value passed would be null.
     */
    public static final StringApplicationParameter LOG_FILE_ENCRYPTED_LOCATION
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.encryptedLogFile.location.default",
                    System.getProperty("user.home"));

    /**
     * File name for encrypted logs, kept in a separate parameter from the location above, so each
     * can be set on its own.
     */
    public static final StringApplicationParameter LOG_FILE_ENCRYPTED_NAME
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.encryptedLogFile.name",
                    "encrypted_logs.fxt");

    /**
     * Address of the support contact page, built in as a fixed URL with query parameters. A
     * provider holding this key can replace it for a given environment.
     */
    public static final StringApplicationParameter CONTACT_US_URL
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.contactUs.url",
                    "https://support.example/rph/trans/sliver.aspx?lang=en-GB&showContactUs=True&contents=True&product=&section=ContactUs&search=");

    /**
     * Name of the local properties file, with Application.properties as the built-in value.
     */
    public static final StringApplicationParameter LOCAL_PROPERTIES_FILENAME
            = new StringApplicationParameter(
                    FETCHER,
                    "configmanager.local.propertiesFile",
                    "Application.properties");
    /**
     * Used to enable Kerberos support.
     */
    public static final BooleanApplicationParameter ENABLE_KERBEROS_SUPPORT
            = new BooleanApplicationParameter(
                    FETCHER,
                    "configmanager.proxy.kerberos.enabled",
                    false);
    /**
     * If enabled, Configmanager uses default values for the proxy account
     * settings.
     */
    public static final BooleanApplicationParameter ENABLE_KERBEROS_DEFAULT_SETTINGS_GENERATION = 
            new BooleanApplicationParameter(
                    FETCHER,
                    "configmanager.proxy.kerberos.allowDefault",
                    false);

    /**
     * All parameters should be static.
     */
    private ConfigManagerApplicationParameters() {
    }

}
