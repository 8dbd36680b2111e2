package com.mibevo.gui.utilities;

import java.awt.Font;

/**
 * The font groups the user may choose for the blotters: a plain and a bold font of one size.
 */
public enum GroupOfFontsBySize {
    SMALL("Small", 11),
    MEDIUM("Medium", 12),
    LARGE("Large", 14),
    FONT_GROUP_ARIAL_OF_SIZE_11("Arial 11", 11),
    FONT_GROUP_ARIAL_OF_SIZE_12("Arial 12", 12),
    FONT_GROUP_ARIAL_OF_SIZE_13("Arial 13", 13);

    private final String displayName;
    private final Font plainFont;

    GroupOfFontsBySize(String displayName, int size) {
        this.displayName = displayName;
        this.plainFont = new Font(name().startsWith("FONT_GROUP_ARIAL") ? "Arial" : Font.SANS_SERIF, Font.PLAIN, size);
    }

    /** @return the group of that name, MEDIUM for an unknown one */
    public static GroupOfFontsBySize fromString(String name) {
        for (GroupOfFontsBySize group : values()) {
            if (group.displayName.equalsIgnoreCase(name) || group.name().equalsIgnoreCase(name)) {
                return group;
            }
        }
        return MEDIUM;
    }

    public Font getPlainFont() {
        return plainFont;
    }

    public Font getBoldFont() {
        return plainFont.deriveFont(Font.BOLD);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
