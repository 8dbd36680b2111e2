// Stand-in for the single sign-on SDK: signs in the configured user without a password.
package com.dortevan.adt.mta.sso;

/**
 * Signs in the user it is configured for; the sign-on service itself is not reached.
 */
public class AccessProtocol implements IAccessProtocol {

    private final String userName;
    private volatile ILoginProfile loginProfile;

    public AccessProtocol(String userName) {
        this.userName = userName;
    }

    @Override
    public synchronized ILoginProfile login() {
        if (loginProfile == null) {
            loginProfile = () -> userName;
        }
        return loginProfile;
    }

    @Override
    public ILoginProfile getLoginProfile() {
        return loginProfile;
    }
}
