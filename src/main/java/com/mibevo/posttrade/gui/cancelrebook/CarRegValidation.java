package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The regulatory checks of a deal being cancelled and rebooked: which of the accounts may each
 * take the deal's venue, by the account's LEI in the reference data.
 */
public class CarRegValidation {

    private final boolean isNdf;
    private final boolean isRegulatoryForward;
    private final boolean sendDetails;
    private final boolean isCcyCommodity;
    private final String customer;
    private final RegValidationHandler handler = new RegValidationHandler();
    private List<String> accounts = new ArrayList<String>();

    public CarRegValidation(boolean isNdf, boolean isRegulatoryForward, boolean sendDetails, boolean isCcyCommodity, String customer,
            String venue) {
        this.isNdf = isNdf;
        this.isRegulatoryForward = isRegulatoryForward;
        this.sendDetails = sendDetails;
        this.isCcyCommodity = isCcyCommodity;
        this.customer = customer;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    /** The accounts that may take the venue; with no venue, all of them. */
    public String[] getAccountsForMultialloc(GUIRegVenue venue) {
        List<String> allowed = new ArrayList<String>();
        for (String account : accounts) {
            handler.setAccounts(Collections.singletonList(new GuiRegAccount(account, CARUtils.getLei(CARUtils.strip(account)))), isNdf,
                    isRegulatoryForward, sendDetails, isCcyCommodity, customer);
            if (venue == GUIRegVenue.BLANK || handler.getRegVenues().contains(venue.getName())) {
                allowed.add(account);
            }
        }
        return allowed.toArray(new String[0]);
    }
}
