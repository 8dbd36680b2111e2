// Stand-in for the single sign-on SDK: the client's connection to the sign-on service.
package com.dortevan.adt.mta.sso;

import java.net.URI;
import java.util.List;

/**
 * The signed-in connection to the single sign-on service.
 */
public interface IAccessProtocol {

    /** Signs the configured user in. */
    ILoginProfile login();

    /**
     * @return the signed-in user's profile, or null before sign-in
     */
    ILoginProfile getLoginProfile();

    /**
     * @return a new token for the service, or an empty list when the service refuses one
     */
    List<ITokenValue> getTokenFor(ServiceType serviceType);

    /**
     * @return the web address of a cpurl ("cpurl://name/path"), or null when it has none
     */
    URI resolveCpurl(String cpurl);
}
