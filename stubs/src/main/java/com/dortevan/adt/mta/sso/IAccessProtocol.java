// Stand-in for the single sign-on SDK: the client's connection to the sign-on service.
package com.dortevan.adt.mta.sso;

import java.net.URI;
import java.util.List;

import org.apache.http.protocol.HttpContext;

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
     * @return the web address of a cpurl ("cpurl://name/path"), or null when it has none; a web
     *         address is its own
     */
    URI resolveCpurl(String cpurl);

    /**
     * @return the identity of the configured user
     */
    UserInfo getUserInfo();

    /**
     * Lets requests that run with the context reach the address as the configured user.
     */
    void configureAAAServiceConnection(URI uri, HttpContext context);

    /**
     * @return the preferences that the sign-on service keeps for the user
     * @throws SSOSystemException when the preference store cannot be reached
     */
    List<SSOPreference> getPreferences();

    /**
     * Keeps the preference, replacing the value of its key.
     *
     * @throws SSOSystemException when the store cannot be reached or refuses the preference
     */
    void savePreference(SSOPreference preference);

    /**
     * @throws SSOSystemException when the store cannot be reached
     */
    void deletePreference(String key);
}
