// Stand-in for the single sign-on SDK: a token that the sign-on service issues for a service.
package com.dortevan.adt.mta.sso;

/**
 * A token that lets the signed-in user into a service.
 */
public interface ITokenValue {

    String getValue();
}
