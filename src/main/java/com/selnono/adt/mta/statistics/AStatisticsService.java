package com.selnono.adt.mta.statistics;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.ServiceType;

/**
 * Base of the statistics services: they start their work once the user is logged in.
 */
public abstract class AStatisticsService extends AService {

    /**
     * Called once after the program's login.
     *
     * @param loginProfile the single sign-on profile of the user, or null when the user did not sign in through it
     */
    public abstract void performLogin(ILoginProfile loginProfile);

    /**
     * Called when the user's profile for a service changes.
     */
    public abstract void updatedProfile(ServiceType serviceType, ILoginProfile loginProfile);
}
