/*
 * Holds the blotter font group name and the display time zone for the whole process, reached
 * through getInstance. Each setter stores the value, then calls every registered listener on the
 * caller's thread. The copy-on-write list lets a listener add or remove listeners during a
 * notification without a ConcurrentModificationException. The volatile fields let other threads
 * read the latest value.
 */
package com.mibevo.ui.utils;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's blotter preferences: the font group and the time zone of the times shown. The
 * listeners are told of each change.
 */
public final class PreferencesManager {

    private static final PreferencesManager INSTANCE = new PreferencesManager();

    private final List<FontAndTimeZoneChangeListener> listeners = new CopyOnWriteArrayList<FontAndTimeZoneChangeListener>();
    private volatile TimeZone timeZone = TimeZone.getDefault();
    /**
     * Starts as the "Medium" group until setBlotterFont is called.
     */
    private volatile String blotterFont = "Medium";

    private PreferencesManager() {
    }

    public static PreferencesManager getInstance() {
        return INSTANCE;
    }

    public TimeZone getPreferencesTimeZone() {
        return timeZone;
    }

    /**
     * Listeners are told even when the new value equals the old one, and null is stored and passed
     * on as given.
     */
    public void setPreferencesTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        for (FontAndTimeZoneChangeListener listener : listeners) {
            listener.timeZoneChanged(timeZone);
        }
    }

    public String getBlotterFont() {
        return blotterFont;
    }

    public void setBlotterFont(String font) {
        this.blotterFont = font;
        for (FontAndTimeZoneChangeListener listener : listeners) {
            listener.fontChanged(font);
        }
    }

    public void addFontAndTimeZoneChangeListener(FontAndTimeZoneChangeListener listener) {
        listeners.add(listener);
    }

    public void removeFontAndTimeZoneChangeListener(FontAndTimeZoneChangeListener listener) {
        listeners.remove(listener);
    }
}
