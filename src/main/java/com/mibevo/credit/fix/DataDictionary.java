/*
 * Maps each field to its FIX tag number as text. Message keys its fields by getTag(), so parse,
 * getFieldValue and toFix all find fields by these strings, and changing a tag changes both what
 * is sent and what is read.
 */
package com.mibevo.credit.fix;

/**
 * The FIX fields of the credit service and their tag numbers: the standard tags where FIX has the
 * field, the 9000 range for the service's own.
 */
public enum DataDictionary {
	MSG_TYPE("35"),
	SENDER_COMP_ID("49"),
	TEXT("58"),
	USER_NAME("553"),
	PASSWORD("554"),
	IS_AAA("9000"),
	CREDIT_VERSION("9001"),
	ENTITY_CODE("9002"),
	ENTITY_NAME("9003"),
	ENTITY_USERS("9004"),
	ORIG_CPTY_CODE("9005"),
	NUM_RECIPIENTS("9006"),
	/**
	 * ACCOUNT, CCY and SETTLE_DATE are listed among the 9000-range tags but use the standard FIX
	 * tags 1, 15 and 64.
	 */
	ACCOUNT("1"),
	CCY("15"),
	SETTLE_DATE("64"),
	RECIPIENT_CPTY_CODE("9010"),
	CPTY_TYPE("9011"),
	CREDIT_LINE_STATUS("9012"),
	UseCLS("9013"),
	CLS_Member("9014"),
	ORIG_CPTY_TYPE("9015"),
	RECPT_CPTY_TYPE("9016"),
	REGION("9017"),
	MAX_TENOR("9018"),
	CREDIT_UNLIMIT("9019"),
	CREDIT_METHOD("9020"),
	DSL_CREDIT_METHOD("9021"),
	DTL_CREDIT_METHOD("9022"),
	DSL_LIMIT("9023"),
	NOP_LIMIT("9024"),
	DTL_LIMIT("9025"),
	USE_PARENT_LINE("9026"),
	DSL_UTIL_AMOUNT("9027"),
	DSL_UTIL_PERCENTAGE("9028"),
	NOP_UTIL_AMOUNT("9029"),
	NOP_UTIL_PERCENTAGE("9030"),
	DTL_UTIL_AMOUNT("9031"),
	DTL_UTIL_PERCENTAGE("9032"),
	UTIL_LEVEL_1("9033"),
	UTIL_LEVEL_2("9034"),
	USE_PARENT_WARN_LVL("9035"),
	USE_PARENT_WARN_LVL_ALL("9036"),
	USE_PARENT_EMAIL("9037"),
	NO_EMAIL_ADDRESS("9038"),
	CREDIT_ALERT_EMAIL("9039"),
	NUM_VALUE_DATES("9040"),
	NUM_OF_REGIONS("9041");

	private final String tag;

	DataDictionary(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
