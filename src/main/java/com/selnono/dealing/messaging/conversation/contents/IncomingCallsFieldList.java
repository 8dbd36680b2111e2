package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class models an IncomingCalls.
 *
 */
public final class IncomingCallsFieldList {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again
   * before lastUpdated is formatted.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  private String name;
  private Date lastUpdated;
  private IncomingCallsList incomingCallsList;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public IncomingCallsFieldList() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * The name of the incoming calls list.
   *
   * @param nameValue The  value to be set
   */
  public void setName(String nameValue) {
    name = nameValue;
  }

  /**
   * Returns the Name
   *
   * @return The name of the incoming calls list
   */
  public String getName() {
    return name;
  }

  /**
   * The date when the IncomingCallsList field was last updated.
   *
   * @param lastUpdatedValue The  value to be set
   */
  public void setLastUpdated(Date lastUpdatedValue) {
    // The Date is stored as passed, not copied, so later changes the caller makes to it show up
    // here.
    lastUpdated = lastUpdatedValue;
  }

  /**
   * Returns the LastUpdated
   *
   * @return Date LastUpdated
   */
  public Date getLastUpdated() {
    return lastUpdated;
  }

  /**
   * A list of incoming calls.
   *
   * @param incomingCallsListValue The  value to be set
   */
  public void setIncomingCallsList(IncomingCallsList incomingCallsListValue) {
    incomingCallsList = incomingCallsListValue;
  }

  /**
   * Returns the IncomingCallsList
   *
   * @return IncomingCallsList
   */
  public IncomingCallsList getIncomingCallsList() {
    return incomingCallsList;
  }

  /**
   * textualize.
   *
   * @return  String representation of IncomingCallsFieldList
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    sb.append("<property name=\"Name\" value=\"");
    sb.append(String.format("%s", getName()));
    sb.append("\" />");
    sb.append("<property name=\"LastUpdated\" value=\"");
    // Formatted in GMT with the shared pattern. A null date is written as the text null.
    sb.append(String.format("%s", formatDateToGMT(getLastUpdated())));
    sb.append("\" />");
    // The nested list is appended using its own toString, with no property wrapper around it.
    // StringBuilder.append writes the text null when the list is unset.
    sb.append(getIncomingCallsList());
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
 * data has been received.  This list is incomplete while its incoming calls
 * list is incomplete.
 *
 * @return boolean  True when all data is transmitted
 * */

  public boolean isComplete() {
    // A missing list counts as complete. Only a list that is present but incomplete makes this one
    // incomplete.
    if ((null != incomingCallsList) && (!incomingCallsList.isComplete())) {
      return false;
    }
    return true;
  }
}
