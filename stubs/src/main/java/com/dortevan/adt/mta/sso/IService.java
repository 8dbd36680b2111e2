// Stand-in for the single sign-on SDK: a service of the signed-in user's profile.
package com.dortevan.adt.mta.sso;

/**
 * A service the signed-in user may reach, with its addresses.
 */
public interface IService {

    ServiceType getServiceType();

    IAccessURI[] getAccessURI();
}
