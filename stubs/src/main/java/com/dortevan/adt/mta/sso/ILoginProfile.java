// Stand-in for the single sign-on SDK: the profile of a signed-in user.
package com.dortevan.adt.mta.sso;

import java.util.List;
import java.util.Map;

/**
 * The profile of the signed-in user.
 */
public interface ILoginProfile {

    String getUserName();

    /** The services the user may reach. */
    IService[] getServices();

    /** The entity the user belongs to, or null. */
    String getEntity();

    /** The user's roles, each with its subroles. */
    Map<String, List<String>> getRoles();
}
