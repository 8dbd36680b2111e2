/*
 * Carries a numeric security key plus a spot-day count, three per-day weekend flags and a cutoff
 * string. All of them are boxed types, so each can stay unset. toString writes them as a fieldList
 * with Security as the mapkey and the rest as properties in the order they are declared.
 * isComplete accepts any combination of values.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class SecuritiesFieldList {
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    // FIELDS SECTION
	private Long security;
	private Long spotDays;
	/**
	 * The three weekend flags are independent Boolean objects, so each day can be true, false or
	 * null, and nothing ties them together; all three may be true at once.
	 */
	private Boolean isWeekendFri;
	private Boolean isWeekendSat;
	private Boolean isWeekendSun;
	/**
	 * Kept as free text. toString prints it unchanged, and no parsing or format check happens in
	 * this class.
	 */
	private String cutoff;

    // PUBLIC METHODS SECTION
    public SecuritiesFieldList() {

        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void setSpotDays(Long spotDaysValue) {
        this.spotDays = spotDaysValue;
    };

    public Long getSpotDays() {
        return this.spotDays;
    };

    public void setIsWeekendFri(Boolean isWeekendFriValue) {
        this.isWeekendFri = isWeekendFriValue;
    };

    public Boolean getIsWeekendFri() {
        return this.isWeekendFri;
    };

    public void setIsWeekendSat(Boolean isWeekendSatValue) {
        this.isWeekendSat = isWeekendSatValue;
    };

    public Boolean getIsWeekendSat() {
        return this.isWeekendSat;
    };

    public void setIsWeekendSun(Boolean isWeekendSunValue) {
        this.isWeekendSun = isWeekendSunValue;
    };

    public Boolean getIsWeekendSun() {
        return this.isWeekendSun;
    };

    public void setCutoff(String cutoffValue) {
        this.cutoff = cutoffValue;
    };

    public String getCutoff() {
        return this.cutoff;
    };

    public String toString() {

        StringBuilder sb = new StringBuilder(128);
        sb.append("<fieldList>");
        sb.append("<mapkey name=\"Security\" value=\"");
        // Example trace: security 7, spotDays 2, isWeekendSat and isWeekendSun true, with
        // isWeekendFri and cutoff unset, gives value="7", value="2", then IsWeekendFri
        // value="null", IsWeekendSat value="true", IsWeekendSun value="true" and Cutoff
        // value="null".
        sb.append(String.format("%s", getSecurity()));
        sb.append("\" />");
        sb.append("<property name=\"SpotDays\" value=\"");
        sb.append(String.format("%s", getSpotDays()));
        sb.append("\" />");
        sb.append("<property name=\"IsWeekendFri\" value=\"");
        sb.append(String.format("%s", getIsWeekendFri()));
        sb.append("\" />");
        sb.append("<property name=\"IsWeekendSat\" value=\"");
        sb.append(String.format("%s", getIsWeekendSat()));
        sb.append("\" />");
        sb.append("<property name=\"IsWeekendSun\" value=\"");
        sb.append(String.format("%s", getIsWeekendSun()));
        sb.append("\" />");
        sb.append("<property name=\"Cutoff\" value=\"");
        sb.append(String.format("%s", getCutoff()));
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
     * Returns true regardless of which fields are null, so the missing Friday flag or cutoff in
     * the trace above does not make the list incomplete.
     */
    public boolean isComplete() {
        return true;
    }

	public Long getSecurity() {
		return security;
	}

	public void setSecurity(Long value) {
		this.security = value;
	}
}
