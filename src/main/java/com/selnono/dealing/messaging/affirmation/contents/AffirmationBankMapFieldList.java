package com.selnono.dealing.messaging.affirmation.contents;

import com.selnono.dealing.messaging.AffirmationBankType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One entry of the affirmation bank map: the bank key plus its field map, written out together by
 * toString.
 */
public final class AffirmationBankMapFieldList
{
	/** The primary map key for this field list. Similar to a primary key in db table */
	private AffirmationBankType affirmationBank;
	

	/** published properties */
	private AffirmationFieldMap affirmationFieldMap;
	

	/**  formatter for date */
	private static SimpleDateFormat dateFormatter;

	/** use GMT time zone */
	static {
		// One formatter is shared by every instance of this class. Weekday and month names follow
		// the default locale, while the zone is fixed to GMT on the next line.
		dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Set property affirmationFieldMap 
	 *
	 * This content will be updated
	 *
	 * Affirmation field values
	 *
	 * @param affirmationFieldMapValue new value
	 */
	public void setAffirmationFieldMap(AffirmationFieldMap affirmationFieldMapValue)
	{
		affirmationFieldMap = affirmationFieldMapValue;
	}
	
	/**
	 * Get the value of the property affirmationFieldMap
	 *
	 * This content will be updated
	 *
	 * Affirmation field values
	 *
	 * @return value of property affirmationFieldMap
	 */
	public AffirmationFieldMap getAffirmationFieldMap()
	{
		return affirmationFieldMap;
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
		sb.append("<mapkey name=\"AffirmationBank\" value=\"");
		// A null key is printed as the text "null", because %s renders null that way.
		sb.append( String.format( "%s", getAffirmationBank()));
		sb.append("\" />");
		
		// append(Object) writes the nested map's own toString, or the text "null" when no map is
		// set.
		sb.append(getAffirmationFieldMap());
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
	 * @return false if the affirmation field map is set and not complete, true otherwise
	 */
	public boolean isComplete()
	{
		// A missing field map counts as complete. This is false only when a map is set and reports
		// itself incomplete.
		if (affirmationFieldMap!= null && !affirmationFieldMap.isComplete()) {
			return false;
		}
		else return true;
	}
	
	/**
	 * Get the key for map AffirmationBankMap
	 *
	 * @return the key for map AffirmationBankMap
	 */
		
	public AffirmationBankType getAffirmationBank()
	{
		return( affirmationBank);
	}
	
	/**
	 * Set the key for the map AffirmationBankMap.
	 *
	 * @param value The value of the key
	 */
	public void setAffirmationBank(AffirmationBankType value)
	{
		affirmationBank = value;
	}
	
}
