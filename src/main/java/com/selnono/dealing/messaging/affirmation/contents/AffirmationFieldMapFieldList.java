package com.selnono.dealing.messaging.affirmation.contents;

import com.selnono.dealing.messaging.AffirmationFieldType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One entry of an affirmation field map: field id, value and suspect flag. It has no mapkey
 * element of its own.
 */
public final class AffirmationFieldMapFieldList
{
	/** published properties */
	private AffirmationFieldType affirmationFieldId;
	private String affirmationFieldValue;
	/**
	 * The flag is a Boolean wrapper, so it has three states: true, false, or unset (null).
	 */
	private Boolean affirmationFieldSuspect;

	/**  formatter for date */
	private static SimpleDateFormat dateFormatter;

	/** use GMT time zone */
	static {
		// One formatter is shared by every instance of this class. Names follow the default
		// locale, and the zone is forced to GMT.
		dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Set property affirmationFieldId 
	 *
	 * This content will be updated
	 *
	 * Affirmation field name.
	 *
	 * @param affirmationFieldIdValue new value
	 */
	public void setAffirmationFieldId(AffirmationFieldType affirmationFieldIdValue)
	{
		affirmationFieldId = affirmationFieldIdValue;
	}
	
	/**
	 * Get the value of the property affirmationFieldId
	 *
	 * This content will be updated
	 *
	 * Affirmation field name.
	 *
	 * @return value of property affirmationFieldId
	 */
	public AffirmationFieldType getAffirmationFieldId()
	{
		return affirmationFieldId;
	}
	
	/**
	 * Set property affirmationFieldValue 
	 *
	 * This content will be updated
	 *
	 * Affirmation field value
	 *
	 * @param affirmationFieldValueValue new value
	 */
	public void setAffirmationFieldValue(String affirmationFieldValueValue)
	{
		// The value is stored exactly as given, with no check. Null and empty strings are both
		// kept.
		affirmationFieldValue = affirmationFieldValueValue;
	}
	
	/**
	 * Get the value of the property affirmationFieldValue
	 *
	 * This content will be updated
	 *
	 * Affirmation field value
	 *
	 * @return value of property affirmationFieldValue
	 */
	public String getAffirmationFieldValue()
	{
		return affirmationFieldValue;
	}
	
	/**
	 * Set property affirmationFieldSuspect 
	 *
	 * This content will be updated
	 *
	 * Affirmation field suspect flag
	 *
	 * @param affirmationFieldSuspectValue new value
	 */
	public void setAffirmationFieldSuspect(Boolean affirmationFieldSuspectValue)
	{
		affirmationFieldSuspect = affirmationFieldSuspectValue;
	}
	
	/**
	 * Get the value of the property affirmationFieldSuspect
	 *
	 * This content will be updated
	 *
	 * Affirmation field suspect flag
	 *
	 * @return value of property affirmationFieldSuspect
	 */
	public Boolean getAffirmationFieldSuspect()
	{
		return affirmationFieldSuspect;
	}
	

	/**
	 * Print the contents of this map field list as a formated XML string
	 *
	 * @see java.lang.Object#toString()
	 *
	 * @return the contents of this map field list as a formated XML string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder(128);
		
		sb.append("<fieldList>");
		sb.append("<property name=\"AffirmationFieldId\" value=\"");
		// Every property element is always written, even when unset. An unset value appears as
		// "null" instead of being left out.
		sb.append( String.format( "%s", getAffirmationFieldId()));
		sb.append("\" />");
		sb.append("<property name=\"AffirmationFieldValue\" value=\"");
		sb.append( String.format( "%s", getAffirmationFieldValue()));
		sb.append("\" />");
		sb.append("<property name=\"AffirmationFieldSuspect\" value=\"");
		// An unset suspect flag prints "null", which is distinct from "false".
		sb.append( String.format( "%s", getAffirmationFieldSuspect()));
		sb.append("\" />");
		
		sb.append("</fieldList>");
		
		return(sb.toString());
	}

	/** Formats the date in GMT; a null date gives null */
	private String formatDateToGMT(Date date)
	{
		if( date == null)
			return(null);
		else
			return( dateFormatter.format( date));
	}
	
	/**
	 * Checks whether this field list is complete.
	 *
	 * @return always true
	 */
	public boolean isComplete()
	{
		// No field here is required, so any combination of values, including all null, counts as
		// complete.
		return true;
	}
	
}
