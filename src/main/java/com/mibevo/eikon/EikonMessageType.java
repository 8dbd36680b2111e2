package com.mibevo.eikon;

/**
 * The types of Eikon message. A page names the type by the constant's name.
 */
public enum EikonMessageType {
    /** Events that the application and the pages exchange. */
    GENERIC_EVENTS,
    /** Posted when a browser is disposed, to stop its message delivery. */
    JXBROWSER_CLOSED
}
