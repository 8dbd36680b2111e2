/*
 * Holds one dealing user's identifiers as plain settable strings and writes them out through
 * toString as a fieldList fragment, with EikonUUID as the mapkey and DealerId, UserId and UserName
 * as properties. No setter checks its input, and isComplete reports true whatever the fields hold.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DealingUsersFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    // FIELDS SECTION
	private String dealerId;
	private String userId;
	private String userName;
	private String eikonUUID;

    // PUBLIC METHODS SECTION
    public DealingUsersFieldList() {

        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setDealerId(String dealerIdValue) {
        this.dealerId = dealerIdValue;
    };

    public String getDealerId() {
        return this.dealerId;
    };

    public void setUserId(String userIdValue) {
        this.userId = userIdValue;
    };

    public String getUserId() {
        return this.userId;
    };

    public void setUserName(String userNameValue) {
        this.userName = userNameValue;
    };

    public String getUserName() {
        return this.userName;
    };

    public String toString() {

        // Each value goes through String.format("%s", ...), so an unset field prints as the text
        // null. For example, eikonUUID "E1", dealerId "D1", userId "U7" and userName unset give
        // <fieldList><mapkey name="EikonUUID" value="E1" /><property name="DealerId" value="D1"
        // /><property name="UserId" value="U7" /><property name="UserName" value="null"
        // /></fieldList>.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<mapkey name=\"EikonUUID\" value=\"");
        sb.append(String.format("%s", getEikonUUID()));
        sb.append("\" />");
        sb.append("<property name=\"DealerId\" value=\"");
        sb.append(String.format("%s", getDealerId()));
        sb.append("\" />");
        sb.append("<property name=\"UserId\" value=\"");
        sb.append(String.format("%s", getUserId()));
        sb.append("\" />");
        sb.append("<property name=\"UserName\" value=\"");
        sb.append(String.format("%s", getUserName()));
        sb.append("\" />");
        sb.append("</fieldList>");
        return sb.toString();
    }

    // PRIVATE METHODS SECTION

    private String formatDateToGMT(Date date) {

        if (date == null) {
            return null;
        } else {
            return dateFormatter.format(date);
        }
    }

    /**
     * Returns true without reading any field, so a list whose values are all null still counts as
     * complete.
     */
    public boolean isComplete() {
        return true;
    }

	public String getEikonUUID() {
		return eikonUUID;
	}

	public void setEikonUUID(String value) {
		this.eikonUUID = value;
	}
}
