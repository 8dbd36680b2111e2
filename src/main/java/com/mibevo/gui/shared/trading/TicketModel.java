package com.mibevo.gui.shared.trading;

/**
 * The model of an order ticket another screen opened, and the choices its fields offer.
 */
public class TicketModel {

    public static final String[] YES_NO_OPTIONS = {"", "Y", "N"};
    public static final String[] YES_NO_OPTIONS_NO_BLANK = {"Y", "N"};
}
