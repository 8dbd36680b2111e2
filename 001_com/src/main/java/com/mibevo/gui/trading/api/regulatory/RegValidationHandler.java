package com.mibevo.gui.trading.api.regulatory;

import com.mibevo.regulatory.enums.RegVenue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works out the regulatory venues an order may take for its accounts. A spot deal in a currency
 * pair is not regulated (blank venue). A forward or a commodity deal is: on an MTF or off venue
 * when every account has a customer LEI, only off venue otherwise.
 */
public class RegValidationHandler {

    private final List<String> regVenues = new ArrayList<String>();

    public void setAccounts(List<GuiRegAccount> accounts, boolean isSwap, boolean isForward, boolean isNdf,
            boolean isCommodity, String entity) {
        regVenues.clear();
        if (!isForward && !isCommodity) {
            regVenues.add(RegVenue.BLANK.getName());
            return;
        }
        boolean allHaveLei = !accounts.isEmpty();
        for (GuiRegAccount account : accounts) {
            allHaveLei &= account.getCustomerLei() != null && !account.getCustomerLei().isEmpty();
        }
        if (allHaveLei) {
            regVenues.add(RegVenue.MTF.getName());
        }
        regVenues.add(RegVenue.OffVenue.getName());
    }

    /** The venues allowed for the accounts last set. */
    public List<String> getRegVenues() {
        return new ArrayList<String>(regVenues);
    }

    /** The venues allowed for the accounts last set, in name order. */
    public List<String> getSortedRegVenues() {
        List<String> venues = getRegVenues();
        Collections.sort(venues);
        return venues;
    }
}
