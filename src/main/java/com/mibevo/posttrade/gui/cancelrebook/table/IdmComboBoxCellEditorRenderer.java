/*
 * Renders IDM names both in the combo box's drop-down list and in the table cell. List entries are
 * wrapped in HTML: the entry equal, ignoring case, to the list's first element gets a superscript
 * d marker, and other String entries get an empty superscript. All list entries use plain Arial 11
 * with a blue foreground. In the table cell, the "(D) " marker is removed from the text. A single
 * lazily created instance is shared.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.trading.laf.GuiFactory;
import com.mibevo.posttrade.gui.cancelrebook.CARConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class IdmComboBoxCellEditorRenderer extends CARTableCellRenderer implements ListCellRenderer {
    public static final Color FOCUS_BACKGROUND = UIManager.getColor("Table.focusCellBackground");
    public static final Color COLOR_ORANGE = new Color(255, 193, 37);
    protected Border border = null;
    protected Border borderPremTotalMod = null;

    /**
     * Delegates that do the base rendering; this class only adjusts their text and colours.
     */
    private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    private CARTableCellRenderer tableRenderer = new CARTableCellRenderer();
    private static IdmComboBoxCellEditorRenderer cellRenderer = null;

    public static IdmComboBoxCellEditorRenderer getInstance() {
        if (cellRenderer == null) {
            cellRenderer = new IdmComboBoxCellEditorRenderer();
        }
        return cellRenderer;
    }

    private void configureRenderer(final JLabel renderer, final Object value) {
        if (value != null) {
            String text = value.toString();
            if (text.contains("(D) ")) {
                renderer.setText(text.replace("(D) ", ""));
            }
        }
    }

    private void configureRenderer(final JLabel renderer, final Object value, final boolean isSelected, final JList list) {
        if (value instanceof String) {
            String text = value.toString();
            StringBuffer stringBuffer = new StringBuffer(0);
            if (text != null && list != null && list.getModel() != null && list.getModel().getSize() > 0 
                    && ((String) list.getModel().getElementAt(0)).equalsIgnoreCase(value.toString())) {
                stringBuffer.append("<html>") 
                .append("(<sup>d</sup>)")
                .append(" ").append(text)
                .append("</html>");
            } else {
                stringBuffer.append("<html>") 
                            .append(" <sup> ").append("</sup> ").append(" ")
                            .append(text)
                            .append("</html>");
            }
            renderer.setText(stringBuffer.toString());
            renderer.setFont(CARConstants.FONT_PLAIN_ARIAL11);
            renderer.setAlignmentX(Component.RIGHT_ALIGNMENT);
            // Selected entries keep the list's selection background and unselected ones get white;
            // both use the system blue foreground.
            if (isSelected) {
                renderer.setForeground(GuiFactory.SYSTEM_BLUE);
            } else {
                renderer.setBackground(Color.white);
                renderer.setForeground(GuiFactory.SYSTEM_BLUE);
            }
        }
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        // DefaultListCellRenderer returns itself, so the same label is reused and then restyled.
        listRenderer = (DefaultListCellRenderer) listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        configureRenderer(listRenderer, value, isSelected, list);
        return listRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        tableRenderer = (CARTableCellRenderer) tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
        // Runs after the base table rendering so its text replaces the rendered one; e.g. "(D)
        // Alpha" becomes "Alpha".
        configureRenderer(tableRenderer, value);
        return tableRenderer;
    }
}
