/*
 * Holds one ticket's field set and renders it as a fieldList markup fragment. The set is an
 * identifier, a revision number and four optional groups of typed fields. toString writes the two
 * scalar values as property elements, then appends each group's own text in string, number, date
 * and time-date order. isComplete asks each group that is present.
 */
package com.selnono.dealing.messaging.ticket.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public final class TicketFieldList {
	/**
	 * Shared by all instances of this class; the constructor sets its zone to GMT, so that zone
	 * applies once any instance has been built.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
	private UUID ticketId;
	private Long convRev;
	private TktStringFields tktStringFields;
	private TktNumberFields tktNumberFields;
	private TktDateFields tktDateFields;
	private TktTimeDateFields tktTimeDateFields;

	public TicketFieldList() {
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public void setTicketId(UUID ticketIdValue) {
		this.ticketId = ticketIdValue;
	}

	public UUID getTicketId() {
		return this.ticketId;
	}

	public void setConvRev(Long convRevValue) {
		this.convRev = convRevValue;
	}

	public Long getConvRev() {
		return this.convRev;
	}

	public void setTktStringFields(TktStringFields tktStringFieldsValue) {
		this.tktStringFields = tktStringFieldsValue;
	}

	public TktStringFields getTktStringFields()
	{
		return this.tktStringFields;
	}

	public void setTktNumberFields(TktNumberFields tktNumberFieldsValue) {
		this.tktNumberFields = tktNumberFieldsValue;
	}

	public TktNumberFields getTktNumberFields()
	{
		return this.tktNumberFields;
	}

	public void setTktDateFields(TktDateFields tktDateFieldsValue) {
		this.tktDateFields = tktDateFieldsValue;
	}

	public TktDateFields getTktDateFields()
	{
		return this.tktDateFields;
	}

	public void setTktTimeDateFields(TktTimeDateFields tktTimeDateFieldsValue) {
		this.tktTimeDateFields = tktTimeDateFieldsValue;
	}

	public TktTimeDateFields getTktTimeDateFields()
	{
		return this.tktTimeDateFields;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(128);
		sb.append("<fieldList>");
		sb.append("<property name=\"TicketId\" value=\"");
		// %s renders a null identifier as the text null, giving value="null" rather than leaving
		// the element out.
		sb.append(String.format("%s", this.getTicketId()));
		sb.append("\" />");
		sb.append("<property name=\"ConvRev\" value=\"");
		sb.append(String.format("%s", this.getConvRev()));
		sb.append("\" />");
		// Each group is appended through its own toString; an unset group adds the text null
		// between the surrounding elements.
		sb.append(this.getTktStringFields());
		sb.append(this.getTktNumberFields());
		sb.append(this.getTktDateFields());
		sb.append(this.getTktTimeDateFields());
		sb.append("</fieldList>");
		return sb.toString();
	}

	/**
	 * Returns null for a null date, otherwise the date in the shared GMT pattern of weekday,
	 * month, day, time, zone and year.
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
	 * An unset group counts as complete, and the result is false as soon as a present group
	 * reports incomplete. A ticket with all four groups null is therefore complete.
	 */
	public boolean isComplete() {
		if (this.tktStringFields != null && !tktStringFields.isComplete()) { return false; }
		if (this.tktNumberFields != null && !tktNumberFields.isComplete()) { return false; }
		if (this.tktDateFields != null && !tktDateFields.isComplete()) { return false; }
		if (this.tktTimeDateFields != null && !tktTimeDateFields.isComplete()) { return false; }
		return true;
		
	}
}
