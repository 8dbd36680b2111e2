package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.SmallTicketFieldIdType;
import com.selnono.dealing.messaging.TicketFieldStatusType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains the small ticket field details
 */
public final class SmallTicketFieldsFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    /**
     * The property names written by toString spell these with a capital S, as STkt..., matching
     * the getter names rather than the field names.
     */
    private SmallTicketFieldIdType sTktFieldId;
    private TicketFieldStatusType sTktFieldStatus;
    private String sTktDisplayValue;

    /**
     * Every construction resets the shared formatter's zone to GMT.
     */
    public SmallTicketFieldsFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * @param sTktFieldIdValue Small Ticket Field Id to set
     */
    public void setSTktFieldId(SmallTicketFieldIdType sTktFieldIdValue) {
        this.sTktFieldId= sTktFieldIdValue;
    }

    /**
     * @return Small Ticket Field Id 
     */
    public SmallTicketFieldIdType getSTktFieldId() {
        return sTktFieldId;
    }

    /**
     * @param sTktFieldStatusValue Small Ticket Field Status to set
     */
    public void setSTktFieldStatus(TicketFieldStatusType sTktFieldStatusValue) {
        this.sTktFieldStatus= sTktFieldStatusValue;
    }

    /**
     * @return Small Ticket Field Status 
     */
    public TicketFieldStatusType getSTktFieldStatus() {
        return sTktFieldStatus;
    }

    /**
     * @param sTktDisplayValueValue Small Ticket Display Value to set
     */
    public void setSTktDisplayValue(String sTktDisplayValueValue) {
        this.sTktDisplayValue= sTktDisplayValueValue;
    }

    /**
     * @return Small Ticket Display Value 
     */
    public String getSTktDisplayValue() {
        return sTktDisplayValue;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // One self-closing property element per field, in declaration order. A null field prints
        // as the text null.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"STktFieldId\" value=\"");
        sb.append(String.format("%s", getSTktFieldId()));
        sb.append("\" />");
        sb.append("<property name=\"STktFieldStatus\" value=\"");
        sb.append(String.format("%s", getSTktFieldStatus()));
        sb.append("\" />");
        sb.append("<property name=\"STktDisplayValue\" value=\"");
        sb.append(String.format("%s", getSTktDisplayValue()));
        sb.append("\" />");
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
     * @return Always returns true.
     */
    public boolean isComplete() {
        // The fields hold no nested content with its own completeness check, so the result is
        // fixed.
        return true;
        
    }

}
