// Stand-in for the single sign-on SDK: the client's connection to the sign-on service.
package com.dortevan.adt.mta.sso;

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
}
