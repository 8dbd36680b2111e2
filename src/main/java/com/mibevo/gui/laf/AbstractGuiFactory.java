package com.mibevo.gui.laf;

import java.awt.Font;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Creates the GUI's shared resources.
 */
public abstract class AbstractGuiFactory {

    public static final Font FONT_11PT_ARIAL = new Font("Arial", Font.PLAIN, 11);

    /**
     * @param path the image's class path resource, such as "/images/gif/connector.gif"
     * @return the image, or null when there is no such resource
     */
    public static ImageIcon getImageIcon(String path) {
        URL url = AbstractGuiFactory.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    /** A calendar of the trading day, in the program's zone. */
    public static Calendar getTradingCalendar() {
        return Calendar.getInstance();
    }

    /** A format of trading times with the pattern, in the program's zone. */
    public static DateFormat getTradingDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }
}
