package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.MultiContactStatusType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Contains the status of all contacts under a multi-call.
 */
public final class MultiDeskContactStatusFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID multiClientCallId;
    private UUID multiContactId;
    private MultiContactStatusType multiContactStatus;
    private MultiContactStatusList multiContactStatusList;

    /**
     * Every construction resets the shared formatter's zone to GMT.
     */
    public MultiDeskContactStatusFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * @param multiClientCallIdValue Multi-Client Call Id to set
     */
    public void setMultiClientCallId(UUID multiClientCallIdValue) {
        this.multiClientCallId= multiClientCallIdValue;
    }

    /**
     * @return Multi-Client Call Id 
     */
    public UUID getMultiClientCallId() {
        return multiClientCallId;
    }

    /**
     * @param multiContactIdValue Multi-Contact Id to set
     */
    public void setMultiContactId(UUID multiContactIdValue) {
        this.multiContactId= multiContactIdValue;
    }

    /**
     * @return Multi-Contact Id 
     */
    public UUID getMultiContactId() {
        return multiContactId;
    }

    /**
     * @param multiContactStatusValue Multi-Contact Status to set
     */
    public void setMultiContactStatus(MultiContactStatusType multiContactStatusValue) {
        this.multiContactStatus= multiContactStatusValue;
    }

    /**
     * @return Multi-Contact Status 
     */
    public MultiContactStatusType getMultiContactStatus() {
        return multiContactStatus;
    }

    /**
     * @param multiContactStatusListValue Multi-Contact Status List to set
     */
    public void setMultiContactStatusList(MultiContactStatusList multiContactStatusListValue) {
        this.multiContactStatusList= multiContactStatusListValue;
    }

    /**
     * @return Multi-Contact Status List 
     */
    public MultiContactStatusList getMultiContactStatusList() {
        return multiContactStatusList;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // The three scalar fields become property elements, followed by the nested status list's
        // own markup.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"MultiClientCallId\" value=\"");
        sb.append(String.format("%s", getMultiClientCallId()));
        sb.append("\" />");
        sb.append("<property name=\"MultiContactId\" value=\"");
        sb.append(String.format("%s", getMultiContactId()));
        sb.append("\" />");
        sb.append("<property name=\"MultiContactStatus\" value=\"");
        sb.append(String.format("%s", getMultiContactStatus()));
        sb.append("\" />");
        // Appended directly, with no property wrapper. A null list appends the text null.
        sb.append(getMultiContactStatusList());
        sb.append("</fieldList>");
        return sb.toString();
    }

    /**
     * Maps a null date to null. Otherwise formats with the shared GMT pattern.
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
        // A missing status list counts as complete. Only a list that is present and reports itself
        // incomplete makes this false.
        if (multiContactStatusList != null && multiContactStatusList.isComplete() == false) {
            return false;
        }
        return true;
    }

}
