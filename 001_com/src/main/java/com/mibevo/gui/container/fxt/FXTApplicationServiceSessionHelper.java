package com.mibevo.gui.container.fxt;

import com.mibevo.gui.container.Mibevo;

/**
 * The user's session with the program's services: whether the user signed in through single
 * sign-on (AAA), and the address and password each service takes.
 */
public final class FXTApplicationServiceSessionHelper {

    private FXTApplicationServiceSessionHelper() {
    }

    /**
     * @return true when the user signed in through single sign-on
     */
    public static boolean isAAA() {
        return FXTApplicationParameters.USE_SSO_LOGON.getValue()
                || FXTApplicationParameters.DEV_FXT_AAA_INTERIM_MODE.getValue();
    }

    /**
     * @return the password the user signed in with; a single sign-on session has none, and its
     *         services trust the sign-on instead
     */
    public static String getFXTServicePassword(FXTServiceType serviceType) {
        return new String(Mibevo.getPluginContainer().getApplicationContext().getPassword());
    }

    /**
     * @return the service's address from its application parameter, else the given default
     */
    public static String getFXTServiceUrl(FXTServiceType serviceType, String defaultUrl) {
        String url = serviceType.getUrlParameter().getValue();
        return url == null || url.isEmpty() ? defaultUrl : url;
    }
}
