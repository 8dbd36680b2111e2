/*
 * Wraps one ActiveUsersMap change set in a fieldList element for text output and reports whether
 * that set is complete. The map is supplied after construction. While it is unset, toString writes
 * the text null inside the element and isComplete returns true.
 */
package com.selnono.dealing.messaging.conversation.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ActiveUsersFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    private ActiveUsersMap activeUsersMap;

    public ActiveUsersFieldList() {
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setActiveUsersMap(ActiveUsersMap activeUsersMapValue) {
        activeUsersMap = activeUsersMapValue;
    }

    public ActiveUsersMap getActiveUsersMap() {
        return activeUsersMap;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append(getActiveUsersMap());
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
        // This delegates to the map's own count-and-item check, and an absent map counts as
        // complete rather than missing.
        if ((activeUsersMap != null) && (activeUsersMap.isComplete() == false)) {
            return false;
        }
        return true;
    }
}
