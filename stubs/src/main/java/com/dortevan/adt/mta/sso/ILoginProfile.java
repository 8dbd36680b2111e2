// Stand-in for the single sign-on SDK: the profile of a signed-in user.
package com.dortevan.adt.mta.sso;

/**
 * The profile of the signed-in user.
 */
public interface ILoginProfile {

    String getUserName();
}
