/*
 * Builds a credit-line replace message (tag 35 = U4) for the credit service. The constructor sets
 * the type first, so it leads the text that toFix() writes. Each setter then writes one tag
 * through Message.setField, and the tags come out in the order they were first set, because the
 * fields are kept in a LinkedHashMap. A null text value is skipped, so a field that is never set,
 * or is set to null, is left out of the message.
 */
package com.mibevo.credit.fix;

/**
 * Replaces the settings of the credit line from an originator (lender) to a recipient (borrower),
 * in one region or, without a region, in all of them.
 */
public class CreditLineReplaceRequest extends Message {

	public CreditLineReplaceRequest() {
		super(CREDIT_LINE_REPLACE);
	}

	public void setOriginatorCounterpartyCode(String code) {
		setField(DataDictionary.ORIG_CPTY_CODE, code);
	}

	public void setRecipientCounterpartyCode(String code) {
		setField(DataDictionary.RECIPIENT_CPTY_CODE, code);
	}

	public void setOriginatorCounterpartyType(String type) {
		setField(DataDictionary.ORIG_CPTY_TYPE, type);
	}

	public void setRecipientCounterpartyType(String type) {
		setField(DataDictionary.RECPT_CPTY_TYPE, type);
	}

	/**
	 * Calling a setter a second time replaces the value but keeps the tag at the position where it
	 * was first set.
	 */
	public void setCurrency(String ccy) {
		setField(DataDictionary.CCY, ccy);
	}

	/** "2" frozen, "1" active. */
	public void setFreeze(String freeze) {
		setField(DataDictionary.CREDIT_LINE_STATUS, freeze);
	}

	/**
	 * The limits go through the double overload of setField, so a whole value such as 5000000.0 is
	 * written as "5000000", while 2.5 stays "2.5".
	 */
	public void setDslLimit(double limit) {
		setField(DataDictionary.DSL_LIMIT, limit);
	}

	public void setNopLimit(double limit) {
		setField(DataDictionary.NOP_LIMIT, limit);
	}

	public void setDtlLimit(double limit) {
		setField(DataDictionary.DTL_LIMIT, limit);
	}

	/** The NOP method: "1" NET_GREATER. */
	public void setCreditMethod(String method) {
		setField(DataDictionary.CREDIT_METHOD, method);
	}

	/** "1" NET_SHORTS, "2" GROSS. */
	public void setDslMehtod(String method) {
		setField(DataDictionary.DSL_CREDIT_METHOD, method);
	}

	/** "1" NET_GREATER, "2" GROSS. */
	public void setDtlMehtod(String method) {
		setField(DataDictionary.DTL_CREDIT_METHOD, method);
	}

	public void setUnLimit(String unLimit) {
		setField(DataDictionary.CREDIT_UNLIMIT, unLimit);
	}

	public void setParentWarnLvl(String useParentWarning) {
		setField(DataDictionary.USE_PARENT_WARN_LVL, useParentWarning);
	}

	public void setUseParentEmail(String useParentEmail) {
		setField(DataDictionary.USE_PARENT_EMAIL, useParentEmail);
	}

	public void setNoOfEmails(String noOfEmails) {
		setField(DataDictionary.NO_EMAIL_ADDRESS, noOfEmails);
	}

	/** The alert addresses, comma separated. */
	public void setWarningEmail(String emails) {
		setField(DataDictionary.CREDIT_ALERT_EMAIL, emails);
	}

	/** "NY", "LD" or "TY". */
	public void setRegion(String region) {
		// Passing null leaves tag 9017 out of the message entirely, because setField skips null
		// values.
		setField(DataDictionary.REGION, region);
	}

	public void setMaxTenor(String maxTenor) {
		setField(DataDictionary.MAX_TENOR, maxTenor);
	}

	/**
	 * The utilization warnings use the same number formatting, so 80.0 is sent as "80".
	 */
	public void setUtilizationLevel1Warning(double percent) {
		setField(DataDictionary.UTIL_LEVEL_1, percent);
	}

	public void setUtilizationLevel2Warning(double percent) {
		setField(DataDictionary.UTIL_LEVEL_2, percent);
	}
}
