package com.mibevo.core.busutils;

/**
 * A tenor by its market name: TODAY, TOM, SPOT, 1W..3W, 1M..11M, 1Y, or BROKEN for any other date.
 */
public class GeneralTenor {

    public static final GeneralTenor BROKEN = new GeneralTenor("BROKEN");

    private final String name;

    public GeneralTenor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
