/*
 * Holds one settlement party entry: role, identifier source, identifier and a nested group of
 * settlement sub-parties. toString writes the three scalar values as <property> tags in
 * alphabetical order by name. It then appends the sub-parties group's own text before closing the
 * <fieldList>. isComplete delegates to that sub-parties group.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.SettlPartyIdSource;
import com.selnono.dealing.messaging.SettlPartyRole;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a settlement parties group.
 */
public final class SettlPartiesMapFieldList
{
	private SettlPartyRole settlPartyRole;
	private SettlPartyIdSource settlPartyIdSource;
	/**
	 * A plain string with no format check here; an empty string is stored and printed as is.
	 */
	private String settlPartyId;
	private SettlSubPartiesMap settlSubPartiesMap;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public SettlPartiesMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSettlPartyRole(final SettlPartyRole settlPartyRoleValue)
    {
    	settlPartyRole = settlPartyRoleValue;
    }

    public SettlPartyRole getSettlPartyRole()
    {
    	return settlPartyRole;
    }

    public void setSettlPartyIdSource(final SettlPartyIdSource settlPartyIdSourceValue)
    {
    	settlPartyIdSource = settlPartyIdSourceValue;
    }

    public SettlPartyIdSource getSettlPartyIdSource()
    {
    	return settlPartyIdSource;
    }

    public void setSettlPartyId(final String settlPartyIdValue)
    {
    	settlPartyId = settlPartyIdValue;
    }

    public String getSettlPartyId()
    {
    	return settlPartyId;
    }

    public void setSettlSubPartiesMap(final SettlSubPartiesMap settlSubPartiesMapValue)
    {
    	settlSubPartiesMap = settlSubPartiesMapValue;
    }

    public SettlSubPartiesMap getSettlSubPartiesMap()
    {
    	return settlSubPartiesMap;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		// The output order is Id, IdSource, Role, alphabetical by name, while the fields are
		// declared Role, IdSource, Id. Each value is its %s text, so null prints as null.
		sb.append("<property name=\"SettlPartyId\" value=\"");
		sb.append(String.format("%s", getSettlPartyId()));
		sb.append("\" />");
		sb.append("<property name=\"SettlPartyIdSource\" value=\"");
		sb.append(String.format("%s", getSettlPartyIdSource()));
		sb.append("\" />");
		sb.append("<property name=\"SettlPartyRole\" value=\"");
		sb.append(String.format("%s", getSettlPartyRole()));
		sb.append("\" />");

        // The nested group's text lands inside this <fieldList>, after the properties; a null
        // group appends null.
        sb.append(getSettlSubPartiesMap());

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
        // Only a present sub-parties group that reports incomplete makes this false; with none set
        // the result is true.
        if(this.settlSubPartiesMap != null && !this.settlSubPartiesMap.isComplete())
            return false;

        return true;
    }
}
