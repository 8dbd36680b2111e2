/*
 * Carries one String-valued ticket field keyed by a numeric field id. It renders as a fieldList
 * fragment with the mapkey element first and the text property second.
 */
package com.selnono.dealing.messaging.ticket.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class TktStringFieldsFieldList {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private String tktStringFieldValue;
	private Long tktFieldId;

	public TktStringFieldsFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setTktStringFieldValue(String tktStringFieldValueValue) {
		this.tktStringFieldValue = tktStringFieldValueValue;
	}

	public String getTktStringFieldValue() {
		return this.tktStringFieldValue;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		sb.append("<mapkey name=\"TktFieldId\" value=\"");
		sb.append(String.format("%s", this.getTktFieldId()));
		sb.append("\" />");
		sb.append("<property name=\"TktStringFieldValue\" value=\"");
		// The text is inserted as stored. Example: value "abc" with id 3 gives value="3" on the
		// mapkey and value="abc" on the property, and an unset value gives value="null".
		sb.append(String.format("%s", this.getTktStringFieldValue()));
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
