/*
 * Wraps another table renderer. The wrapped renderer paints the cell first, then its component's
 * font and foreground are overwritten. The fonts start as the GUIConstants blotter fonts and can
 * be swapped through the setters.
 */
package com.mibevo.ui.utils;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a renderer and gives its component the blotter font (bold on selected rows) and the
 * blotter's foreground colour.
 */
public class FontColorTableCellRenderer implements TableCellRenderer {

    private final TableCellRenderer delegate;
    private Font blotterFont = GUIConstants.BLOTTER_FONT;
    private Font blotterFontBold = GUIConstants.BLOTTER_FONT_BOLD;

    public FontColorTableCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Selected rows get the bold font. The foreground is set on every call, so any colour the
        // wrapped renderer chose is replaced.
        component.setFont(isSelected ? blotterFontBold : blotterFont);
        component.setForeground(GUIConstants.BLOTTER_FOREGROUND_COLOR);
        return component;
    }

    /**
     * The plain and bold fonts are set separately. Setting only one leaves the other as it was, so
     * selected and unselected rows can then differ in family or size.
     */
    public void setBlotterFont(Font font) {
        blotterFont = font;
    }

    public void setBlotterFontBold(Font font) {
        blotterFontBold = font;
    }

    public Font getBlotterFont() {
        return blotterFont;
    }
}
