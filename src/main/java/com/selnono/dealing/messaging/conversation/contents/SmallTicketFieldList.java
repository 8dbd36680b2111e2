package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.TicketDealType;
import com.selnono.dealing.messaging.TicketStatusType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Field values of a small ticket.
 */
public final class SmallTicketFieldList {
    /**
     * Shared by every instance. The layout matches Date.toString, with the zone printed as GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss zzz yyyy");
    private UUID ticketId;
    /**
     * A Long, so a missing revision stays null and prints as the text null rather than 0.
     */
    private Long convRev;
    private TicketStatusType ticketStatus;
    private TicketDealType ticketDealType;
    private Date lastUpdated;
    private SmallTicketFields smallTicketFields;

    /**
     * Resets the shared formatter's zone to GMT, which fixes how LastUpdated is rendered.
     */
    public SmallTicketFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * @param ticketIdValue Ticket Id to set
     */
    public void setTicketId(UUID ticketIdValue) {
        this.ticketId= ticketIdValue;
    }

    /**
     * @return Ticket Id 
     */
    public UUID getTicketId() {
        return ticketId;
    }

    /**
     * @param convRevValue Conversation revision number to set
     */
    public void setConvRev(Long convRevValue) {
        this.convRev= convRevValue;
    }

    /**
     * @return Conversation revision number 
     */
    public Long getConvRev() {
        return convRev;
    }

    /**
     * @param ticketStatusValue Ticket Status to set
     */
    public void setTicketStatus(TicketStatusType ticketStatusValue) {
        this.ticketStatus= ticketStatusValue;
    }

    /**
     * @return Ticket Status 
     */
    public TicketStatusType getTicketStatus() {
        return ticketStatus;
    }

    /**
     * @param ticketDealTypeValue Ticket Deal Type to set
     */
    public void setTicketDealType(TicketDealType ticketDealTypeValue) {
        this.ticketDealType= ticketDealTypeValue;
    }

    /**
     * @return Ticket Deal Type 
     */
    public TicketDealType getTicketDealType() {
        return ticketDealType;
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
     * @param smallTicketFieldsValue Small Ticket Fields to set
     */
    public void setSmallTicketFields(SmallTicketFields smallTicketFieldsValue) {
        this.smallTicketFields= smallTicketFieldsValue;
    }

    /**
     * @return Small Ticket Fields 
     */
    public SmallTicketFields getSmallTicketFields() {
        return smallTicketFields;
    }

    /**
     * @return A formatted string representation of this object
     */
    @Override
    public String toString() {
        // Scalar fields become property elements in declaration order, followed by the nested
        // fields' own markup.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"TicketId\" value=\"");
        sb.append(String.format("%s", getTicketId()));
        sb.append("\" />");
        sb.append("<property name=\"ConvRev\" value=\"");
        sb.append(String.format("%s", getConvRev()));
        sb.append("\" />");
        sb.append("<property name=\"TicketStatus\" value=\"");
        sb.append(String.format("%s", getTicketStatus()));
        sb.append("\" />");
        sb.append("<property name=\"TicketDealType\" value=\"");
        sb.append(String.format("%s", getTicketDealType()));
        sb.append("\" />");
        sb.append("<property name=\"LastUpdated\" value=\"");
        // A null LastUpdated prints as null, since formatDateToGMT passes the null through.
        sb.append(String.format("%s", formatDateToGMT(getLastUpdated())));
        sb.append("\" />");
        // Appended directly, with no property wrapper. A null value appends the text null.
        sb.append(getSmallTicketFields());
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
        // Missing small ticket fields count as complete. Only fields that are present and report
        // themselves incomplete make this false.
        if (smallTicketFields != null && smallTicketFields.isComplete() == false) {
            return false;
        }
        return true;
    }

}
