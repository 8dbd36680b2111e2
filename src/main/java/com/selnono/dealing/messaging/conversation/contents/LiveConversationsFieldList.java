package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Field values of the live conversations list.
 */
public final class LiveConversationsFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private String name;
    private Date lastUpdated;
    private ConversationList conversationList;

    /**
     * Resets the shared formatter's zone to GMT, which fixes how LastUpdated is rendered.
     */
    public LiveConversationsFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * @param nameValue Name to set
     */
    public void setName(String nameValue) {
        this.name= nameValue;
    }

    /**
     * @return Name
     */
    public String getName() {
        return name;
    }

    /**
     * @param lastUpdatedValue Last Updated to set
     */
    public void setLastUpdated(Date lastUpdatedValue) {
        this.lastUpdated= lastUpdatedValue;
    }

    /**
     * @return Last Updated 
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @param conversationListValue Conversation List to set
     */
    public void setConversationList(ConversationList conversationListValue) {
        this.conversationList= conversationListValue;
    }

    /**
     * @return Conversation List 
     */
    public ConversationList getConversationList() {
        return conversationList;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"Name\" value=\"");
        sb.append(String.format("%s", getName()));
        sb.append("\" />");
        sb.append("<property name=\"LastUpdated\" value=\"");
        sb.append(String.format("%s", formatDateToGMT(getLastUpdated())));
        sb.append("\" />");
        // The nested list writes its own markup with no property wrapper around it. A null list
        // appends the text null, as StringBuilder.append does for a null reference.
        sb.append(getConversationList());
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
     * @return True if this object is complete.
     */
    public boolean isComplete() {
        // A missing conversation list counts as complete. Only a list that is present and reports
        // itself incomplete makes this false.
        if (conversationList != null && conversationList.isComplete() == false) {
            return false;
        }
        return true;
    }

}
