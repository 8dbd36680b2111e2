/*
 * One active-users entry holding a user id and a dealer id, both optional strings set after
 * construction. toString renders them as two property elements in a fieldList, writing null for an
 * unset value. isComplete always returns true, so within ActiveUsersMap only the count check can
 * make a set incomplete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ActiveUsersMapFieldList {
    /**
     * Shared by all instances. Each constructor call sets its zone to GMT again, so once any
     * instance exists it formats in GMT.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    private String userId;
    private String dealerId;

    public ActiveUsersMapFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setUserId(String userIdValue) {
        userId = userIdValue;
    }

    public String getUserId() {
        return userId;
    }

    public void setDealerId(String dealerIdValue) {
        dealerId = dealerIdValue;
    }

    public String getDealerId() {
        return dealerId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<property name=\"UserId\" value=\"");
        sb.append(String.format("%s", getUserId()));
        sb.append("\" />");
        sb.append("<property name=\"DealerId\" value=\"");
        sb.append(String.format("%s", getDealerId()));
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
