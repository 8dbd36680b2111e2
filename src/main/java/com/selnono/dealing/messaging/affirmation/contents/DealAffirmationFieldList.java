package com.selnono.dealing.messaging.affirmation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Top-level affirmation content: request id, form status and the bank map, printed as one
 * fieldList.
 */
public final class DealAffirmationFieldList
{
	/**
	 * Declared apart from the published properties, but toString still prints it as RequestId.
	 */
	private Long requestId;
	

	/** published properties */
	private Boolean affirmationFormValid;
	private AffirmationBankMap affirmationBankMap;
	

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
	 * Set property affirmationFormValid 
	 *
	 * This content will be updated
	 *
	 * Defines the affirmation form status
	 *
	 * @param affirmationFormValidValue new value
	 */
	public void setAffirmationFormValid(Boolean affirmationFormValidValue)
	{
		affirmationFormValid = affirmationFormValidValue;
	}
	
	/**
	 * Get the value of the property affirmationFormValid
	 *
	 * This content will be updated
	 *
	 * Defines the affirmation form status
	 *
	 * @return value of property affirmationFormValid
	 */
	public Boolean getAffirmationFormValid()
	{
		return affirmationFormValid;
	}
	
	/**
	 * Set property affirmationBankMap 
	 *
	 * This content will be updated
	 *
	 * Affirmation fields provided by the service
	 *
	 * @param affirmationBankMapValue new value
	 */
	public void setAffirmationBankMap(AffirmationBankMap affirmationBankMapValue)
	{
		affirmationBankMap = affirmationBankMapValue;
	}
	
	/**
	 * Get the value of the property affirmationBankMap
	 *
	 * This content will be updated
	 *
	 * Affirmation fields provided by the service
	 *
	 * @return value of property affirmationBankMap
	 */
	public AffirmationBankMap getAffirmationBankMap()
	{
		return affirmationBankMap;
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
		sb.append("<property name=\"RequestId\" value=\"");
		// A Long prints in plain decimal with no grouping, so 1234567 stays "1234567". An unset id
		// prints "null".
		sb.append( String.format( "%s", getRequestId()));
		sb.append("\" />");
		sb.append("<property name=\"AffirmationFormValid\" value=\"");
		sb.append( String.format( "%s", getAffirmationFormValid()));
		sb.append("\" />");
		
		// The nested map is written after the two properties. With no map set, this writes the
		// text "null".
		sb.append(getAffirmationBankMap());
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
	 * @return false if the affirmation bank map is set and not complete, true otherwise
	 */
	public boolean isComplete()
	{
		// Completeness depends only on the bank map. requestId and affirmationFormValid may be
		// null without making this false.
		if (affirmationBankMap!= null && !affirmationBankMap.isComplete()) {
			return false;
		}
		else return true;
	}
	
	/**
	 * Get the value of the property requestId
	 *
	 * @return value of property requestId
	 */
		
	public Long getRequestId()
	{
		return( requestId);
	}
	
	/**
	 * Set property requestId
	 *
	 * @param value new value
	 */
	public void setRequestId(Long value)
	{
		requestId = value;
	}
	
}
