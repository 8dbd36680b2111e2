/*
 * Holds the numeric codes of the blotter's validation and trading errors as boxed Integer
 * constants, the text of two of them as strings, and a message table that
 * ResultsManager.getErrorMessage reads by code. The table is filled once, in the static
 * initializer when the class is first used, and nothing here writes to it afterwards. Codes run
 * from 100 to 148 with no gaps, and each has exactly one entry.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * The codes of the blotter's validation and trading errors, and their messages.
 */
public final class ResultsRepository {

    /**
     * Each code is a distinct Integer value. A new code needs a constant here and an entry in
     * MESSAGES below; otherwise getErrorMessage falls back to "Error " plus the number.
     */
    public static final Integer M_CODE_ACCOUNT_ERROR = 100;
    public static final Integer M_CODE_ACCOUNT_NOT_MAPPED = 101;
    public static final Integer M_CODE_AMOUNT_ERROR = 102;
    public static final Integer M_CODE_BUYSELL_ERROR = 103;
    public static final Integer M_CODE_CCY_PAIR_ERROR = 104;
    public static final Integer M_CODE_CUST_ORDER_ID_INVALID = 105;
    public static final Integer M_CODE_CUST_REQ_ID_INVALID = 106;
    public static final Integer M_CODE_DEALT_CCY_ERROR = 107;
    public static final Integer M_CODE_NDF_FIXING_DATE_ERROR = 108;
    public static final Integer M_CODE_VALUE_DATE_ERROR = 109;
    /**
     * This is the last constant with the upper-case M_CODE prefix; the m_CODE constants and the
     * unprefixed one below are keyed and looked up in the same way.
     */
    public static final Integer M_CODE_PROVIDER_NOT_MAPPED_TO_BREAK_ACCOUNT = 110;
    public static final Integer m_CODE_ACCOUNT_NOT_MAPPED_TO_PROVIDER = 111;
    public static final Integer m_CODE_ACCOUNT_NOT_MAPPED_TO_USER = 112;
    public static final Integer m_CODE_ACCOUT_IS_NOT_ALLOWED_TO_TRADE_ON_SEF = 113;
    public static final Integer m_CODE_APPLE_PREMIUM_AMOUNT_IS_NOT_VALID = 114;
    public static final Integer m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE = 115;
    public static final Integer m_CODE_CUST_ORDERID_EXCEEDS_MAX_SIZE = 116;
    public static final Integer m_CODE_CUST_REQUIREMENTID_EXCEEDS_MAX_SIZE = 117;
    public static final Integer m_CODE_DEAL_FIELD_MANDATORY_FOR_TRADING = 118;
    public static final Integer m_CODE_DEAL_FIELD_NOT_MATCH = 119;
    public static final Integer m_CODE_FIELD_EXCEEDS_LENGTH = 120;
    public static final Integer m_CODE_FIELD_IS_NOT_VALID = 121;
    public static final Integer m_CODE_IDM_NAME_IS_NOT_VALID = 122;
    public static final Integer m_CODE_INTERNAL_ORDERS_CANNOT_HAVE_AN_ORDER_ID = 123;
    public static final Integer m_CODE_INVALID_VALDATE = 124;
    public static final Integer m_CODE_NDF_SETTLE_CCY_IS_NOT_VALID = 125;
    public static final Integer m_CODE_NPFT_IS_NOT_VALID = 126;
    public static final Integer m_CODE_NULL_FIELD = 127;
    /**
     * From 128 on, a code lies outside the range Integer.valueOf caches (-128 to 127), so two
     * boxed copies of such a code need not be the same object. Compare them with equals, as
     * HashMap does, not with ==.
     */
    public static final Integer m_CODE_NULL_FIELD_MANDATORY_ALLOC = 128;
    public static final Integer m_CODE_REMARS_EXCEEDS_MAX_SIZE = 129;
    public static final Integer m_CODE_REQUIREMENT_CONTAINS_DUPLICATE_PROVIDERS = 130;
    public static final Integer m_CODE_ROLE_MUST_BE_SPECIFIED = 131;
    public static final Integer m_CODE_SEC_FIN_TRADE_IS_NOT_VALID = 132;
    public static final Integer m_CODE_SEF_VENUE_IS_NOT_VALID = 133;
    public static final Integer m_CODE_SOURCE_ID_EXCEEDS_MAX_SIZE = 134;
    public static final Integer m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE = 135;
    public static final Integer m_CODE_TODAY_TENOR_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG = 136;
    public static final Integer m_CODE_TODAY_TENOR_IS_NOT_VALID_FOR_NDF_ORDERS = 137;
    public static final Integer m_CODE_TODAY_VALUEDATE_IS_NOT_VALID_FOR_NDF_ORDERS = 138;
    public static final Integer m_CODE_TODAY_VAUEDATE_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG = 139;
    public static final Integer m_CODE_USER_IS_NOT_SEF_AUTHORIZED = 140;
    public static final Integer m_CODE_FIXING_TIME_EXPIRED = 141;
    public static final Integer m_CODE_NDF_TRADING_IS_NOT_ALLOWED_FOR_COMMODITY = 142;
    /**
     * Alone among the codes, this constant has neither the M_ nor the m_ prefix; use the name as
     * it stands.
     */
    public static final Integer CODE_WEEKENDS_CANNOT_BE_TRADED_IN_COMPENTITION = 143;
    public static final Integer m_CODE_CANNOT_MIX_REQ_FROM_MULTIPLE_ACCOUNT_GROUPS_IN_TWO_STAGE_TRADE = 144;
    public static final Integer m_CODE_SUBMITTING_USER_IS_NOT_MAPPED_TO_THE_BREAK_ACCOUNT = 145;
    public static final Integer m_CODE_NO_COMMON_PROVIDERS_FOUND = 146;
    public static final Integer m_CODE_NO_FIXING_DATA = 147;
    public static final Integer m_CODE_CANNOT_EDIT_INTERNAL_REQUIRMENT_EXTERNAL_PARTLY_EXECUTED = 148;

