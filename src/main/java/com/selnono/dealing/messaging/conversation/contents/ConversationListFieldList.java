package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.ConversationStateType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class models an ConversationList.
 *
 */
public final class ConversationListFieldList {
  /**
   * Shared by every instance of this class, and each constructor call sets its zone to GMT again.
   * Because formatDateToGMT runs on an instance, a constructor has always run first, so output is
   * in GMT whatever the JVM default zone is.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
  private UUID callId;
  private UUID clientCallId;
  /**
   * The Long and UUID fields are boxed, so null means the value was never received; toString
   * renders such a field as value="null".
   */
  private Long convRev;
  private Long ackRequest;
  private ConversationStateType conversationState;
  private String deskId;
  private String deskSubAddress;
  private String interestMessage;
  private UUID convTextId;
  private UUID ticketId;
  /**
   * The only date field in this list, and the only one that toString passes through
   * formatDateToGMT.
   */
  private Date contactStartDateTime;
  /**
   * Nested result. Its completeness decides whether this list is complete.
   */
  private ConversationResult conversationResult;
  private String contactEndedParty;
  private String counterPartyDeskId;
  private String counterPartyName;
  private String dealerId;
  private UUID prevCallId;
  private Long conversationNumber;
  private Long counterPartyInterruptCount;
  private Long bellCount;

