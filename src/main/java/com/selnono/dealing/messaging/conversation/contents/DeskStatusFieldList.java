package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class models an DeskStatus.
 *
 */
public final class DeskStatusFieldList {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  private String deskId;
  /**
   * Each Boolean flag has three states: true, false, and null when the status did not carry it.
   * Callers that unbox these must allow for null.
   */
  private Boolean isSignedOn;
  private String answerback;
  private Boolean isAutoReplyEnabled;
  private Boolean isSignOnPasswordRequired;
  private Boolean isSignOffPasswordRequired;
  /**
   * Nothing here ties the salt to the two password flags. The setters accept any combination, such
   * as a salt with both flags false, or a flag set with no salt.
   */
  private String passwordSalt;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public DeskStatusFieldList() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * The address id of the desk.
   *
   * @param deskIdValue The  value to be set
   */
  public void setDeskId(String deskIdValue) {
    deskId = deskIdValue;
  }

  /**
   * Returns the DeskId
   *
   * @return string DeskId
   */
  public String getDeskId() {
    return deskId;
  }

  /**
   * The current sign-on state of the desk.
   *
   * @param isSignedOnValue The  value to be set
   */
  public void setIsSignedOn(Boolean isSignedOnValue) {
    isSignedOn = isSignedOnValue;
  }

  /**
   * Returns the IsSignedOn
   *
   * @return Boolean IsSignedOn
   */
  public Boolean getIsSignedOn() {
    return isSignedOn;
  }

  /**
   * If the desk is signed on, this contains the answerback allocated to the desk.
   *
   * @param answerbackValue The  value to be set
   */
  public void setAnswerback(String answerbackValue) {
    // Stored whatever the sign-on state, because the setter does not look at isSignedOn.
    answerback = answerbackValue;
  }

  /**
   * Returns the Answerback
   *
   * @return string Answerback value
   */
  public String getAnswerback() {
    return answerback;
  }

  /**
   * Set to True if autoreply is enabled for the desk.
   *
   * @param isAutoReplyEnabledValue The  value to be set
   */
  public void setIsAutoReplyEnabled(Boolean isAutoReplyEnabledValue) {
    isAutoReplyEnabled = isAutoReplyEnabledValue;
  }

  /**
   * Returns the IsAutoReplyEnabled
   *
   * @return Boolean IsAutoReplyEnabled
   */
  public Boolean getIsAutoReplyEnabled() {
    return isAutoReplyEnabled;
  }

  /**
   * If set, signing on requires the password based on the passwordSalt
   *
   * @param isSignOnPasswordRequiredValue The  value to be set
   */
  public void setIsSignOnPasswordRequired(Boolean isSignOnPasswordRequiredValue) {
    isSignOnPasswordRequired = isSignOnPasswordRequiredValue;
  }

  /**
   * Returns the IsSignOnPasswordRequired
   *
   * @return Boolean IsSignOnPasswordRequired
   */
  public Boolean getIsSignOnPasswordRequired() {
    return isSignOnPasswordRequired;
  }

  /**
   * If set, signing off requires the password based on the passwordSalt
   *
   * @param isSignOffPasswordRequiredValue The  value to be set
   */
  public void setIsSignOffPasswordRequired(Boolean isSignOffPasswordRequiredValue) {
    isSignOffPasswordRequired = isSignOffPasswordRequiredValue;
  }

  /**
   * Returns the IsSignOffPasswordRequired
   *
   * @return Boolean IsSignOffPasswordRequired
   */
  public Boolean getIsSignOffPasswordRequired() {
    return isSignOffPasswordRequired;
  }

  /**
   * The password salt for a signOnPassword (if IsSignOnPasswordRequired is True) or a signOffPassword (if IsSignOffPasswordRequired is True).
   *
   * @param passwordSaltValue The  value to be set
   */
  public void setPasswordSalt(String passwordSaltValue) {
    passwordSalt = passwordSaltValue;
  }

  /**
   * Returns the PasswordSalt
   *
   * @return string PasswordSalt
   */
  public String getPasswordSalt() {
    return passwordSalt;
  }

  /**
   * textualize.
   *
   * @return  String representation of DeskStatusFieldList
   */
  @Override
  public String toString() {
    // All seven fields are written in declaration order, each present even when unset. A null
    // value appears as value="null".
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    sb.append("<property name=\"DeskId\" value=\"");
    sb.append(String.format("%s", getDeskId()));
    sb.append("\" />");
    sb.append("<property name=\"IsSignedOn\" value=\"");
    sb.append(String.format("%s", getIsSignedOn()));
    sb.append("\" />");
    sb.append("<property name=\"Answerback\" value=\"");
    sb.append(String.format("%s", getAnswerback()));
    sb.append("\" />");
    sb.append("<property name=\"IsAutoReplyEnabled\" value=\"");
    sb.append(String.format("%s", getIsAutoReplyEnabled()));
    sb.append("\" />");
    sb.append("<property name=\"IsSignOnPasswordRequired\" value=\"");
    sb.append(String.format("%s", getIsSignOnPasswordRequired()));
    sb.append("\" />");
    sb.append("<property name=\"IsSignOffPasswordRequired\" value=\"");
    sb.append(String.format("%s", getIsSignOffPasswordRequired()));
    sb.append("\" />");
    sb.append("<property name=\"PasswordSalt\" value=\"");
    sb.append(String.format("%s", getPasswordSalt()));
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
    // A desk status has no nested streamed data, so it is always complete.
    return true;
  }
}
