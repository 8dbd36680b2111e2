package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

/**
 * Copies of the blotter's data objects, to change and send without touching the ones the blotter
 * shows until the server answers.
 */
public final class DAOFactory {

    private DAOFactory() {
    }

    public static BlotterRequirement copyCOrderRequirement(IRequirement requirement) {
        return ((BlotterRequirement) requirement).clone();
    }
}
