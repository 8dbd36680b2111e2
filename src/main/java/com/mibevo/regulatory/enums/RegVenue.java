package com.mibevo.regulatory.enums;

/**
 * The regulatory venue of an order: none, a multilateral trading facility, off venue, or
 * spot (not regulated).
 */
public enum RegVenue {
    BLANK(""),
    MTF("MTF"),
    OffVenue("XOFF"),
    Spot("SPOT");

    private final String name;

    RegVenue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the venue of that name or constant, BLANK for null or an unknown one */
    public static RegVenue getByName(String name) {
        for (RegVenue venue : values()) {
            if (venue.name.equals(name) || venue.name().equals(name)) {
                return venue;
            }
        }
        return BLANK;
    }
}
