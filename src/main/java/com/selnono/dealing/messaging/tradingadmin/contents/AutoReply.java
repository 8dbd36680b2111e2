/*
 * Holds auto-reply and call-forwarding settings: an enabled flag and message text, a forwarding
 * flag with primary and secondary desk ids, and a ring-off timeout. toString writes all six as
 * property elements in declaration order inside one fieldList element. isComplete always reports
 * true, so an instance never makes an enclosing admin field list incomplete.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AutoReply {
	/**
	 * Class-wide formatter shared by every instance; each constructor call resets its zone to GMT.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private Boolean isAutoReplyEnabled;
	private String autoReplyText;
	private Boolean isCallForwardingEnabled;
	private String callForwardingPrimaryDeskId;
	private String callForwardingSecondaryDeskId;
	/**
	 * Boxed Long with no unit or range enforced here; it is written as its decimal text, or null
	 * when unset.
	 */
	private Long ringOffTimeout;

	public AutoReply() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * The flags are boxed Booleans, so each has three states: true, false or unset (null).
	 */
	public void setIsAutoReplyEnabled(Boolean isAutoReplyEnabledValue) {
		this.isAutoReplyEnabled = isAutoReplyEnabledValue;
	}

	public Boolean getIsAutoReplyEnabled() {
		return this.isAutoReplyEnabled;
	}

	public void setAutoReplyText(String autoReplyTextValue) {
		this.autoReplyText = autoReplyTextValue;
	}

	public String getAutoReplyText() {
		return this.autoReplyText;
	}

	public void setIsCallForwardingEnabled(Boolean isCallForwardingEnabledValue) {
		this.isCallForwardingEnabled = isCallForwardingEnabledValue;
	}

	public Boolean getIsCallForwardingEnabled() {
		return this.isCallForwardingEnabled;
	}

	/**
	 * The desk ids are free strings, and nothing ties them to the forwarding flag, so they may be
	 * set while forwarding is disabled.
	 */
	public void setCallForwardingPrimaryDeskId(String callForwardingPrimaryDeskIdValue) {
		this.callForwardingPrimaryDeskId = callForwardingPrimaryDeskIdValue;
	}

	public String getCallForwardingPrimaryDeskId() {
		return this.callForwardingPrimaryDeskId;
	}

	public void setCallForwardingSecondaryDeskId(String callForwardingSecondaryDeskIdValue) {
		this.callForwardingSecondaryDeskId = callForwardingSecondaryDeskIdValue;
	}

	public String getCallForwardingSecondaryDeskId() {
		return this.callForwardingSecondaryDeskId;
	}

	public void setRingOffTimeout(Long ringOffTimeoutValue) {
		this.ringOffTimeout = ringOffTimeoutValue;
	}

	public Long getRingOffTimeout() {
		return this.ringOffTimeout;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		sb.append("<property name=\"IsAutoReplyEnabled\" value=\"");
		// Example: enabled set to TRUE with the text unset gives value="true" here and
		// value="null" for AutoReplyText.
		sb.append(String.format("%s", this.getIsAutoReplyEnabled()));
		sb.append("\" />");
		sb.append("<property name=\"AutoReplyText\" value=\"");
		sb.append(String.format("%s", this.getAutoReplyText()));
		sb.append("\" />");
		sb.append("<property name=\"IsCallForwardingEnabled\" value=\"");
		sb.append(String.format("%s", this.getIsCallForwardingEnabled()));
		sb.append("\" />");
		sb.append("<property name=\"CallForwardingPrimaryDeskId\" value=\"");
		sb.append(String.format("%s", this.getCallForwardingPrimaryDeskId()));
		sb.append("\" />");
		sb.append("<property name=\"CallForwardingSecondaryDeskId\" value=\"");
		sb.append(String.format("%s", this.getCallForwardingSecondaryDeskId()));
		sb.append("\" />");
		sb.append("<property name=\"RingOffTimeout\" value=\"");
		sb.append(String.format("%s", this.getRingOffTimeout()));
		sb.append("\" />");
		sb.append("</fieldList>");
		return sb.toString();
	}

	/**
	 * Returns null for a null date, otherwise the date in the shared GMT pattern.
	 */
	private String formatDateToGMT(Date date)
	{
		if (date == null)
		{
			return null;
		}

		return dateFormatter.format(date);
	}
	
	/**
	 * No field is checked, so every instance, including one with all six settings null, reports
	 * complete.
	 */
	public boolean isComplete() {
		
		return true;
		
	}
}