    /**
     * Each string matches the MESSAGES entry of its code, 131 and 122 respectively, so changing
     * one text needs the other changed too.
     */
    public static final String m_MSG_ROLE_MUST_BE_SPECIFIED = "Capacity must be specified.";
    public static final String m_MSG_IDM_NAME_IS_NOT_VALID = "IDM name is not valid";

    /**
     * Package-private, so only classes of this package, such as ResultsManager, read it. Readers
     * on any thread see the filled table, because it is written only during class initialization,
     * which the JVM completes before the class is used.
     */
    static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        // Each put uses the constant rather than a literal, so renumbering a code keeps its
        // message.
        MESSAGES.put(M_CODE_ACCOUNT_ERROR, "Invalid Account");
        MESSAGES.put(M_CODE_ACCOUNT_NOT_MAPPED, "Account is not mapped");
        // Example: getErrorMessage(102) finds "Invalid Amount" here, while 99 has no entry and
        // yields "Error 99".
        MESSAGES.put(M_CODE_AMOUNT_ERROR, "Invalid Amount");
        MESSAGES.put(M_CODE_BUYSELL_ERROR, "Invalid Buy/Sell");
        MESSAGES.put(M_CODE_CCY_PAIR_ERROR, "Invalid CCY Pair");
        MESSAGES.put(M_CODE_CUST_ORDER_ID_INVALID, "Invalid Customer Order ID");
        MESSAGES.put(M_CODE_CUST_REQ_ID_INVALID, "Invalid Customer Requirement ID");
        MESSAGES.put(M_CODE_DEALT_CCY_ERROR, "Invalid Dealt CCY");
        MESSAGES.put(M_CODE_NDF_FIXING_DATE_ERROR, "Invalid NDF Fixing Date");
        MESSAGES.put(M_CODE_VALUE_DATE_ERROR, "Invalid Value Date");
        // Some messages are full sentences ending in a full stop and some are short labels without
        // one; getErrorMessage returns them unchanged.
        MESSAGES.put(M_CODE_PROVIDER_NOT_MAPPED_TO_BREAK_ACCOUNT, "No provider of the order is mapped to the break account.");
        MESSAGES.put(m_CODE_ACCOUNT_NOT_MAPPED_TO_PROVIDER, "Account is not mapped to the provider");
        MESSAGES.put(m_CODE_ACCOUNT_NOT_MAPPED_TO_USER, "Account is not mapped to the user");
        MESSAGES.put(m_CODE_ACCOUT_IS_NOT_ALLOWED_TO_TRADE_ON_SEF, "The account is not allowed to trade on a SEF.");
        MESSAGES.put(m_CODE_APPLE_PREMIUM_AMOUNT_IS_NOT_VALID, "Premium amount is not valid");
        MESSAGES.put(m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "Value Date for Base CCY is prior to Trade Date");
        MESSAGES.put(m_CODE_CUST_ORDERID_EXCEEDS_MAX_SIZE, "Customer Order ID exceeds the max size.");
        MESSAGES.put(m_CODE_CUST_REQUIREMENTID_EXCEEDS_MAX_SIZE, "Customer Requirement ID exceeds the max size.");
        MESSAGES.put(m_CODE_DEAL_FIELD_MANDATORY_FOR_TRADING, "Mandatory deal level fields must be filled in for trading");
        MESSAGES.put(m_CODE_DEAL_FIELD_NOT_MATCH, "Deal level fields must have the same value in every requirement of the order");
        MESSAGES.put(m_CODE_FIELD_EXCEEDS_LENGTH, "Field exceeds the max length.");
        MESSAGES.put(m_CODE_FIELD_IS_NOT_VALID, "Field is not valid.");
        MESSAGES.put(m_CODE_IDM_NAME_IS_NOT_VALID, "IDM name is not valid");
        MESSAGES.put(m_CODE_INTERNAL_ORDERS_CANNOT_HAVE_AN_ORDER_ID, "Internal Orders cannot have an Order ID.");
        // Codes 109 and 124 share the text "Invalid Value Date", so the message alone does not
        // tell them apart; their codes still differ.
        MESSAGES.put(m_CODE_INVALID_VALDATE, "Invalid Value Date");
        MESSAGES.put(m_CODE_NDF_SETTLE_CCY_IS_NOT_VALID, "NDF Settlement Currency is not valid");
        MESSAGES.put(m_CODE_NPFT_IS_NOT_VALID, "NPFT is not valid");
        MESSAGES.put(m_CODE_NULL_FIELD, "All mandatory fields must be filled.");
        MESSAGES.put(m_CODE_NULL_FIELD_MANDATORY_ALLOC, "Mandatory allocation level fields must be filled in for trading");
        MESSAGES.put(m_CODE_REMARS_EXCEEDS_MAX_SIZE, "Remarks exceeds the max size.");
        MESSAGES.put(m_CODE_REQUIREMENT_CONTAINS_DUPLICATE_PROVIDERS, "Requirement contains duplicate providers.");
        MESSAGES.put(m_CODE_ROLE_MUST_BE_SPECIFIED, "Capacity must be specified.");
        MESSAGES.put(m_CODE_SEC_FIN_TRADE_IS_NOT_VALID, "Sec Fin is not valid");
        MESSAGES.put(m_CODE_SEF_VENUE_IS_NOT_VALID, "Liq. Venue is not valid");
        MESSAGES.put(m_CODE_SOURCE_ID_EXCEEDS_MAX_SIZE, "Source ID exceeds the max size.");
        MESSAGES.put(m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "Value Date for Terms CCY is prior to Trade Date");
        MESSAGES.put(m_CODE_TODAY_TENOR_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG, "TODAY tenor is not allowed for SWAP far legs.");
        MESSAGES.put(m_CODE_TODAY_TENOR_IS_NOT_VALID_FOR_NDF_ORDERS, "TODAY tenor is not valid for NDF orders.");
        MESSAGES.put(m_CODE_TODAY_VALUEDATE_IS_NOT_VALID_FOR_NDF_ORDERS, "TODAY Value Date is not valid for NDF orders.");
        MESSAGES.put(m_CODE_TODAY_VAUEDATE_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG, "TODAY Value Date is not allowed for SWAP far legs.");
        MESSAGES.put(m_CODE_USER_IS_NOT_SEF_AUTHORIZED, "The user is not authorized to trade on a SEF.");
        MESSAGES.put(m_CODE_FIXING_TIME_EXPIRED, "The fixing time has passed.");
        MESSAGES.put(m_CODE_NDF_TRADING_IS_NOT_ALLOWED_FOR_COMMODITY, "NDF trading is not allowed for commodity currencies.");
        MESSAGES.put(CODE_WEEKENDS_CANNOT_BE_TRADED_IN_COMPENTITION, "Weekend value dates cannot be traded in competition.");
        MESSAGES.put(m_CODE_CANNOT_MIX_REQ_FROM_MULTIPLE_ACCOUNT_GROUPS_IN_TWO_STAGE_TRADE, "Requirements of several account groups cannot be mixed in a two-stage trade.");
        MESSAGES.put(m_CODE_SUBMITTING_USER_IS_NOT_MAPPED_TO_THE_BREAK_ACCOUNT, "The submitting user is not mapped to the break account.");
        MESSAGES.put(m_CODE_NO_COMMON_PROVIDERS_FOUND, "No common providers found for the selected orders.");
        MESSAGES.put(m_CODE_NO_FIXING_DATA, "No fixing data found for the providers of the selected orders.");
        // This is the last code, 148; a new one would take 149 and needs both a constant above and
        // a put here.
        MESSAGES.put(m_CODE_CANNOT_EDIT_INTERNAL_REQUIRMENT_EXTERNAL_PARTLY_EXECUTED, "An internal requirement cannot be edited once its external order is partly executed.");
    }

    /**
     * The class holds only static constants and the table, so the private constructor keeps it
     * from being instantiated.
     */
    private ResultsRepository() {
    }
}
