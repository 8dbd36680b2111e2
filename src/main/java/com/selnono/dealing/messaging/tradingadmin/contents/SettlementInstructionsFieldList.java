/*
 * Carries a numeric payment key with pay instruction and pay code strings, and renders them as a
 * fieldList whose mapkey is PaymentKey, followed by PayInstruction and PayCode properties. It
 * holds no nested objects, so toString output depends only on these three fields. isComplete
 * accepts any values.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class SettlementInstructionsFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    // FIELDS SECTION
	private Long paymentKey;
	private String payInstruction;
	private String payCode;

    // PUBLIC METHODS SECTION
    public SettlementInstructionsFieldList() {

        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setPayInstruction(String payInstructionValue) {
        this.payInstruction = payInstructionValue;
    };

    public String getPayInstruction() {
        return this.payInstruction;
    };

    public void setPayCode(String payCodeValue) {
        this.payCode = payCodeValue;
    };

    public String getPayCode() {
        return this.payCode;
    };

    public String toString() {

        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<mapkey name=\"PaymentKey\" value=\"");
        // Example: paymentKey 1001, payInstruction "WIRE" and payCode unset give
        // <fieldList><mapkey name="PaymentKey" value="1001" /><property name="PayInstruction"
        // value="WIRE" /><property name="PayCode" value="null" /></fieldList>, because %s turns a
        // null into the text null.
        sb.append(String.format("%s", getPaymentKey()));
        sb.append("\" />");
        sb.append("<property name=\"PayInstruction\" value=\"");
        sb.append(String.format("%s", getPayInstruction()));
        sb.append("\" />");
        sb.append("<property name=\"PayCode\" value=\"");
        sb.append(String.format("%s", getPayCode()));
        sb.append("\" />");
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

    /**
     * Returns true even when all three fields are unset.
     */
    public boolean isComplete() {
        return true;
    }

	public Long getPaymentKey() {
		return paymentKey;
	}

	public void setPaymentKey(Long value) {
		this.paymentKey = value;
	}
}
