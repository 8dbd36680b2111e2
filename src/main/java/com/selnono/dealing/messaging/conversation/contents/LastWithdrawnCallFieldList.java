package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.CallWithdrawnReasonType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Details of last withdrawn call details data fields.
 */
public final class LastWithdrawnCallFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT
     * after the constructor runs.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID callId;
    private String deskId;
    private String deskSubAddress;
    private String interestMessage;
    /**
     * A Long, not a Date, so toString prints the raw number and never passes it through the GMT
     * formatter.
     */
    private Long callQueuedTime;
    private CallWithdrawnReasonType callWithdrawnReason;
    private String dealerId;

    /**
     * Every construction resets the shared formatter's zone to GMT.
     */
    public LastWithdrawnCallFieldList() {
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
     * @param callQueuedTimeValue Call queued time to set
     */
    public void setCallQueuedTime(Long callQueuedTimeValue) {
        this.callQueuedTime= callQueuedTimeValue;
    }

    /**
     * @return Call queued time
     */
    public Long getCallQueuedTime() {
        return callQueuedTime;
    }

    /**
     * @param callWithdrawnReasonValue Withdrawn Reason to set
     */
    public void setCallWithdrawnReason(CallWithdrawnReasonType callWithdrawnReasonValue) {
        this.callWithdrawnReason= callWithdrawnReasonValue;
    }

    /**
     * @return Withdrawn Reason 
     */
    public CallWithdrawnReasonType getCallWithdrawnReason() {
        return callWithdrawnReason;
    }

    /**
     * @param dealerIdValue Dealer Id to set
     */
    public void setDealerId(String dealerIdValue) {
        this.dealerId= dealerIdValue;
    }

    /**
     * @return Dealer Id 
     */
    public String getDealerId() {
        return dealerId;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // One self-closing property element per field, in declaration order. Null fields,
        // including a null withdrawn reason, print as the text null.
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
        sb.append("<property name=\"CallQueuedTime\" value=\"");
        sb.append(String.format("%s", getCallQueuedTime()));
        sb.append("\" />");
        sb.append("<property name=\"CallWithdrawnReason\" value=\"");
        sb.append(String.format("%s", getCallWithdrawnReason()));
        sb.append("\" />");
        sb.append("<property name=\"DealerId\" value=\"");
        sb.append(String.format("%s", getDealerId()));
        sb.append("\" />");
        sb.append("</fieldList>");
        return sb.toString();
    }

    /**
     * Maps a null date to null. Any other date is formatted with the shared GMT pattern.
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
        // None of the fields holds nested content with its own completeness check, so the result
        // is fixed.
        return true;
        
    }

}
