/*
 * Keeps one sign-on connection for the whole program. It is built on the first create() call from
 * the configured user, the sign-on address and the statistics service's preference path, and the
 * same object is returned unchanged afterwards.
 */
package com.mibevo.gui.container.fxt;

import com.dortevan.adt.mta.sso.AccessProtocol;
import com.dortevan.adt.mta.sso.IAccessProtocol;

/**
 * Gives the program's one connection to the single sign-on service, for the configured user.
 */
public final class FXTAccessProtocolFactory {

    private static final FXTAccessProtocolFactory INSTANCE = new FXTAccessProtocolFactory();

    private IAccessProtocol accessProtocol;

    private FXTAccessProtocolFactory() {
    }

    public static FXTAccessProtocolFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first callers cannot each build a connection.
     */
    public synchronized IAccessProtocol create() {
        if (accessProtocol == null) {
            accessProtocol = new AccessProtocol(FXTApplicationParameters.SSO_USER_NAME.getValue(),
                    FXTApplicationParameters.SSO_SERVICE_URL.getValue(),
                    FXTApplicationParameters.STATS_URL.getValue() + "/preferences");
        }
        return accessProtocol;
    }
}
