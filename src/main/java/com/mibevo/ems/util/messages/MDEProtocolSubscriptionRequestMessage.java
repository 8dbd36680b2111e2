package com.mibevo.ems.util.messages;

import com.mibevo.ems.infra.DataRecord;

/**
 * A market data subscription request to the market data engine: the instrument, the venue and how
 * the book is wanted.
 */
public class MDEProtocolSubscriptionRequestMessage {

	private final DataRecord record = new DataRecord();

	public MDEProtocolSubscriptionRequestMessage() {
		record.setAttribute("MSG", "SUBSCRIBE");
	}

	public void setSubscriptionID(String subscriptionId) {
		record.setAttribute("SUBSCRIPTION_ID", subscriptionId);
	}

	/** "SNAPSHOT": each update carries the whole book. */
	public void setSubscriptionFormat(String format) {
		record.setAttribute("SUBSCRIPTION_FORMAT", format);
	}

	public void setFormatID(String formatId) {
		record.setAttribute("FORMAT_ID", formatId);
	}

	public void setCurrencyPair(String ccyPair) {
		record.setAttribute("CURRENCY_PAIR", ccyPair);
	}

	/** "TRM" for the matching venue, "ORDBK" for the order book. */
	public void setVenueName(String venue) {
		record.setAttribute("VENUE_NAME", venue);
	}

	public void setAccount(String account) {
		record.setAttribute("ACCOUNT", account);
	}

	public void setSecurityType(String securityType) {
		record.setAttribute("SECURITY_TYPE", securityType);
	}

	public void setBaseOrTerm(String baseOrTerm) {
		record.setAttribute("BASE_OR_TERM", baseOrTerm);
	}

	public void setProvider(String provider) {
		record.setAttribute("PROVIDER", provider);
	}

	public void setTenor(String tenor) {
		record.setAttribute("TENOR", tenor);
	}

	/** "Y", "N", or "MATCHINGNDF" for the matching NDF book. */
	public void setSefDataOnly(String sefDataOnly) {
		record.setAttribute("SEF_DATA_ONLY", sefDataOnly);
	}

	public void setValueDate(String valueDate) {
		record.setAttribute("VALUE_DATE", valueDate);
	}

	/** "AGGREGATED": one level per price. */
	public void setBookView(String bookView) {
		record.setAttribute("BOOK_VIEW", bookView);
	}

	/** The levels wanted on each side, "0" for the top of book only. */
	public void setBookDepth(String bookDepth) {
		record.setAttribute("BOOK_DEPTH", bookDepth);
	}

	public void setQuoteSize(String quoteSize) {
		record.setAttribute("QUOTE_SIZE", quoteSize);
	}

	public DataRecord toDataRecord() {
		return record;
	}
}
