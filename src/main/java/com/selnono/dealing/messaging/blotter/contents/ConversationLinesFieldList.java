package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.CounterpartyType;
import com.selnono.dealing.messaging.SystemTextType;
import com.selnono.dealing.messaging.TextType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One conversation line keyed by lineNumber. The key is printed as a mapkey element ahead of the
 * line's properties.
 */
public final class ConversationLinesFieldList
{
	/** The primary map key for this field list. Similar to a primary key in db table */
	private Long lineNumber;
	

	/** published properties */
	private CounterpartyType author;
	/**
	 * Both flags are Boolean wrappers. Null means not reported and prints "null", not "false".
	 */
	private Boolean hasHighlight;
	private Boolean hasDeal;
	private SystemTextType systemText;
	/**
	 * Any string is stored, including empty or null.
	 */
	private String text;
	private TextType textType;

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
	 * Set property author 
	 *
	 * This content will be updated
	 *
	 * Author of the line
	 *
	 * @param authorValue new value
	 */
	public void setAuthor(CounterpartyType authorValue)
	{
		author = authorValue;
	}
	
	/**
	 * Get the value of the property author
	 *
	 * This content will be updated
	 *
	 * Author of the line
	 *
	 * @return value of property author
	 */
	public CounterpartyType getAuthor()
	{
		return author;
	}
	
	/**
	 * Set property hasHighlight 
	 *
	 * This content will be updated
	 *
	 * Flag from chat system - line has highlight
	 *
	 * @param hasHighlightValue new value
	 */
	public void setHasHighlight(Boolean hasHighlightValue)
	{
		hasHighlight = hasHighlightValue;
	}
	
	/**
	 * Get the value of the property hasHighlight
	 *
	 * This content will be updated
	 *
	 * Flag from chat system - line has highlight
	 *
	 * @return value of property hasHighlight
	 */
	public Boolean getHasHighlight()
	{
		return hasHighlight;
	}
	
	/**
	 * Set property hasDeal 
	 *
	 * This content will be updated
	 *
	 * Flag from chat system - line has deal
	 *
	 * @param hasDealValue new value
	 */
	public void setHasDeal(Boolean hasDealValue)
	{
		hasDeal = hasDealValue;
	}
	
	/**
	 * Get the value of the property hasDeal
	 *
	 * This content will be updated
	 *
	 * Flag from chat system - line has deal
	 *
	 * @return value of property hasDeal
	 */
	public Boolean getHasDeal()
	{
		return hasDeal;
	}
	
	/**
	 * Set property systemText 
	 *
	 * This content will be updated
	 *
	 * Line system text type
	 *
	 * @param systemTextValue new value
	 */
	public void setSystemText(SystemTextType systemTextValue)
	{
		systemText = systemTextValue;
	}
	
	/**
	 * Get the value of the property systemText
	 *
	 * This content will be updated
	 *
	 * Line system text type
	 *
	 * @return value of property systemText
	 */
	public SystemTextType getSystemText()
	{
		return systemText;
	}
	
	/**
	 * Set property text 
	 *
	 * This content will be updated
	 *
	 * Text of the line
	 *
	 * @param textValue new value
	 */
	public void setText(String textValue)
	{
		text = textValue;
	}
	
	/**
	 * Get the value of the property text
	 *
	 * This content will be updated
	 *
	 * Text of the line
	 *
	 * @return value of property text
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * Set property textType 
	 *
	 * This content will be updated
	 *
	 * Line text type
	 *
	 * @param textTypeValue new value
	 */
	public void setTextType(TextType textTypeValue)
	{
		textType = textTypeValue;
	}
	
	/**
	 * Get the value of the property textType
	 *
	 * This content will be updated
	 *
	 * Line text type
	 *
	 * @return value of property textType
	 */
	public TextType getTextType()
	{
		return textType;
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
		// The key is written first and tagged mapkey rather than property, like the other map
		// entry classes.
		sb.append("<mapkey name=\"LineNumber\" value=\"");
		// A missing line number prints "null" as the key value.
		sb.append( String.format( "%s", getLineNumber()));
		sb.append("\" />");
		
		sb.append("<property name=\"Author\" value=\"");
		sb.append( String.format( "%s", getAuthor()));
		sb.append("\" />");
		sb.append("<property name=\"HasHighlight\" value=\"");
		sb.append( String.format( "%s", getHasHighlight()));
		sb.append("\" />");
		sb.append("<property name=\"HasDeal\" value=\"");
		sb.append( String.format( "%s", getHasDeal()));
		sb.append("\" />");
		sb.append("<property name=\"SystemText\" value=\"");
		sb.append( String.format( "%s", getSystemText()));
		sb.append("\" />");
		sb.append("<property name=\"Text\" value=\"");
		// The line text is inserted as given, and %s leaves it unchanged.
		sb.append( String.format( "%s", getText()));
		sb.append("\" />");
		sb.append("<property name=\"TextType\" value=\"");
		sb.append( String.format( "%s", getTextType()));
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
		// Always complete, even when lineNumber or text is unset.
		return true;
	}
	
	/**
	 * Get the key for the LineNumber attribute
	 *
	 * @return the key for the LineNumber attribute
	 */
		
	public Long getLineNumber()
	{
		return lineNumber;
	}
	
	/**
	 * Set the key for the LineNumber attribute.
	 *
	 * @param value The value for the key
	 */
	public void setLineNumber(Long value)
	{
		// Stores the key as given. Null is accepted.
		lineNumber = value;
	}


	
}
