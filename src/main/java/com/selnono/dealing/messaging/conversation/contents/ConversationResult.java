package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.ReasonCategoryType;
import com.selnono.dealing.messaging.ReasonCodeType;
import com.selnono.dealing.messaging.ReasonSeverityType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class models an ConversationResult field in a ConversationList.
 *
 */
public final class ConversationResult {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  /**
   * All four reason fields may be null when unset. Nothing here requires them to be set together.
   */
  private ReasonSeverityType reasonSeverity;
  private ReasonCategoryType reasonCategory;
  private ReasonCodeType reasonCode;
  private String reasonDetail;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public ConversationResult() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Returns the reason severity
   *
   * @return ReasonSeverityType Reason severity
   */
  public ReasonSeverityType getReasonSeverity() {
    return reasonSeverity;
  }

  /**
   * Sets the reason severity
   *
   * @param reasonSeverityValue The ReasonSeverityType value 
   */
  public void setReasonSeverity(ReasonSeverityType reasonSeverityValue) {
    reasonSeverity = reasonSeverityValue;
  }
  /**
   * Returns the ReasonCategory
   *
   * @return ReasonCategoryType Reason
   */
  public ReasonCategoryType getReasonCategory() {
    return reasonCategory;
  }

  /**
   * Sets the reason category
   *
   * @param reasonCategoryValue  The ReasonCategoryType value to be set
   */
  public void setReasonCategory(ReasonCategoryType reasonCategoryValue) {
   reasonCategory = reasonCategoryValue;
  }

  /**
   * Returns the ReasonCode
   *
   * @return ReasonCodeType Reason Code
   */
  public ReasonCodeType getReasonCode() {
    return reasonCode;
  }

  /**
   * Sets the reason code
   *
   * @param reasonCodeValue The ReasonCodeType value to be set
   */
  public void setReasonCode(ReasonCodeType reasonCodeValue) {
    reasonCode = reasonCodeValue;
  }

  /**
   * Returns the ReasonDetail
   *
   * @return string Reason Details
   */
  public String getReasonDetail() {
    return reasonDetail;
  }

  /**
   * Sets the reason details
   *
   * @param reasonDetailValue The reason detail text to be set
   */
  public void setReasonDetail(String reasonDetailValue) {
    reasonDetail = reasonDetailValue;
  
  }

  /**
   * textualize.
   *
   * @return  String representation of ConversationResult
   */
  @Override
  public String toString() {
    // Emits a bare fieldList with no name of its own. When it sits inside a
    // ConversationListFieldList, the enclosing ConversationResult element supplies the name. Unset
    // fields appear as value="null".
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    sb.append("<property name=\"ReasonSeverity\" value=\"");
    sb.append(String.format("%s", getReasonSeverity()));
    sb.append("\" />");
    sb.append("<property name=\"ReasonCategory\" value=\"");
    sb.append(String.format("%s", getReasonCategory()));
    sb.append("\" />");
    sb.append("<property name=\"ReasonCode\" value=\"");
    sb.append(String.format("%s", getReasonCode()));
    sb.append("\" />");
    sb.append("<property name=\"ReasonDetail\" value=\"");
    sb.append(String.format("%s", getReasonDetail()));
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
    // This result has no nested streamed data, so it is always complete. A
    // ConversationListFieldList holding it is therefore never held back by it.
    return true;
  }
}
