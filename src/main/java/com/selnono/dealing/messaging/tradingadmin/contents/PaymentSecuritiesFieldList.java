/*
 * Holds one numeric payment security key and an optional nested SettlementInstructions. toString
 * renders the key as the mapkey of a fieldList and splices the nested object's toString text after
 * it. Completeness is delegated the same way: a missing nested object is accepted, while a present
 * one must report itself complete.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class PaymentSecuritiesFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    // FIELDS SECTION
	private Long paymentSecurity;
	private SettlementInstructions settlementInstructions;

    // PUBLIC METHODS SECTION
    public PaymentSecuritiesFieldList() {

        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSettlementInstructions(SettlementInstructions settlementInstructionsValue) {
        this.settlementInstructions = settlementInstructionsValue;
    };

    public SettlementInstructions getSettlementInstructions() {
        return this.settlementInstructions;
    };

    public String toString() {

        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<mapkey name=\"PaymentSecurity\" value=\"");
        // %s prints a Long in decimal, so 42 gives value="42", and a null key gives value="null".
        sb.append(String.format("%s", getPaymentSecurity()));
        sb.append("\" />");
        // append(Object) writes null when no settlement instructions are set, otherwise the nested
        // object's toString text.
        sb.append(getSettlementInstructions());
        sb.append("</fieldList>");
        return sb.toString();
    }

    // PRIVATE METHODS SECTION

    private String formatDateToGMT(Date date) {

        if (date == null) {
            return null;
        } else {
            return dateFormatter.format(date);
        }
    }

    public boolean isComplete() {
        // The null check comes first, so isComplete is only ever invoked on a present nested
        // object.
        if (this.settlementInstructions != null && !this.settlementInstructions.isComplete())
            return false;
        return true;
    }

	public Long getPaymentSecurity() {
		return paymentSecurity;
	}

	public void setPaymentSecurity(Long value) {
		this.paymentSecurity = value;
	}
}
