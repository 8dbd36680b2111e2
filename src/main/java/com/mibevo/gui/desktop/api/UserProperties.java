package com.mibevo.gui.desktop.api;

import com.dortevan.adt.mta.sso.ILoginProfile;
import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;

/**
 * The properties of the signed-in user, as the single sign-on profile gives them.
 */
public final class UserProperties {

    private static final UserProperties INSTANCE = new UserProperties();

    private UserProperties() {
    }

    public static UserProperties getInstance() {
        return INSTANCE;
    }

    /**
     * @return the entity the user belongs to, or null before sign-in
     */
    public String getUserEntity() {
        ILoginProfile profile = FXTAccessProtocolFactory.getInstance().create().getLoginProfile();
        return profile == null ? null : profile.getEntity();
    }
}
