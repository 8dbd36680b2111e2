package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * How an order or a CT FIX batch is to be fixed: the fixing provider, the fixing type (series)
 * and its time and time zone.
 */
public class GuiBlotterFixingOrderDetails {

    private final String fixingProvider;
    private final String fixingType;
    private final String fixingTime;
    private final String fixingTimeZone;

    public GuiBlotterFixingOrderDetails(String fixingProvider, String fixingType, String fixingTime, String fixingTimeZone) {
        this.fixingProvider = fixingProvider;
        this.fixingType = fixingType;
        this.fixingTime = fixingTime;
        this.fixingTimeZone = fixingTimeZone;
    }

    public String getFixingProvider() {
        return fixingProvider;
    }

    public String getFixingType() {
        return fixingType;
    }

    /** HH:mm */
    public String getFixingTime() {
        return fixingTime;
    }

    public String getFixingTimeZone() {
        return fixingTimeZone;
    }

    public String toXML() {
        return "<FixingOrderDetails provider=\"" + fixingProvider + "\" type=\"" + fixingType + "\" time=\"" + fixingTime + "\" zone=\""
                + fixingTimeZone + "\"/>";
    }
}
