package com.mibevo.gui.container.fxt;

import com.selnono.adt.ADTRootClassLoaderReferenceClass;
import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.BooleanApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

import java.util.Locale;

/**
 * The program's application parameters. Their defaults stand in the resource bundle
 * resources.fxt.application; system properties and Application.properties override them once the
 * program's ParameterFetcherListener is initialised.
 */
public final class FXTApplicationParameters {

    // The Fetcher that all the parameters use; it must stay above them.
    private static final IParameterFetcher FETCHER = ParameterFetcherFactory.getInstance()
            .createParameterFetcher(new ResourceBundleParameterProvider(ADTRootClassLoaderReferenceClass
                    .getInstance().getResourceBundle("resources.fxt.application", Locale.UK)));

    /** The version of a development build that has no jar version. */
    public static final StringApplicationParameter DEV_FXT_VERSION =
            new StringApplicationParameter(FETCHER, "fxt.version", "DEV");

    /** "custom" makes the program use its own Kerberos configuration and run kinit. */
    public static final StringApplicationParameter KEY_KERBEROS_STATE =
            new StringApplicationParameter(FETCHER, "kerberos.state");

    /** The krb5.conf file used with the "custom" Kerberos state. */
    public static final StringApplicationParameter KEY_KERBEROS_CONFIGFILE =
            new StringApplicationParameter(FETCHER, "kerberos.configFile");

    /** The proxy type; "none" means no proxy. */
    public static final StringApplicationParameter PROXY_SETTINGS_TYPE =
            new StringApplicationParameter(FETCHER, "http.proxyType");

    /** The proxy user name, encoded (see ProxyConstants). */
    public static final StringApplicationParameter KEY_PROXY_USERNAME =
            new StringApplicationParameter(FETCHER, "http.proxyUserName");

    /** A plain text proxy password, used only where the encrypted credentials cannot be read. */
    public static final StringApplicationParameter KEY_PROXY_PASSWORD =
            new StringApplicationParameter(FETCHER, "http.proxyPassword");

    /** The proxy credentials, encrypted (see EncryptionDecryptionHelper). */
    public static final StringApplicationParameter KEY_PROXY_AUTH =
            new StringApplicationParameter(FETCHER, "http.proxyAuthorization");

    /** Sign in through the single sign-on service instead of the login window. */
    public static final BooleanApplicationParameter USE_SSO_LOGON =
            new BooleanApplicationParameter(FETCHER, "fxt.sso.logon", false);

    /** Development switch for the interim sign-in mode, which also signs in through single sign-on. */
    public static final BooleanApplicationParameter DEV_FXT_AAA_INTERIM_MODE =
            new BooleanApplicationParameter(FETCHER, "dev.fxt.aaa.interimMode", false);

    /** Route System.out and System.err into the log. */
    public static final BooleanApplicationParameter CAPTURE_CONSOLE_OUTPUT =
            new BooleanApplicationParameter(FETCHER, "fxt.captureConsoleOutput", false);

    /** The user that the single sign-on service signs in. */
    public static final StringApplicationParameter SSO_USER_NAME =
            new StringApplicationParameter(FETCHER, "fxt.sso.user", System.getProperty("user.name"));

    /** The update server: its version list and the versions' packages. */
    public static final StringApplicationParameter UPDATE_SERVER_URL =
            new StringApplicationParameter(FETCHER, "fxt.update.url");
    /** The address of the single sign-on service. */
    public static final StringApplicationParameter SSO_SERVICE_URL =
            new StringApplicationParameter(FETCHER, "fxt.sso.url");
    /** The credit-admin service's address; unset, the environment's creditAdmin.ini names it. */
    public static final StringApplicationParameter CREDIT_ADMIN_URL =
            new StringApplicationParameter(FETCHER, "fxt.creditAdmin.url");
    /** The host of the core server that the trading connection (order port) logs in to. */
    public static final StringApplicationParameter TRADING_HOST =
            new StringApplicationParameter(FETCHER, "fxt.trading.host", "127.0.0.1");

    /** The port of the core server. */
    public static final IntegerApplicationParameter TRADING_PORT =
            new IntegerApplicationParameter(FETCHER, "fxt.trading.port", 5020);

    /** The statistics service, whose preference store keeps the single sign-on preferences. */
    public static final StringApplicationParameter STATS_URL =
            new StringApplicationParameter(FETCHER, "fxt.stats.url");
    /** The port, on 127.0.0.1, of the HTTP interface of the simulated HID devices. */
    public static final IntegerApplicationParameter HID_SIMULATOR_PORT =
            new IntegerApplicationParameter(FETCHER, "hid.simulator.port", 5070);
    /** The host of the EMS server that the liquidity screens take market data from and send orders to. */
    public static final StringApplicationParameter EMS_HOST =
            new StringApplicationParameter(FETCHER, "fxt.ems.host", "127.0.0.1");

    /** The port of the EMS server. */
    public static final IntegerApplicationParameter EMS_PORT =
            new IntegerApplicationParameter(FETCHER, "fxt.ems.port", 5021);

    private FXTApplicationParameters() {
    }
}
