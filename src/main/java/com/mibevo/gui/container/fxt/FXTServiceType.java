package com.mibevo.gui.container.fxt;

import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

/**
 * The services the program signs in to, each with the parameter that can give its address (none
 * for the trading and EMS servers, whose host and port are parameters of their own). Under single
 * sign-on the sign-on service gives a token for each, by its name.
 */
public enum FXTServiceType {

    FXT_CREDIT_ADMIN(FXTApplicationParameters.CREDIT_ADMIN_URL),
    FXT_TRADING(null),
    FXT_EMS(null);

    private final StringApplicationParameter urlParameter;

    FXTServiceType(StringApplicationParameter urlParameter) {
        this.urlParameter = urlParameter;
    }

    public StringApplicationParameter getUrlParameter() {
        return urlParameter;
    }
}
