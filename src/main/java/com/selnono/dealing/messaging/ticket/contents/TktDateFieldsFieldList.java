/*
 * Carries one date-valued ticket field keyed by a numeric field id. It renders as a fieldList
 * fragment with the mapkey element before the property that holds the date formatted in GMT.
 */
package com.selnono.dealing.messaging.ticket.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class TktDateFieldsFieldList {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private Date tktDateFieldValue;
	private Long tktFieldId;

	public TktDateFieldsFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setTktDateFieldValue(Date tktDateFieldValueValue) {
		this.tktDateFieldValue = tktDateFieldValueValue;
	}

	public Date getTktDateFieldValue() {
		return this.tktDateFieldValue;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		sb.append("<mapkey name=\"TktFieldId\" value=\"");
		sb.append(String.format("%s", this.getTktFieldId()));
		sb.append("\" />");
		sb.append("<property name=\"TktDateFieldValue\" value=\"");
		// formatDateToGMT returns null for an unset date, and %s then writes the text null.
		sb.append(String.format("%s", formatDateToGMT(this.getTktDateFieldValue())));
		sb.append("\" />");
		sb.append("</fieldList>");
		return sb.toString();
	}

	private String formatDateToGMT(Date date)
	{
		if (date == null)
		{
			return null;
		}

		return dateFormatter.format(date);
	}
	
	/**
	 * No checks are made, so any instance, even one with both fields null, reports complete.
	 */
	public boolean isComplete() {
		
		return true;
		
	}

	public Long getTktFieldId() {
		return this.tktFieldId;
	}

	public void setTktFieldId(Long value) {
		this.tktFieldId = value;
	}
}
