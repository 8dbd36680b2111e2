package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;

import java.util.Arrays;
import java.util.List;

/**
 * The regulatory checks without MiFID: a non-deliverable deal (one with a fixing date) trades on a
 * SEF or off venue, in a SEF capacity.
 */
public class SEFValidationHandler extends RegValidationHandler {

    private static final String[] SEF_CAPACITIES = {"Principal", "Agent"};

    @Override
    public boolean requiresSEFOrClearing(String ndfFixDate, boolean sendDetails, String entity) {
        return ndfFixDate != null && !ndfFixDate.trim().isEmpty();
    }

    /** @param ticketType 2 and 3 are the non-deliverable tickets */
    @Override
    public boolean requiresSEFOrClearing(int ticketType, boolean sendDetails, String entity) {
        return ticketType == QTTicketModel.NDF || ticketType == QTTicketModel.NDF_SWAP;
    }

    @Override
    public List<String> getRegVenues() {
        return Arrays.asList(GUIRegVenue.SEF.getName(), GUIRegVenue.OffVenue.getName());
    }

    @Override
    public String[] getPossibleCtiCodes(GUIRegVenue venue, String account) {
        return venue == GUIRegVenue.SEF ? SEF_CAPACITIES.clone() : super.getPossibleCtiCodes(venue, account);
    }

    @Override
    public String getCurrentSefCtiCode() {
        return SEF_CAPACITIES[0];
    }
}
