package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class models an ConversationText.
 *
 */
public final class ConversationTextFieldList {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again
   * before any date is formatted.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  private UUID convTextId;
  private Long convRev;
  private Date lastUpdated;
  /**
   * Nested lines. This list reports itself incomplete while these lines report themselves
   * incomplete.
   */
  private ConversationLines conversationLines;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public ConversationTextFieldList() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * This id performs two functions: it uniquely identifies an instance of a conversation between a client application and a desk, and secondly, it binds the conversation message to its contents, the ConversationText.
   *
   * @param convTextIdValue The  value to be set
   */
  public void setConvTextId(UUID convTextIdValue) {
    convTextId = convTextIdValue;
  }

  /**
   * Returns the ConvTextId
   *
   * @return UUID conversation id
   */
  public UUID getConvTextId() {
    return convTextId;
  }

  /**
   * Each change to the ConversationText is tracked by a revision id, ConvRev. The viewer may use this value to track and audit conversation updates.
   *
   * @param convRevValue The  value to be set
   */
  public void setConvRev(Long convRevValue) {
    convRev = convRevValue;
  }

  /**
   * Returns the ConvRev
   *
   * @return ConvRev the revision value
   */
  public Long getConvRev() {
    return convRev;
  }

  /**
   * This is the date/time of the last update to the ConversationText.
   *
   * @param lastUpdatedValue The  value to be set
   */
  public void setLastUpdated(Date lastUpdatedValue) {
    // The Date is stored as passed, not copied, so later changes the caller makes to it show up
    // here.
    lastUpdated = lastUpdatedValue;
  }

  /**
   * Returns the LastUpdatedValue
   *
   * @return Date last update for the conversation text
   */
  public Date getLastUpdated() {
    return lastUpdated;
  }

  /**
   * This is the conversation lines for the text.
   *
   * @param conversationLinesValue The  value to be set
   */
  public void setConversationLines(ConversationLines conversationLinesValue) {
    conversationLines = conversationLinesValue;
  }

  /**
   * Returns the ConversationLines
   *
   * @return ConversationLines the conversation lines for the text
   */
  public ConversationLines getConversationLines() {
    return conversationLines;
  }

  /**
   * textualize.
   *
   * @return  String representation of ConversationTextFieldList
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    sb.append("<property name=\"ConvTextId\" value=\"");
    sb.append(String.format("%s", getConvTextId()));
    sb.append("\" />");
    sb.append("<property name=\"ConvRev\" value=\"");
    sb.append(String.format("%s", getConvRev()));
    sb.append("\" />");
    sb.append("<property name=\"LastUpdated\" value=\"");
    // Formatted in GMT, for example Thu Jan 01 00:00:00 GMT 1970 for the epoch instant. A null
    // date is written as the text null.
    sb.append(String.format("%s", formatDateToGMT(getLastUpdated())));
    sb.append("\" />");
    // The lines are appended directly, using their own toString and no property wrapper.
    // StringBuilder.append writes the text null when no lines are set.
    sb.append(getConversationLines());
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
 * data has been received.  This list is incomplete while its conversation
 * lines are incomplete.
 *
 * @return boolean  True when all data is transmitted
 * */

  public boolean isComplete() {
    // Missing lines count as complete. Only lines that are present but incomplete make this list
    // incomplete.
    if ((null != conversationLines) && (!conversationLines.isComplete())) {
      return false;
    }
    return true;
  }
}
