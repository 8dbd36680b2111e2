/*
 * Holds one side entry: the side value plus two nested groups, settlement details and
 * miscellaneous fees. toString writes the side as a <property> tag, then appends settlement
 * details followed by fees inside the same <fieldList> element. isComplete requires each nested
 * group that is present to be complete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.Side;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a side group.
 */
public final class SideGroupMapFieldList
{
	private Side side;
	private SettlDetailsMap settlDetailsMap;
	private MiscFeesGrpMap miscFeesGrpMap;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public SideGroupMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSide(final Side sideValue)
    {
    	side = sideValue;
    }

    public Side getSide()
    {
    	return side;
    }

    public void setSettlDetailsMap(final SettlDetailsMap settlDetailsMapValue)
    {
    	settlDetailsMap = settlDetailsMapValue;
    }

    public SettlDetailsMap getSettlDetailsMap()
    {
    	return settlDetailsMap;
    }

    public void setMiscFeesGrpMap(final MiscFeesGrpMap miscFeesGrpMapValue)
    {
    	miscFeesGrpMap = miscFeesGrpMapValue;
    }

    public MiscFeesGrpMap getMiscFeesGrpMap()
    {
    	return miscFeesGrpMap;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		sb.append("<property name=\"Side\" value=\"");
		sb.append(String.format("%s", getSide()));
		sb.append("\" />");

        // Settlement details come before fees in the output; if either is null, the text null is
        // appended in its place.
        sb.append(getSettlDetailsMap());
        sb.append(getMiscFeesGrpMap());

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
        // The checks run in order and stop at the first incomplete group. A null group is skipped,
        // so with both null the result is true.
        if(this.settlDetailsMap != null && !this.settlDetailsMap.isComplete())
            return false;
        if(this.miscFeesGrpMap != null && !this.miscFeesGrpMap.isComplete())
            return false;

        return true;
    }
}
