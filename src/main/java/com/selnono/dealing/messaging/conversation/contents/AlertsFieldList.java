/*
 * Holds one alert with a type, a priority and free text, each set separately and each allowed to
 * stay null. toString lists the three values as property elements inside a fieldList, and
 * String.format with %s prints a null value as the word null. isComplete always returns true,
 * because no field is treated as required.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.AlertType;
import com.selnono.dealing.messaging.PriorityType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AlertsFieldList {
    /**
     * One formatter serves the whole class, and each constructor call sets its zone to GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    private AlertType alertType;
    private PriorityType priority;
    private String text;

    public AlertsFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setAlertType(AlertType alertTypeValue) {
        alertType = alertTypeValue;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setPriority(PriorityType priorityValue) {
        priority = priorityValue;
    }

    public PriorityType getPriority() {
        return priority;
    }

    public void setText(String textValue) {
        text = textValue;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // The values are inserted as written, in the order alert type, priority, text. The type
        // and priority appear through their own toString.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"AlertType\" value=\"");
        sb.append(String.format("%s", getAlertType()));
        sb.append("\" />");
        sb.append("<property name=\"Priority\" value=\"");
        sb.append(String.format("%s", getPriority()));
        sb.append("\" />");
        sb.append("<property name=\"Text\" value=\"");
        sb.append(String.format("%s", getText()));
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

    public boolean isComplete() {
        return true;
    }
}
