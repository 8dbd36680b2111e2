package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.ContactStatusType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 *  The multi-dimensional status of a call, i.e. contact status and conversation
 *  result.
 */
public final class MultiContactStatusListFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID callId;
    private UUID clientCallId;
    private String deskId;
    private String deskSubAddress;
    private ContactStatusType contactStatus;
    private Date timestamp;
    private ConversationResult conversationResult;

    /**
     * Resets the shared formatter's zone to GMT, so Timestamp is always rendered in GMT.
     */
    public MultiContactStatusListFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * @param callIdValue Call Id to set
     */
    public void setCallId(UUID callIdValue) {
        this.callId= callIdValue;
    }

    /**
     * @return Call Id 
     */
    public UUID getCallId() {
        return callId;
    }

    /**
     * @param clientCallIdValue Client Call Id to set
     */
    public void setClientCallId(UUID clientCallIdValue) {
        this.clientCallId= clientCallIdValue;
    }

    /**
     * @return Client Call Id 
     */
    public UUID getClientCallId() {
        return clientCallId;
    }

    /**
     * @param deskIdValue Desk Id to set
     */
    public void setDeskId(String deskIdValue) {
        this.deskId= deskIdValue;
    }

    /**
     * @return Desk Id 
     */
    public String getDeskId() {
        return deskId;
    }

    /**
     * @param deskSubAddressValue Desk Subaddress to set
     */
    public void setDeskSubAddress(String deskSubAddressValue) {
        this.deskSubAddress= deskSubAddressValue;
    }

    /**
     * @return Desk Subaddress 
     */
    public String getDeskSubAddress() {
        return deskSubAddress;
    }

    /**
     * @param contactStatusValue Contact Status to set
     */
    public void setContactStatus(ContactStatusType contactStatusValue) {
        this.contactStatus= contactStatusValue;
    }

    /**
     * @return Contact Status 
     */
    public ContactStatusType getContactStatus() {
        return contactStatus;
    }

    /**
     * @param timestampValue Timestamp to set
     */
    public void setTimestamp(Date timestampValue) {
        this.timestamp= timestampValue;
    }

    /**
     * @return Timestamp 
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @param conversationResultValue Conversation Result to set
     */
    public void setConversationResult(ConversationResult conversationResultValue) {
        this.conversationResult= conversationResultValue;
    }

    /**
     * @return Conversation Result 
     */
    public ConversationResult getConversationResult() {
        return conversationResult;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // Scalar fields become self-closing property elements in declaration order. A null scalar
        // prints as the text null.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"CallId\" value=\"");
        sb.append(String.format("%s", getCallId()));
        sb.append("\" />");
        sb.append("<property name=\"ClientCallId\" value=\"");
        sb.append(String.format("%s", getClientCallId()));
        sb.append("\" />");
        sb.append("<property name=\"DeskId\" value=\"");
        sb.append(String.format("%s", getDeskId()));
        sb.append("\" />");
        sb.append("<property name=\"DeskSubAddress\" value=\"");
        sb.append(String.format("%s", getDeskSubAddress()));
        sb.append("\" />");
        sb.append("<property name=\"ContactStatus\" value=\"");
        sb.append(String.format("%s", getContactStatus()));
        sb.append("\" />");
        sb.append("<property name=\"Timestamp\" value=\"");
        // A null timestamp prints as null, since formatDateToGMT passes the null through.
        sb.append(String.format("%s", formatDateToGMT(getTimestamp())));
        sb.append("\" />");
        // The result is wrapped in its own element rather than an attribute, so its toString
        // output becomes element content. A null result gives the text null between the tags.
        sb.append("<").append("ConversationResult").append(">");
        sb.append(String.format("%s", getConversationResult()));
        sb.append("</").append("ConversationResult").append(">");
        sb.append("</fieldList>");
        return sb.toString();
    }

    /**
     * Returns null for a null date. Otherwise formats with the shared GMT pattern.
     */
    private String formatDateToGMT(Date date) {
        if (date == null) {
            return null;
        }
        return dateFormatter.format(date);
    }

    /**
     * @return True if this object is complete.
     */
    public boolean isComplete() {
        // A missing conversation result counts as complete. Only a result that is present and
        // reports itself incomplete makes this false.
        if (conversationResult != null && conversationResult.isComplete() == false) {
            return false;
        }
        return true;
    }

}
