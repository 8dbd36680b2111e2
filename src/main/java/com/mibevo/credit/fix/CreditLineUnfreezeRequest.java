package com.mibevo.credit.fix;

/**
 * Unfreezes the credit lines from an originator (lender) to a recipient (borrower) in every region.
 */
public class CreditLineUnfreezeRequest extends Message {

	public CreditLineUnfreezeRequest() {
		super(CREDIT_LINE_UNFREEZE);
	}

	public void setOriginatorCode(String code) {
		setField(DataDictionary.ORIG_CPTY_CODE, code);
	}

	public void setRecipientCode(String code) {
		setField(DataDictionary.RECIPIENT_CPTY_CODE, code);
	}

	public void setRecipientType(String type) {
		setField(DataDictionary.RECPT_CPTY_TYPE, type);
	}

	public void setOrgCounterpartyType(String type) {
		setField(DataDictionary.ORIG_CPTY_TYPE, type);
	}

	/** "1" for a DIRECT borrower, "2" otherwise. */
	public void setCounterpartyType(String type) {
		setField(DataDictionary.CPTY_TYPE, type);
	}
}
