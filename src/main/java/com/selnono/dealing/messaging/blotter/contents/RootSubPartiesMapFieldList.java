/*
 * Holds one root sub-party entry: a sub-identifier string, its type and a suspect flag. Each is
 * set and read independently, and each may be null. toString writes them as <property> tags in
 * alphabetical order by name inside a <fieldList> element. The group nests nothing, so isComplete
 * has no child to consult.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.PartySubIdType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a root sub parties group.
 */
public final class RootSubPartiesMapFieldList
{
	private String rootPartySubId;
	private PartySubIdType rootPartySubIdType;
	/**
	 * Boolean wrapper: when unset it is null, which toString prints as null rather than false.
	 */
	private Boolean rootPartySubIdIsSuspect;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public RootSubPartiesMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setRootPartySubId(final String rootPartySubIdValue)
    {
    	rootPartySubId = rootPartySubIdValue;
    }

    public String getRootPartySubId()
    {
    	return rootPartySubId;
    }

    public void setRootPartySubIdType(final PartySubIdType rootPartySubIdTypeValue)
    {
    	rootPartySubIdType = rootPartySubIdTypeValue;
    }

    public PartySubIdType getRootPartySubIdType()
    {
    	return rootPartySubIdType;
    }

    public void setRootPartySubIdIsSuspect(final Boolean rootPartySubIdIsSuspectValue)
    {
    	rootPartySubIdIsSuspect = rootPartySubIdIsSuspectValue;
    }

    public Boolean getRootPartySubIdIsSuspect()
    {
    	return rootPartySubIdIsSuspect;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		// The order is SubId, SubIdIsSuspect, SubIdType, alphabetical by name rather than field
		// order; the type is printed through its own toString().
		sb.append("<property name=\"RootPartySubId\" value=\"");
		sb.append(String.format("%s", getRootPartySubId()));
		sb.append("\" />");
		sb.append("<property name=\"RootPartySubIdIsSuspect\" value=\"");
		sb.append(String.format("%s", getRootPartySubIdIsSuspect()));
		sb.append("\" />");
		sb.append("<property name=\"RootPartySubIdType\" value=\"");
		sb.append(String.format("%s", getRootPartySubIdType()));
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
     * Returns true for every state, including all fields null, because this leaf has no nested
     * group.
     */
    public boolean isComplete()
    {

        return true;
    }
}
