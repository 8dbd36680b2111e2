package com.mibevo.gui.container.fxt;

import com.dortevan.adt.mta.sso.ILoginProfile;

/**
 * The single sign-on session of the program's user.
 */
public class AAASession {

    private final String userName;
    private final ILoginProfile loginProfile;

    public AAASession(String userName, ILoginProfile loginProfile) {
        this.userName = userName;
        this.loginProfile = loginProfile;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @return the profile, or null when the user is not signed in
     */
    public ILoginProfile getLoginProfile() {
        return loginProfile;
    }

    public boolean isSignedIn() {
        return loginProfile != null;
    }
}
