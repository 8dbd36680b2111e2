/*
 * Holds one miscellaneous fee entry: its type, a BigDecimal amount and a currency string, each
 * mutable and nullable. toString renders the three as <property> tags inside a <fieldList>
 * element. isComplete reports true because the group has no nested child to check.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.MiscFeeType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class stores all the bunched fields of a misc fee group.
 */
public final class MiscFeesGrpMapFieldList
{
	private MiscFeeType miscFeeType;
	private BigDecimal miscFeeAmt;
	private String miscFeeCurr;
	
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public MiscFeesGrpMapFieldList()
    {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setMiscFeeType(final MiscFeeType miscFeeTypeValue)
    {
    	miscFeeType = miscFeeTypeValue;
    }

    public MiscFeeType getMiscFeeType()
    {
    	return miscFeeType;
    }

    public void setMiscFeeAmt(final BigDecimal miscFeeAmtValue)
    {
    	miscFeeAmt = miscFeeAmtValue;
    }

    public BigDecimal getMiscFeeAmt()
    {
    	return miscFeeAmt;
    }

    public void setMiscFeeCurr(final String miscFeeCurrValue)
    {
    	miscFeeCurr = miscFeeCurrValue;
    }

    public String getMiscFeeCurr()
    {
    	return miscFeeCurr;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);

        sb.append("<fieldList>");

		sb.append("<property name=\"MiscFeeType\" value=\"");
		// Each value is the %s text of the getter's result, written verbatim between the quotes; a
		// null field prints as null.
		sb.append(String.format("%s", getMiscFeeType()));
		sb.append("\" />");
		sb.append("<property name=\"MiscFeeAmt\" value=\"");
		// %s on a BigDecimal uses its toString(), so a value parsed from 1E+3 prints as 1E+3
		// rather than 1000.
		sb.append(String.format("%s", getMiscFeeAmt()));
		sb.append("\" />");
		sb.append("<property name=\"MiscFeeCurr\" value=\"");
		sb.append(String.format("%s", getMiscFeeCurr()));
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
     * With no nested group there is nothing that can be incomplete, so any combination of values,
     * nulls included, passes.
     */
    public boolean isComplete()
    {

        return true;
    }
}
