/*
 * Pairs a dealing currency with an optional nested PaymentSecurities and renders both as one
 * fieldList fragment. The currency becomes the mapkey, and the nested object's own toString text
 * is spliced in after it. isComplete defers to the nested object when one is set.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class PaymentInstructionsFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    // FIELDS SECTION
	private String dealingCurrency;
	private PaymentSecurities paymentSecurities;

    // PUBLIC METHODS SECTION
    public PaymentInstructionsFieldList() {

        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setPaymentSecurities(PaymentSecurities paymentSecuritiesValue) {
        this.paymentSecurities = paymentSecuritiesValue;
    };

    public PaymentSecurities getPaymentSecurities() {
        return this.paymentSecurities;
    };

    public String toString() {

        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<mapkey name=\"DealingCurrency\" value=\"");
        sb.append(String.format("%s", getDealingCurrency()));
        sb.append("\" />");
        // StringBuilder.append(Object) goes through String.valueOf, so an unset paymentSecurities
        // adds the bare text null in place of a nested element, and a set one adds whatever its
        // toString returns.
        sb.append(getPaymentSecurities());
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
        // A null paymentSecurities counts as complete. Only a present one whose own isComplete
        // returns false makes this return false, and the short-circuit && keeps isComplete from
        // being called on null.
        if (this.paymentSecurities != null && !this.paymentSecurities.isComplete())
            return false;
        return true;
    }

	public String getDealingCurrency() {
		return dealingCurrency;
	}

	public void setDealingCurrency(String value) {
		this.dealingCurrency = value;
	}
}
