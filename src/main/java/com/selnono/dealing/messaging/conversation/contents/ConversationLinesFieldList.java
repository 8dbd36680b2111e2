package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.CounterpartyType;
import com.selnono.dealing.messaging.SystemTextType;
import com.selnono.dealing.messaging.TextType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class models an ConversationLines.
 *
 */
public final class ConversationLinesFieldList {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again.
   * With an English default locale, the epoch instant formats as Thu Jan 01 00:00:00 GMT 1970.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  private CounterpartyType author;
  /**
   * The Boolean flags have three states: true, false, and null when never set.
   */
  private Boolean hasHighlight;
  private Boolean hasDeal;
  private SystemTextType systemText;
  private String text;
  private TextType textType;
  /**
   * Boxed, so a line number that was never set stays null and toString writes value="null".
   */
  private Long lineNumber;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public ConversationLinesFieldList() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * The author of the conversation line.
   *
   * @param authorValue The  value to be set
   */
  public void setAuthor(CounterpartyType authorValue) {
    author = authorValue;
  }

  /**
   * Returns the Author
   *
   * @return The author of the conversation line
   */
  public CounterpartyType getAuthor() {
    return author;
  }

  /**
   * A flag denoting whether a conversation line is highlighted
   *
   * @param hasHighlightValue The  value to be set
   */
  public void setHasHighlight(Boolean hasHighlightValue) {
    hasHighlight = hasHighlightValue;
  }

  /**
   * Returns the HasHighlight
   *
   * @return Boolean determining whether a conversation line is highlighted
   */
  public Boolean getHasHighlight() {
    return hasHighlight;
  }

  /**
   * A flag denoting whether a conversation line contains a deal
   *
   * @param hasDealValue The  value to be set
   */
  public void setHasDeal(Boolean hasDealValue) {
    hasDeal = hasDealValue;
  }

  /**
   * Returns the HasDeal
   *
   * @return Boolean showing whether there is a deal for the conversation line
   */
  public Boolean getHasDeal() {
    return hasDeal;
  }

  /**
   * The text content of the system line
   *
   * @param systemTextValue The  value to be set
   */
  public void setSystemText(SystemTextType systemTextValue) {
    systemText = systemTextValue;
  }

  /**
   * Returns the SystemText
   *
   * @return the text content of the system line
   */
  public SystemTextType getSystemText() {
    return systemText;
  }

  /**
   * The text content of the conversation line
   *
   * @param textValue The  value to be set
   */
  public void setText(String textValue) {
    text = textValue;
  }

  /**
   * Returns the Text
   *
   * @return string showing the text content of the conversation line
   */
  public String getText() {
    return text;
  }

  /**
   * The ‘Text’ is either the text content of a conversation line or the text content of a system line, depending on the context. Specifies the TextType of the text contained within the ‘Text’ property.
   *
   * @param textTypeValue The  value to be set
   */
  public void setTextType(TextType textTypeValue) {
    textType = textTypeValue;
  }

  /**
   * Returns the type of text
   *
   * @return TextType
   */
  public TextType getTextType() {
    return textType;
  }

  /**
   * textualize.
   *
   * @return  String representation of ConversationLinesFieldList
   */
  @Override
  public String toString() {
    // Every field is written whether set or not. String.format("%s", x) turns a null into the text
    // null, so a fresh object gives value="null" for each entry. 128 is only the starting
    // capacity, and the builder grows as needed.
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    // LineNumber is written as a mapkey rather than a property because it is the key of this entry
    // in a map of lines.
    sb.append("<mapkey name=\"LineNumber\" value=\"");
    sb.append(String.format("%s", getLineNumber()));
    sb.append("\" />");
    sb.append("<property name=\"Author\" value=\"");
    sb.append(String.format("%s", getAuthor()));
    sb.append("\" />");
    sb.append("<property name=\"HasHighlight\" value=\"");
    sb.append(String.format("%s", getHasHighlight()));
    sb.append("\" />");
    sb.append("<property name=\"HasDeal\" value=\"");
    sb.append(String.format("%s", getHasDeal()));
    sb.append("\" />");
    sb.append("<property name=\"SystemText\" value=\"");
    sb.append(String.format("%s", getSystemText()));
    sb.append("\" />");
    sb.append("<property name=\"Text\" value=\"");
    sb.append(String.format("%s", getText()));
    sb.append("\" />");
    sb.append("<property name=\"TextType\" value=\"");
    sb.append(String.format("%s", getTextType()));
    sb.append("\" />");
    sb.append("</fieldList>");
    return sb.toString();
  }

  private String formatDateToGMT(Date date) {
    if (date == null) {
      return null;
    }
    return dateFormatter.format(date);
  }

  /**
 * Used internally by a streaming data container to determine if all of the 
 * data has been received.
 *
 * @return boolean  True when all data is transmitted
 * */

  public boolean isComplete() {
    // This list holds no nested streamed data, so it is always complete.
    return true;
  }

  /**
   * Returns the line number used as a Map Key
   *
   * @return Line number
   */
  public Long getLineNumber(){
    return lineNumber;
  }

  /**
   * Sets the line number used as a Map Key
	* @param value the line number for a map entry
   */
  public void setLineNumber(Long value){
	lineNumber = value;
  }
}
