package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.ClientApplicationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Contains the field values of an incoming call.
 */
public final class IncomingCallsListFieldList {
    /**
     * Shared by every instance of this class. The pattern matches the layout of Date.toString, and
     * the zone field prints GMT once the constructor has run.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID callId;
    private String deskId;
    private String deskSubAddress;
    private String interestMessage;
    private String callLetter;
    private Date callStartDateTime;
    private String transactionId;
    private ClientApplicationType clientApplicationType;

    /**
     * Each construction resets the shared formatter's zone to GMT, so CallStartDateTime renders
     * the same whatever the JVM default zone is.
     */
    public IncomingCallsListFieldList() {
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
     * @param interestMessageValue Interest Message to set
     */
    public void setInterestMessage(String interestMessageValue) {
        this.interestMessage= interestMessageValue;
    }

    /**
     * @return Interest Message 
     */
    public String getInterestMessage() {
        return interestMessage;
    }

    /**
     * @param callLetterValue Call letter to set
     */
    public void setCallLetter(String callLetterValue) {
        this.callLetter= callLetterValue;
    }

    /**
     * @return Call letter
     */
    public String getCallLetter() {
        return callLetter;
    }

    /**
     * @param callStartDateTimeValue Call Start Date Time to set
     */
    public void setCallStartDateTime(Date callStartDateTimeValue) {
        this.callStartDateTime= callStartDateTimeValue;
    }

    /**
     * @return Call Start Date Time 
     */
    public Date getCallStartDateTime() {
        return callStartDateTime;
    }

    /**
     * @param transactionIdValue Transaction id to set
     */
    public void setTransactionId(String transactionIdValue) {
        this.transactionId= transactionIdValue;
    }

    /**
     * @return Transaction id 
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @param clientApplicationTypeValue Client application type to set
     */
    public void setClientApplicationType(ClientApplicationType clientApplicationTypeValue) {
        this.clientApplicationType= clientApplicationTypeValue;
    }

    /**
     * @return Client application type 
     */
    public ClientApplicationType getClientApplicationType() {
        return clientApplicationType;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // Writes one self-closing property element per field, in declaration order. A null field
        // prints as the text null, because %s renders a null argument that way.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"CallId\" value=\"");
        sb.append(String.format("%s", getCallId()));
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
        sb.append("<property name=\"CallLetter\" value=\"");
        sb.append(String.format("%s", getCallLetter()));
        sb.append("\" />");
        sb.append("<property name=\"CallStartDateTime\" value=\"");
        // A null start time also prints as null, since formatDateToGMT returns null for it and %s
        // turns that into the text.
        sb.append(String.format("%s", formatDateToGMT(getCallStartDateTime())));
        sb.append("\" />");
        sb.append("<property name=\"TransactionId\" value=\"");
        sb.append(String.format("%s", getTransactionId()));
        sb.append("\" />");
        sb.append("<property name=\"ClientApplicationType\" value=\"");
        sb.append(String.format("%s", getClientApplicationType()));
        sb.append("\" />");
        sb.append("</fieldList>");
        return sb.toString();
    }

    /**
     * Returns null for a null date instead of throwing. Callers depend on %s to render that as
     * null.
     */
    private String formatDateToGMT(Date date) {
        if (date == null) {
            return null;
        }
        return dateFormatter.format(date);
    }

    /**
     * @return Always returns true.
     */
    public boolean isComplete() {
        // No field here holds nested content with its own completeness check, so nothing can make
        // this instance incomplete.
        return true;
        
    }

}
