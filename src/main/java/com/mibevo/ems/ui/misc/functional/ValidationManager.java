package com.mibevo.ems.ui.misc.functional;

import com.mibevo.ems.ui.misc.orderentry.IOrderEntryTicketModel;
import com.mibevo.ems.ui.misc.orderentry.NewAmountPanel;

/**
 * The order entry ticket's validations.
 */
public final class ValidationManager {

    private ValidationManager() {
    }

    /**
     * Null when the quantity may be ordered with the ticket's order type, otherwise the message
     * that names the type's maximum.
     */
    public static String validateMaxQuantityForOrderType(IOrderEntryTicketModel ticketModel, String maxQuantity,
            String quantity, String rate) {
        return NewAmountPanel.validateMaxQuantityForOrderType(ticketModel, maxQuantity, quantity, rate);
    }
}
