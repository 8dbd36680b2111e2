package com.mibevo.gui.desktop.api;

import com.dortevan.adt.mta.sso.ILoginProfile;
import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;

import java.util.List;

/**
 * The roles of the signed-in user, each with its subroles, as the single sign-on profile gives them.
 */
public final class AppUserRoles {

    private static final AppUserRoles INSTANCE = new AppUserRoles();

    private AppUserRoles() {
    }

    public static AppUserRoles getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the signed-in user has the subrole under the role; false before sign-in
     */
    public boolean hasSubroleForRole(String role, String subrole) {
        ILoginProfile profile = FXTAccessProtocolFactory.getInstance().create().getLoginProfile();
        List<String> subroles = profile == null ? null : profile.getRoles().get(role);
        return subroles != null && subroles.contains(subrole);
    }
}