  /**
   * Default constructor that initializes object and sets timezone.
   *
   */
  public ConversationListFieldList() {
    // set singleton SimpleDateFormat to a known timezone to guarantee consistency of encoding and decoding
    dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * The call id
   *
   * @param callIdValue The  value to be set
   */
  public void setCallId(UUID callIdValue) {
    callId = callIdValue;
  }

  /**
   * Returns the CallId
   *
   * @return UUID call id
   */
  public UUID getCallId() {
    return callId;
  }

  /**
   * This property holds the Call Id value from the FID header
   *
   * @param clientCallIdValue The  value to be set
   */
  public void setClientCallId(UUID clientCallIdValue) {
    clientCallId = clientCallIdValue;
  }

  /**
   * Returns the ClientCallId
   *
   * @return UUID call id
   */
  public UUID getClientCallId() {
    return clientCallId;
  }

  /**
   * This is the conversation revision value.
   *
   * @param convRevValue The  value to be set
   */
  public void setConvRev(Long convRevValue) {
    convRev = convRevValue;
  }

  /**
   * Returns the ConvRev
   *
   * @return Long conv revision
   */
  public Long getConvRev() {
    return convRev;
  }

  /**
   * This is a request for viewers to re-acknowledge the call subscription.
   *
   * @param ackRequestValue The  value to be set
   */
  public void setAckRequest(Long ackRequestValue) {
    ackRequest = ackRequestValue;
  }

  /**
   * Returns the AckRequest
   *
   * @return Long ack value
   */
  public Long getAckRequest() {
    return ackRequest;
  }

  /**
   * The conversation state is generally sent as part of a conversation message when joining a conversation either on a viewer logging in or a desk joining a conversation.
   *
   * @param conversationStateValue The  value to be set
   */
  public void setConversationState(ConversationStateType conversationStateValue) {
    conversationState = conversationStateValue;
  }

  /**
   * Returns the ConversationState
   *
   * @return ConversationStateType the last known status of the conversation
   */
  public ConversationStateType getConversationState() {
    return conversationState;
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
   * @return string desk id address
   */
  public String getDeskId() {
    return deskId;
  }

  /**
   * The sub-address of the desk.
   *
   * @param deskSubAddressValue The  value to be set
   */
  public void setDeskSubAddress(String deskSubAddressValue) {
    deskSubAddress = deskSubAddressValue;
  }

  /**
   * Returns the DeskSubAddress
   *
   * @return string desk address
   */
  public String getDeskSubAddress() {
    return deskSubAddress;
  }

  /**
   * Interest messages are conversation messages that don’t carry a conversation text ID. They normally apply to a desk that is in a signed off state. They allow a desk that isn’t generally in a position to actively participate in conversations to register an interest in them if they become active in future.
   *
   * @param interestMessageValue The  value to be set
   */
  public void setInterestMessage(String interestMessageValue) {
    interestMessage = interestMessageValue;
  }

  /**
   * Returns the InterestMessage
   *
   * @return string InterestMessage
   */
  public String getInterestMessage() {
    return interestMessage;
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
   * The ticket Id may not be known until some way through a conversation or it may be known from the beginning.
   *
   * @param ticketIdValue The  value to be set
   */
  public void setTicketId(UUID ticketIdValue) {
    ticketId = ticketIdValue;
  }

  /**
   * Returns the TicketId
   *
   * @return UUID ticket id
   */
  public UUID getTicketId() {
    return ticketId;
  }

  /**
   * This is the start date and time of the conversation.
   *
   * @param contactStartDateTimeValue The  value to be set
   */
  public void setContactStartDateTime(Date contactStartDateTimeValue) {
    // The Date is stored as passed, not copied. Later changes the caller makes to that Date show
    // up here and in toString.
    contactStartDateTime = contactStartDateTimeValue;
  }

  /**
   * Returns the ContactStartDateTime
   *
   * @return Date contact start date time
   */
  public Date getContactStartDateTime() {
    // Returns the same Date instance held by this object, so changes made through it alter this
    // list.
    return contactStartDateTime;
  }

  /**
   * This is the result of the conversation.
   *
   * @param conversationResultValue The  value to be set
   */
  public void setConversationResult(ConversationResult conversationResultValue) {
    conversationResult = conversationResultValue;
  }

  /**
   * Returns the ConversationResult
   *
   * @return ConversationResult conversation result
   */
  public ConversationResult getConversationResult() {
    return conversationResult;
  }

  /**
   * If there is a conversation result, this property specifies which party ended the conversation (either the local desk in the case of a desk-initiated call or the client application in the case of a client application call, or the remote desk).
   *
   * @param contactEndedPartyValue The  value to be set
   */
  public void setContactEndedParty(String contactEndedPartyValue) {
    contactEndedParty = contactEndedPartyValue;
  }

  /**
   * Returns the ContactEndedParty
   *
   * @return string defining who ended the call
   */
  public String getContactEndedParty() {
    return contactEndedParty;
  }

  /**
   * The desk id of the counter-party.
   *
   * @param counterPartyDeskIdValue The  value to be set
   */
  public void setCounterPartyDeskId(String counterPartyDeskIdValue) {
    counterPartyDeskId = counterPartyDeskIdValue;
  }

  /**
   * Returns the CounterPartyDeskId
   *
   * @return string counterparty desk id
   */
  public String getCounterPartyDeskId() {
    return counterPartyDeskId;
  }

  /**
   * The name of the counter-party
   *
   * @param counterPartyNameValue The  value to be set
   */
  public void setCounterPartyName(String counterPartyNameValue) {
    counterPartyName = counterPartyNameValue;
  }

  /**
   * Returns the CounterPartyName
   *
   * @return string CounterPartyName
   */
  public String getCounterPartyName() {
    return counterPartyName;
  }

  /**
   * The name of the dealer.
   *
   * @param dealerIdValue The  value to be set
   */
  public void setDealerId(String dealerIdValue) {
    dealerId = dealerIdValue;
  }

  /**
   * Returns the DealerId
   *
   * @return string DealerId
   */
  public String getDealerId() {
    return dealerId;
  }

  /**
   * The call id of the previous call.
   *
   * @param prevCallIdValue The  value to be set
   */
  public void setPrevCallId(UUID prevCallIdValue) {
    prevCallId = prevCallIdValue;
  }

  /**
   * Returns the PrevCallId
   *
   * @return UUID PrevCallId
   */
  public UUID getPrevCallId() {
    return prevCallId;
  }

  /**
   * Number that uniquely identifies the conversation
   *
   * @param conversationNumberValue The  value to be set
   */
  public void setConversationNumber(Long conversationNumberValue) {
    conversationNumber = conversationNumberValue;
  }

  /**
   * Returns the ConversationNumber
   *
   * @return Long ConversationNumber
   */
  public Long getConversationNumber() {
    return conversationNumber;
  }

  /**
   * The number of times the counter-party has interrupted this call.
   *
   * @param counterPartyInterruptCountValue The  value to be set
   */
  public void setCounterPartyInterruptCount(Long counterPartyInterruptCountValue) {
    counterPartyInterruptCount = counterPartyInterruptCountValue;
  }

  /**
   * Returns the CounterPartyInterruptCount
   *
   * @return Long count
   */
  public Long getCounterPartyInterruptCount() {
    return counterPartyInterruptCount;
  }

  /**
   * The number of times the desk has rung the bell for this call
   *
   * @param bellCountValue The  value to be set
   */
  public void setBellCount(Long bellCountValue) {
    bellCount = bellCountValue;
  }

  /**
   * Returns the BellCount
   *
   * @return Long Bell Count
   */
  public Long getBellCount() {
    return bellCount;
  }

  /**
   * textualize.
   *
   * @return  String representation of ConversationListFieldList
   */
  @Override
  public String toString() {
    // Fields are written in a fixed order, and each one is present even when null. An unset value
    // appears as the text null.
    StringBuilder sb = new StringBuilder(128);
    sb.append("<fieldList>");
    sb.append("<property name=\"CallId\" value=\"");
    sb.append(String.format("%s", getCallId()));
    sb.append("\" />");
    sb.append("<property name=\"ClientCallId\" value=\"");
    sb.append(String.format("%s", getClientCallId()));
    sb.append("\" />");
    sb.append("<property name=\"ConvRev\" value=\"");
    sb.append(String.format("%s", getConvRev()));
    sb.append("\" />");
    sb.append("<property name=\"AckRequest\" value=\"");
    sb.append(String.format("%s", getAckRequest()));
    sb.append("\" />");
    sb.append("<property name=\"ConversationState\" value=\"");
    sb.append(String.format("%s", getConversationState()));
    sb.append("\" />");
    sb.append("<property name=\"DeskId\" value=\"");
    sb.append(String.format("%s", getDeskId()));
    sb.append("\" />");
    sb.append("<property name=\"DeskSubAddress\" value=\"");
    sb.append(String.format("%s", getDeskSubAddress()));
    sb.append("\" />");
    sb.append("<property name=\"InterestMessage\" value=\"");
    sb.append(String.format("%s", getInterestMessage()));
    sb.append("\" />");
    sb.append("<property name=\"ConvTextId\" value=\"");
    sb.append(String.format("%s", getConvTextId()));
    sb.append("\" />");
    sb.append("<property name=\"TicketId\" value=\"");
    sb.append(String.format("%s", getTicketId()));
    sb.append("\" />");
    sb.append("<property name=\"ContactStartDateTime\" value=\"");
    // Formatted in GMT with the shared pattern. For example, the epoch instant gives Thu Jan 01
    // 00:00:00 GMT 1970. A null date comes back as null, and String.format then writes the text
    // null.
    sb.append(String.format("%s", formatDateToGMT(getContactStartDateTime())));
    sb.append("\" />");
    // The result is written as an element, not as a property attribute. Its body is the result's
    // own toString, which is a nested fieldList; when no result is set, the body is the text null.
    sb.append("<").append("ConversationResult").append(">");
    sb.append(String.format("%s", getConversationResult()));
    sb.append("</").append("ConversationResult").append(">");
    sb.append("<property name=\"ContactEndedParty\" value=\"");
    sb.append(String.format("%s", getContactEndedParty()));
    sb.append("\" />");
    sb.append("<property name=\"CounterPartyDeskId\" value=\"");
    sb.append(String.format("%s", getCounterPartyDeskId()));
    sb.append("\" />");
    sb.append("<property name=\"CounterPartyName\" value=\"");
    sb.append(String.format("%s", getCounterPartyName()));
    sb.append("\" />");
    sb.append("<property name=\"DealerId\" value=\"");
    sb.append(String.format("%s", getDealerId()));
    sb.append("\" />");
    sb.append("<property name=\"PrevCallId\" value=\"");
    sb.append(String.format("%s", getPrevCallId()));
    sb.append("\" />");
    sb.append("<property name=\"ConversationNumber\" value=\"");
    sb.append(String.format("%s", getConversationNumber()));
    sb.append("\" />");
    sb.append("<property name=\"CounterPartyInterruptCount\" value=\"");
    sb.append(String.format("%s", getCounterPartyInterruptCount()));
    sb.append("\" />");
    sb.append("<property name=\"BellCount\" value=\"");
    sb.append(String.format("%s", getBellCount()));
    sb.append("\" />");
    sb.append("</fieldList>");
    return sb.toString();
  }

  /**
   * A null Date returns null here, so the formatter is never handed a null Date.
   */
  private String formatDateToGMT(Date date) {
    if (date == null) {
      return null;
    }
    return dateFormatter.format(date);
  }

  /**
 * Used internally by a streaming data container to determine if all of the 
 * data has been received.  This list is incomplete while its conversation
 * result is incomplete.
 *
 * @return boolean  True when all data is transmitted
 * */

  public boolean isComplete() {
    // A missing result counts as complete. Only a result that is present but reports itself
    // incomplete holds this list back.
    if ((null != conversationResult) && (!conversationResult.isComplete())) {
      return false;
    }
    return true;
  }
}
