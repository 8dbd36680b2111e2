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
public class RegValidationHandler implements IRegValidationHandler {

    private final List<String> regVenues = new ArrayList<String>();

    public void setAccounts(List<GuiRegAccount> accounts, boolean isNdf, boolean isForward, boolean sendDetails,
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

    @Override
    public void setAccounts(String[] accounts) {
    }

    @Override
    public void setCcyPair(String ccyPair) {
    }

    /** MiFID rules know no SEF. */
    @Override
    public boolean requiresSEFOrClearing(String ndfFixDate, boolean sendDetails, String entity) {
        return false;
    }

    @Override
    public boolean requiresSEFOrClearing(int ticketType, boolean sendDetails, String entity) {
        return false;
    }

    @Override
    public List<String> getAllPossibleVenuesForMultiAlloc() {
        return getRegVenues();
    }

    @Override
    public String[] getPossibleCtiCodes(GUIRegVenue venue, String account) {
        return venue == GUIRegVenue.MTF ? GuiMTFTradeCapacity.names().toArray(new String[0]) : new String[0];
    }

    @Override
    public String getCurrentSefCtiCode() {
        return "";
    }

    /** Every provider of the accounts may take the order on any allowed venue. */
    @Override
    public RegValidationErrorType isProviderRegRulesValid(boolean requiresSEFOrClearing, String[] accounts, String provider,
            GUIRegVenue venue, String entity) {
        return RegValidationErrorType.NONE;
    }
}
