package com.mibevo.gui.trading.api.regulatory;

/**
 * The regulatory venue of a requirement as the blotter shows it.
 */
public enum GUIRegVenue {
    BLANK(""),
    NONE("NONE"),
    SPOT("SPOT"),
    MTF("MTF"),
    OffVenue("XOFF"),
    SEF("SEF");

    private final String name;

    GUIRegVenue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the venue of that name or constant, BLANK for null or an unknown one */
    public static GUIRegVenue getRegVenue(String name) {
        for (GUIRegVenue venue : values()) {
            if (venue.name.equals(name) || venue.name().equals(name)) {
                return venue;
            }
        }
        return BLANK;
    }
}
