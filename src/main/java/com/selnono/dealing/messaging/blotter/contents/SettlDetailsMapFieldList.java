/*
 * Holds one settlement details entry: an obligation source value and a nested group of settlement
 * parties. toString writes the source as a single <property> tag and appends the parties group's
 * own text inside the same <fieldList> element. isComplete is decided entirely by that parties
 * group.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.SettlObligSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a settlement details group.
 */
public final class SettlDetailsMapFieldList
{
	private SettlObligSource settlObligSource;
	private SettlPartiesMap settlPartiesMap;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public SettlDetailsMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSettlObligSource(final SettlObligSource settlObligSourceValue)
    {
    	settlObligSource = settlObligSourceValue;
    }

    public SettlObligSource getSettlObligSource()
    {
    	return settlObligSource;
    }

    public void setSettlPartiesMap(final SettlPartiesMap settlPartiesMapValue)
    {
    	settlPartiesMap = settlPartiesMapValue;
    }

    public SettlPartiesMap getSettlPartiesMap()
    {
    	return settlPartiesMap;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		sb.append("<property name=\"SettlObligSource\" value=\"");
		sb.append(String.format("%s", getSettlObligSource()));
		sb.append("\" />");

        // Written after the property tag; a null parties group shows up as the literal text null.
        sb.append(getSettlPartiesMap());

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
        // A null parties group counts as complete; a present one must itself report complete.
        if(this.settlPartiesMap != null && !this.settlPartiesMap.isComplete())
            return false;

        return true;
    }
}
