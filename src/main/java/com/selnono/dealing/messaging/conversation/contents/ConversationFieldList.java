/*
 * Carries the state of one conversation: call, ticket and text identifiers as UUIDs, revision and
 * counter values as Long, desk, counterparty and dealer strings, a conversation state, a contact
 * start time and a nested ConversationResult. Every field is optional and set through its own
 * setter, so unset values stay null. toString writes each field as a property element inside a
 * fieldList, formatting the start time in GMT and nesting the result as its own element.
 * Completeness is decided by the nested result alone.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.ConversationStateType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public final class ConversationFieldList {
    /**
     * Static, so every instance shares one formatter. Each constructor call resets its zone to
     * GMT, and formatDateToGMT relies on that zone.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID callId;
    private UUID clientCallId;
    /**
     * Because this is a boxed Long, an unset value stays null and prints as null rather than 0.
     * The same holds for the other Long counters below.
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
     * The only date field, and so the only value that toString passes through formatDateToGMT.
     */
    private Date contactStartDateTime;
    /**
     * The one nested object. It is written as a child element and is the sole input to isComplete.
     */
    private ConversationResult conversationResult;
    private String contactEndedParty;
    private String counterPartyDeskId;
    private String counterPartyName;
    private String dealerId;
    /**
     * Refers to an earlier call by its identifier. Like the other UUIDs, it prints in the standard
     * hyphenated form.
     */
    private UUID prevCallId;
    private Long conversationNumber;
    private Long counterPartyInterruptCount;
    private Long bellCount;

    public ConversationFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setCallId(UUID callIdValue) {
        callId = callIdValue;
    }

    public UUID getCallId() {
        return callId;
    }

    public void setClientCallId(UUID clientCallIdValue) {
        clientCallId = clientCallIdValue;
    }

    public UUID getClientCallId() {
        return clientCallId;
    }

    public void setConvRev(Long convRevValue) {
        convRev = convRevValue;
    }

    public Long getConvRev() {
        return convRev;
    }

    public void setAckRequest(Long ackRequestValue) {
        ackRequest = ackRequestValue;
    }

    public Long getAckRequest() {
        return ackRequest;
    }

    public void setConversationState(ConversationStateType conversationStateValue) {
        conversationState = conversationStateValue;
    }

    public ConversationStateType getConversationState() {
        return conversationState;
    }

    public void setDeskId(String deskIdValue) {
        deskId = deskIdValue;
    }

    public String getDeskId() {
        return deskId;
    }

    public void setDeskSubAddress(String deskSubAddressValue) {
        deskSubAddress = deskSubAddressValue;
    }

    public String getDeskSubAddress() {
        return deskSubAddress;
    }

    public void setInterestMessage(String interestMessageValue) {
        interestMessage = interestMessageValue;
    }

    public String getInterestMessage() {
        return interestMessage;
    }

    public void setConvTextId(UUID convTextIdValue) {
        convTextId = convTextIdValue;
    }

    public UUID getConvTextId() {
        return convTextId;
    }

    public void setTicketId(UUID ticketIdValue) {
        ticketId = ticketIdValue;
    }

    public UUID getTicketId() {
        return ticketId;
    }

    /**
     * The Date is stored by reference, so later changes to the caller's Date object show up here
     * and in toString.
     */
    public void setContactStartDateTime(Date contactStartDateTimeValue) {
        contactStartDateTime = contactStartDateTimeValue;
    }

    public Date getContactStartDateTime() {
        return contactStartDateTime;
    }

    public void setConversationResult(ConversationResult conversationResultValue) {
        conversationResult = conversationResultValue;
    }

    public ConversationResult getConversationResult() {
        return conversationResult;
    }

    public void setContactEndedParty(String contactEndedPartyValue) {
        contactEndedParty = contactEndedPartyValue;
    }

    public String getContactEndedParty() {
        return contactEndedParty;
    }

    public void setCounterPartyDeskId(String counterPartyDeskIdValue) {
        counterPartyDeskId = counterPartyDeskIdValue;
    }

    public String getCounterPartyDeskId() {
        return counterPartyDeskId;
    }

    public void setCounterPartyName(String counterPartyNameValue) {
        counterPartyName = counterPartyNameValue;
    }

    public String getCounterPartyName() {
        return counterPartyName;
    }

    public void setDealerId(String dealerIdValue) {
        dealerId = dealerIdValue;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setPrevCallId(UUID prevCallIdValue) {
        prevCallId = prevCallIdValue;
    }

    public UUID getPrevCallId() {
        return prevCallId;
    }

    public void setConversationNumber(Long conversationNumberValue) {
        conversationNumber = conversationNumberValue;
    }

    public Long getConversationNumber() {
        return conversationNumber;
    }

    public void setCounterPartyInterruptCount(Long counterPartyInterruptCountValue) {
        counterPartyInterruptCount = counterPartyInterruptCountValue;
    }

    public Long getCounterPartyInterruptCount() {
        return counterPartyInterruptCount;
    }

    public void setBellCount(Long bellCountValue) {
        bellCount = bellCountValue;
    }

    public Long getBellCount() {
        return bellCount;
    }

    @Override
    public String toString() {
        // Properties come out in declaration order, each with name and value attributes. Values
        // are inserted as written, and String.format with %s turns null into the text null.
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
        // The value follows the pattern weekday, month, day, time, zone, year, in GMT whatever the
        // default zone. Example: an instant at 14:07:09 UTC prints hour 14 with zone text GMT.
        sb.append("<property name=\"ContactStartDateTime\" value=\"");
        // formatDateToGMT returns null for an unset time, which %s then prints as null, matching
        // the other fields.
        sb.append(String.format("%s", formatDateToGMT(getContactStartDateTime())));
        sb.append("\" />");
        // Unlike the other fields, the result becomes a child element whose content is the
        // result's own toString, so its markup nests here rather than sitting in an attribute.
        sb.append('<').append("ConversationResult").append('>');
        sb.append(String.format("%s", getConversationResult()));
        sb.append("</").append("ConversationResult").append('>');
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
     * Uses the shared static formatter. A null date returns null before format is reached, so an
     * unset start time can be passed in directly.
     */
    private String formatDateToGMT(Date date) {
        if (date == null) {
            return null;
        }
        return dateFormatter.format(date);
    }

    /**
     * Only the nested result decides completeness. A missing result counts as complete, and none
     * of the other fields, including the identifiers, is checked.
     */
    public boolean isComplete() {
        if ((conversationResult != null) && (conversationResult.isComplete() == false)) {
            return false;
        }
        return true;
    }
}
