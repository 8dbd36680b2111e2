package com.mibevo.gui.trading.api.regulatory;

import java.util.List;

/**
 * Works out the regulatory venues and capacities an order may take, MiFID or SEF style.
 */
public interface IRegValidationHandler {

    void setAccounts(List<GuiRegAccount> accounts, boolean isNdf, boolean isForward, boolean sendDetails,
            boolean isCommodity, String entity);

    /** The accounts of an order checked SEF style. */
    void setAccounts(String[] accounts);

    void setCcyPair(String ccyPair);

    /** True when an order with this NDF fixing date must trade on a SEF or be cleared. */
    boolean requiresSEFOrClearing(String ndfFixDate, boolean sendDetails, String entity);

    boolean requiresSEFOrClearing(int ticketType, boolean sendDetails, String entity);

    /** The venues allowed for the accounts last set. */
    List<String> getRegVenues();

    List<String> getAllPossibleVenuesForMultiAlloc();

    String[] getPossibleCtiCodes(GUIRegVenue venue, String account);

    String getCurrentSefCtiCode();

    RegValidationErrorType isProviderRegRulesValid(boolean requiresSEFOrClearing, String[] accounts, String provider,
            GUIRegVenue venue, String entity);
}
