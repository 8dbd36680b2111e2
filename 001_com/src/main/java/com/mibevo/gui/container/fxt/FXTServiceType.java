package com.mibevo.gui.container.fxt;

import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

/**
 * The services the program signs in to, each with the parameter that can give its address.
 */
public enum FXTServiceType {

    FXT_CREDIT_ADMIN(FXTApplicationParameters.CREDIT_ADMIN_URL);

    private final StringApplicationParameter urlParameter;

    FXTServiceType(StringApplicationParameter urlParameter) {
        this.urlParameter = urlParameter;
    }

    public StringApplicationParameter getUrlParameter() {
        return urlParameter;
    }
}
