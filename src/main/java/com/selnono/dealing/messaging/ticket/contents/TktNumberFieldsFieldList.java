/*
 * Carries one Integer-valued ticket field keyed by a numeric field id. It renders as a fieldList
 * fragment with the mapkey element first and the value property second.
 */
package com.selnono.dealing.messaging.ticket.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class TktNumberFieldsFieldList {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private Integer tktNumberFieldValue;
	private Long tktFieldId;

	public TktNumberFieldsFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setTktNumberFieldValue(Integer tktNumberFieldValueValue) {
		this.tktNumberFieldValue = tktNumberFieldValueValue;
	}

	public Integer getTktNumberFieldValue() {
		return this.tktNumberFieldValue;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		// Example: id 7 and value 42 give <fieldList><mapkey name="TktFieldId" value="7"
		// /><property name="TktNumberFieldValue" value="42" /></fieldList>.
		sb.append("<mapkey name=\"TktFieldId\" value=\"");
		sb.append(String.format("%s", this.getTktFieldId()));
		sb.append("\" />");
		sb.append("<property name=\"TktNumberFieldValue\" value=\"");
		sb.append(String.format("%s", this.getTktNumberFieldValue()));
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
