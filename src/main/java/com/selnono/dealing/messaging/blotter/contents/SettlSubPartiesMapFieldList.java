/*
 * Holds one settlement sub-party entry: a sub-identifier string, a suspect flag and a
 * sub-identifier type, each nullable and set independently. toString renders them as <property>
 * tags inside a <fieldList> element. isComplete is fixed at true because this is a leaf with no
 * nested group.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.SettlPartySubIdType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a settlement sub parties group.
 */
public final class SettlSubPartiesMapFieldList
{
	private String settlPartySubId;
	private SettlPartySubIdType settlPartySubIdType;
	/**
	 * Boolean wrapper, so an unset flag is null and prints as null rather than false.
	 */
	private Boolean settlPartySubIdIsSuspect;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public SettlSubPartiesMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSettlPartySubId(final String settlPartySubIdValue)
    {
    	settlPartySubId = settlPartySubIdValue;
    }

    public String getSettlPartySubId()
    {
    	return settlPartySubId;
    }

    public void setSettlPartySubIdIsSuspect(final Boolean settlPartySubIdIsSuspectValue)
    {
    	settlPartySubIdIsSuspect = settlPartySubIdIsSuspectValue;
    }

    public Boolean getSettlPartySubIdIsSuspect()
    {
    	return settlPartySubIdIsSuspect;
    }

    public void setSettlPartySubIdType(final SettlPartySubIdType settlPartySubIdTypeValue)
    {
    	settlPartySubIdType = settlPartySubIdTypeValue;
    }

    public SettlPartySubIdType getSettlPartySubIdType()
    {
    	return settlPartySubIdType;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		// Emitted as SubId, SubIdIsSuspect, SubIdType, alphabetical by name; this matches the
		// setter order but not the field order.
		sb.append("<property name=\"SettlPartySubId\" value=\"");
		sb.append(String.format("%s", getSettlPartySubId()));
		sb.append("\" />");
		sb.append("<property name=\"SettlPartySubIdIsSuspect\" value=\"");
		sb.append(String.format("%s", getSettlPartySubIdIsSuspect()));
		sb.append("\" />");
		sb.append("<property name=\"SettlPartySubIdType\" value=\"");
		sb.append(String.format("%s", getSettlPartySubIdType()));
		sb.append("\" />");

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

    /**
     * There is no child to inspect, so any field values, all null included, give true.
     */
    public boolean isComplete()
    {

        return true;
    }
}
