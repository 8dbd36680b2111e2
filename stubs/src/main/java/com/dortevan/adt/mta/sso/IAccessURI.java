// Stand-in for the single sign-on SDK: an address of a service.
package com.dortevan.adt.mta.sso;

/**
 * An address of a service; a launcher's address holds {target} and {token} placeholders.
 */
public interface IAccessURI {

    String getURI();
}
