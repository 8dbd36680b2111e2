package com.mibevo.gui.container.fxt;

import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.ServiceType;
import com.mibevo.gui.container.Mibevo;

import java.util.List;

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
     * @return under single sign-on, a token that the sign-on service gives the user for the service
     *         (empty when it gives none); else the password the user signed in with
     */
    public static String getFXTServicePassword(FXTServiceType serviceType) {
        if (isAAA()) {
            List<ITokenValue> tokens = FXTAccessProtocolFactory.getInstance().create()
                    .getTokenFor(ServiceType.lookup(serviceType.name()));
            return tokens.isEmpty() ? "" : tokens.get(0).getValue();
        }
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
