package com.mibevo.ui.utils;

/**
 * Who holds a ticket's lock, as the logged-in user sees it.
 */
public enum LockedType {
    None,
    LockedByMe,
    LockedByOthers
}
