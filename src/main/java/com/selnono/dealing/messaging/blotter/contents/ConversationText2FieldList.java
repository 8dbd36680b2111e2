/*
 * Holds one conversation text entry: a UUID identifier, a revision number, a last-updated
 * timestamp and nested conversation lines, each set through its own setter. toString renders the
 * three scalar values as <property> tags inside a <fieldList> element, then appends the lines' own
 * text. The timestamp is formatted in GMT through a formatter shared by all instances. isComplete
 * is decided by the nested lines alone.
 */
package com.selnono.dealing.messaging.blotter.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class stores all the bunched fields of a conversation text group.
 */
public final class ConversationText2FieldList
{
	private UUID convTextId;
	private Long convRev;
	private Date lastUpdated;
	private ConversationLines conversationLines;
	
    /**
     * Shared by all instances of this class. For epoch zero it gives Thu Jan 01 00:00:00 GMT 1970,
     * with day and month names in the default locale.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public ConversationText2FieldList()
    {
        // Sets the shared formatter's zone on each construction. formatDateToGMT needs an
        // instance, so GMT is already set before any date is formatted.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setConvTextId(final UUID convTextIdValue)
    {
    	convTextId = convTextIdValue;
    }

    public UUID getConvTextId()
    {
    	return convTextId;
    }

    public void setConvRev(final Long convRevValue)
    {
    	convRev = convRevValue;
    }

    public Long getConvRev()
    {
    	return convRev;
    }

    public void setLastUpdated(final Date lastUpdatedValue)
    {
    	lastUpdated = lastUpdatedValue;
    }

    public Date getLastUpdated()
    {
    	return lastUpdated;
    }

    public void setConversationLines(final ConversationLines conversationLinesValue)
    {
    	conversationLines = conversationLinesValue;
    }

    public ConversationLines getConversationLines()
    {
    	return conversationLines;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		sb.append("<property name=\"ConvTextId\" value=\"");
		sb.append(String.format("%s", getConvTextId()));
		sb.append("\" />");
		sb.append("<property name=\"ConvRev\" value=\"");
		sb.append(String.format("%s", getConvRev()));
		sb.append("\" />");
		sb.append("<property name=\"LastUpdated\" value=\"");
		// A null date comes back as null from formatDateToGMT, and %s then prints it as null.
		sb.append(String.format("%s", formatDateToGMT(getLastUpdated())));
		sb.append("\" />");

        sb.append(getConversationLines());

        sb.append("</fieldList>");

        return sb.toString();
    }

    private String formatDateToGMT(Date date)
    {
        if(date == null)
            return null;
        else
            return dateFormatter.format(date);
    }

    public boolean isComplete()
    {
        // A null lines group counts as complete; only a present group that reports incomplete
        // makes this false.
        if(this.conversationLines != null && !this.conversationLines.isComplete())
            return false;

        return true;
    }
}
