package com.mibevo.ui.utils;

/**
 * Where an order ticket window was opened from, which decides what it does.
 */
public enum CreationSource {
    /** A new order, or the details of an existing one. */
    DOUBLE_CLICK,
    /** An order for requirements of another screen. */
    OFF_REQ_BLOTTER,
    /** A change to a working order. */
    MODIFY_BUTTON,
    /** A new order for what remains of a partly filled ticket. */
    FROM_RESIDUE
}
