/*
 * Holds one root party entry: role, identifier source, identifier, a suspect flag and a nested
 * group of sub-parties. toString writes the four scalar values as <property> tags, ordered
 * alphabetically by property name rather than by field order. It then appends the sub-parties
 * group's own text before closing the <fieldList>. isComplete delegates to the nested sub-parties
 * group.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.PartyIdSource;
import com.selnono.dealing.messaging.PartyRole;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a root parties group.
 */
public final class RootPartiesMapFieldList
{
	private PartyRole rootPartyRole;
	private PartyIdSource rootPartyIdSource;
	private String rootPartyId;
	/**
	 * A Boolean wrapper, so the flag has three states, and toString prints true, false or null.
	 */
	private Boolean rootPartyIdIsSuspect;
	private RootSubPartiesMap rootSubPartiesMap;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public RootPartiesMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setRootPartyRole(final PartyRole rootPartyRoleValue)
    {
    	rootPartyRole = rootPartyRoleValue;
    }

    public PartyRole getRootPartyRole()
    {
    	return rootPartyRole;
    }

    public void setRootPartyIdSource(final PartyIdSource rootPartyIdSourceValue)
    {
    	rootPartyIdSource = rootPartyIdSourceValue;
    }

    public PartyIdSource getRootPartyIdSource()
    {
    	return rootPartyIdSource;
    }

    public void setRootPartyId(final String rootPartyIdValue)
    {
    	rootPartyId = rootPartyIdValue;
    }

    public String getRootPartyId()
    {
    	return rootPartyId;
    }

    public void setRootPartyIdIsSuspect(final Boolean rootPartyIdIsSuspectValue)
    {
    	rootPartyIdIsSuspect = rootPartyIdIsSuspectValue;
    }

    public Boolean getRootPartyIdIsSuspect()
    {
    	return rootPartyIdIsSuspect;
    }

    public void setRootSubPartiesMap(final RootSubPartiesMap rootSubPartiesMapValue)
    {
    	rootSubPartiesMap = rootSubPartiesMapValue;
    }

    public RootSubPartiesMap getRootSubPartiesMap()
    {
    	return rootSubPartiesMap;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		// Properties are emitted in name order (Id, IdIsSuspect, IdSource, Role), not declaration
		// order; reordering these lines changes the output text.
		sb.append("<property name=\"RootPartyId\" value=\"");
		sb.append(String.format("%s", getRootPartyId()));
		sb.append("\" />");
		sb.append("<property name=\"RootPartyIdIsSuspect\" value=\"");
		sb.append(String.format("%s", getRootPartyIdIsSuspect()));
		sb.append("\" />");
		sb.append("<property name=\"RootPartyIdSource\" value=\"");
		sb.append(String.format("%s", getRootPartyIdSource()));
		sb.append("\" />");
		sb.append("<property name=\"RootPartyRole\" value=\"");
		sb.append(String.format("%s", getRootPartyRole()));
		sb.append("\" />");

        // A null sub-parties group appends the text null inside the element, because
        // StringBuilder.append writes null references that way.
        sb.append(getRootSubPartiesMap());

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
        // Absent sub-parties count as complete; only a present group that reports incomplete makes
        // this entry incomplete.
        if(this.rootSubPartiesMap != null && !this.rootSubPartiesMap.isComplete())
            return false;

        return true;
    }
}
