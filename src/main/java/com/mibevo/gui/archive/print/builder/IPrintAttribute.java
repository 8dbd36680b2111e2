/*
 * Declares the contract of a print attribute: a data holder, a width, an alignment, a font and a
 * list of data entries. It also defines many string constants that name attributes and sections.
 * Some of these constant values read as visible captions with spaces and capitals. Others are
 * camelCase identifiers. Any code that compares against them has to use the exact value, including
 * case and spacing.
 */
package com.mibevo.gui.archive.print.builder;

import java.awt.Font;
import java.util.ArrayList;

/**
 * This interface declares a methods needed for PrintAttribute Objects
 */
public interface IPrintAttribute {

    /**
     * Two forms of one name: TRADE_TICKET_VALUE is caption text, while TRADE_TICKET is a camelCase
     * identifier with a different value.
     */
    public static final String TRADE_TICKET_VALUE = "Trade Ticket";
	public static final String TRADE_TICKET = "tradeTicket";
	public static final String MIBEVO_DEAL_ID = "mibevoDealId";
	/**
	 * The value is the caption itself, so "Currency Pair" and "currency pair" would not match.
	 */
	public static final String CURRENCY_PAIR = "Currency Pair";
	public static final String QUOTED_PER = "quotedPer";
	public static final String PROVIDER = "Provider";
	public static final String TRADE_DATE = "Trade Date";
	public static final String PRODUCT = "Product";
	public static final String EXECUTED_BY = "Executed By";
	public static final String EXECUTED_ON = "Executed On";

	/**
	 * Section captions; the two identifier groups below repeat most field names, ending in
	 * "Summary" or "Details".
	 */
	public static final String SUMMARY = "Summary";
	public static final String BOOKING_DETAILS = "Booking Details";

	/**
	 * The summary group has mid-rate and swap-points entries that the details group lacks.
	 */
	public static final String VALUE_DATE_SUMMARY = "valueDateSummary";
	public static final String ALLOCATIONS_SUMMARY = "allocationsSummary";
	public static final String ACCOUNT_SUMMARY = "accountSummary";
	public static final String SIDE_DEALT_SUMMARY = "sideDealtSummary";
	public static final String CCY_DEALT_SUMMARY = "ccyDealtSummary";
	public static final String AMOUNT_DEALT_SUMMARY = "amountDealtSummary";
	public static final String SIDE_CONTR_SUMMARY = "sideContrSummary";
	public static final String CCY_CONTR_SUMMARY = "ccyContrSummary";
	public static final String AMOUNT_CONTR_SUMMARY = "amountContrSummary";
	public static final String SPOT_SUMMARY = "spotSummary";
	public static final String PTS_SUMMARY = "ptsSummary";
	public static final String ALL_IN_SUMMARY = "allInSummary";
	public static final String MID_RATE_SUMMARY = "midRateSummary";
	public static final String SWAP_PTS_SUMMARY = "swapPtsSummary";


	/**
	 * The details group has an extra account entry ending in "TC" and an SSI flag entry, neither
	 * of which has a summary counterpart.
	 */
	public static final String VALUE_DATE_DETAILS = "valueDateDetails";
	public static final String ALLOCATIONS_DETAILS = "allocationsDetails";
	public static final String ACCOUNT_DETAILS = "accountDetails";
	public static final String ACCOUNT_DETAILS_TC = "accountDetailsTC";
	public static final String SIDE_DEALT_DETAILS = "sideDealtDetails";
	public static final String CCY_DEALT_DETAILS = "ccyDealtDetails";
	public static final String AMOUNT_DEALT_DETAILS = "amountDealtDetails";
	public static final String SIDE_CONTR_DETAILS = "sideContrDetails";
	public static final String CCY_CONTR_DETAILS = "ccyContrDetails";
	public static final String AMOUNT_CONTR_DETAILS = "amountContrDetails";
	public static final String SPOT_DETAILS = "spotDetails";
	public static final String PTS_DETAILS = "ptsDetails";
	public static final String ALL_IN_DETAILS = "allInDetails";
	public static final String SSI_FLAG_DETAILS = "ssiFlagDetails";
    public static final String OTHER = "other";

	/**
	 * The constant holds a key name, not a numeric length; the length itself has to come from
	 * wherever this key is looked up.
	 */
	public static final String UDF_NAME_MAX_LENGTH = "udfNameMaxLength";

	public static final String SOURCE_ID = "Source ID";
    public static final String REMARKS = "Remarks";
	public static final String MT304 = "MT304";

	public static final String NDF_FIX_DATE = "NDF Fix Date";
	public static final String FIXING_SERIES = "Fixing Series";
	public static final String FIXING_RATE = "Fixing Spot Rate";
    /**
     * The caption includes the "(%)" unit text as part of its value.
     */
    public static final String FIXING_TOLERANCE = "Tolerance (%)";

	public static final String FIXING_DIFF = "Fixing Diff";
	public static final String ACCOUNT_GROUP = "Account Group";
	public static final String LINKED_ALLOCATION_ID = "Linked Allocation ID";
	public static final String MXD_ORDER_ID = "MXD Order ID";
	/**
	 * MID_RATE is caption text and differs from MID_RATE_SUMMARY's "midRateSummary", so one will
	 * not find entries stored under the other.
	 */
	public static final String MID_RATE = "Mid Rate";

	public static final String SETTLEMENT_CCY = "Settlement Currency";

	public static final String DELIVERY_LOCATION = "Delivery Location";
	public static final String SPLIT_VALUE_DATE = "Split Value Date";

	// US ZONE ELEMENTS
	public static final String LEG_USI = "Leg USI";
	public static final String ALLOCATION_USI = "Allocation USI";

	//US ZONE ELEMENTS - PB OWNED
	public static final String PB_ACCOUNT = "PB Acct";
	public static final String PB_PARTICIPANT_NAME = "PB Part Name";
	public static final String PTACARTYPE = "CAR Status";
	public static final String PTACARUSER = "CAR Submit ID";
	public static final String PTACARTIME = "CAR Time";
	public static final String PTACARPROVIDERUSER = "CAR Provider ID";
	public static final String PTACARASSEMBLEUSER = "CAR Assemble ID";
	public static final String PTACARAPPROVERUSER = "CAR Approve ID";

	// Provider Info
	public static final String PROVIDER_PRICES = "providerPrices";
	/**
	 * Provider identifiers begin with "provider" even though the constant names end in PROVIDER,
	 * for example BID_PROVIDER is "providerBid".
	 */
	public static final String PROVIDER_PRICES_ERROR = "providerPricesError";
	public static final String BANK_PROVIDER = "providerBank";
	public static final String VALUE_DATE_PROVIDER = "providerValueDate";
	public static final String BID_PROVIDER = "providerBid";
	public static final String ASK_PROVIDER = "providerAsk";
	public static final String SPOT_BID_PROVIDER = "providerBidSpot";
	public static final String PTS_BID_PROVIDER = "providerBidPts";
	public static final String ALL_IN_BID_PROVIDER = "providerBidAllIn";
	public static final String SPOT_ASK_PROVIDER = "providerAskSpot";
	public static final String PTS_ASK_PROVIDER = "providerAskPts";
	public static final String ALL_IN_ASK_PROVIDER = "providerAskAllIn";
    /**
     * DIFFERENCE is caption text, unlike the camelCase provider identifiers just above.
     */
    public static final String DIFFERENCE = "Difference";

    // ESP Stats 
    public static final String LIQ_VENUE = "Liq. Venue";
    /**
     * Caption-style values, some kept as short all-capital forms such as "NPFT".
     */
    public static final String CAPACITY = "Capacity";  
    public static final String SEC_FIN = "Sec Fin";
    public static final String NPFT = "NPFT";

    // MEP FIELDS
    public static final String CUSTOMER_LEI = "Customer LEI";
    public static final String IDM_NAME = "IDM";

    //FIXING References  
    public static final String FIXING_REF_SPOT_RATE = "FIXING_REF_SPOT_RATE";
    /**
     * These values are upper-case copies of their own constant names, unlike every other group
     * here.
     */
    public static final String FIXING_REF_CUST_DIFF_PCT = "FIXING_REF_CUST_DIFF_PCT";
    public static final String FIXING_REF_DEVIATION = "FIXING_REF_DEVIATION";
    public static final String FIXING_REF_PRICE_DIFF = "FIXING_REF_PRICE_DIFF";
        
	/**
	 * The value repeats the constant's spelling, so lookups must use that exact spelling.
	 */
	public static final String FOOTTER = "footter";



	/**
	 * Returns the data object associated with this attribute, which the matching setter replaces.
	 */
	public IPrintAttributeData getPrintAttributeData();
	public void setPrintAttributeData(IPrintAttributeData printAttributeData);

	//retrieve the width attribute setting
	public int getWidth();
	/**
	 * A bare int; the interface sets no unit or range for it.
	 */
	public void setWidth(int width);

	//retrieve the allignment attribute setting
	public int getAllignment();
	/**
	 * The interface defines no constants for alignment, so the permitted int values are left to
	 * implementations and callers.
	 */
	public void setAllignment(int allignment);

	//retrieve the font attribute setting
	public Font getFont();
	/**
	 * The font the attribute is drawn with, paired with the setter below.
	 */
	public void setFont(Font font);

	//retrieve datas
	public ArrayList getDatas();

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public void setDatas(ArrayList datas);

     /**
      * Adds an append flag to the one-argument form; how each overload treats an existing list is
      * left to implementations.
      */
     public void setDatas(ArrayList datas, boolean append);

}
