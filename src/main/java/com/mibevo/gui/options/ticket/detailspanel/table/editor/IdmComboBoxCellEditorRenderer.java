/*
 * IDM names are drawn in two places by this class: inside the table cell and in the combo
 * drop-down. A single shared instance delegates to two inner renderers and then changes their
 * text. In the table it removes the "(D) " marker. In the list, the item equal to the list's first
 * entry gets a superscript "d" prefix, and other items get a blank superscript so the text lines
 * up.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.OptionsGuiConst;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableModel;
import com.mibevo.gui.trading.laf.GuiFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

public class IdmComboBoxCellEditorRenderer extends OptionsTableCellRenderer implements ListCellRenderer
{

	private static final long serialVersionUID = 1L;

	protected OptionsTicketModel ticketModel;
	protected OptionsTableModel tblModel;
	protected TicketOrderData orderData;

	/**
	 * Both inner renderers return themselves as the component, so each is reused for every call.
	 */
	private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
	private OptionsTableCellRenderer tableRenderer = new OptionsTableCellRenderer();

	private static IdmComboBoxCellEditorRenderer cellRenderer = null;

	public static IdmComboBoxCellEditorRenderer getInstance()
	{
		if (cellRenderer == null) {
			cellRenderer = new IdmComboBoxCellEditorRenderer();
		}
		return cellRenderer;
	}

	/**
	 * Table cells strip every "(D) " from the text, for example "(D) ABC" becomes "ABC". Text
	 * without the marker keeps the delegate's rendering.
	 */
	private void configureRenderer(JLabel renderer, Object value)
	{
		if (value != null) {
			String text = value.toString();
			if (text.contains("(D) ")) {
				renderer.setText(text.replace("(D) ", ""));
			}
		}
	}

	private void configureRenderer(JLabel renderer, Object value, boolean isSelected, JList list)
	{
		// Only String values are restyled; any other value keeps the text set by
		// DefaultListCellRenderer.
		if (value != null && value instanceof String) {
			String text = value.toString();
			StringBuffer stringBuffer = new StringBuffer(0);
			// The comparison ignores case. With the model ["ABC","XYZ"] and value "abc", the text
			// becomes "<html>(<sup>d</sup>) abc</html>", while "XYZ" becomes "<html> <sup> </sup>
			// XYZ</html>".
			if (text != null && list != null && list.getModel() != null && list.getModel().getSize() > 0
					&& ((String) (list.getModel()).getElementAt(0)).equalsIgnoreCase(value.toString())) {

				stringBuffer.append("<html>(<sup>d</sup>) ").append(text).append("</html>");
			} else {
				stringBuffer.append("<html> <sup> </sup>  ").append(text).append("</html>");
			}
			renderer.setText(stringBuffer.toString());
			renderer.setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
			renderer.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

			// The foreground is blue in both branches. A white background is forced only on
			// unselected rows, so selected rows keep the background from the list's selection
			// colours.
			if (isSelected) {
				renderer.setForeground(GuiFactory.SYSTEM_BLUE);
			} else {
				renderer.setBackground(Color.white);
				renderer.setForeground(GuiFactory.SYSTEM_BLUE);
			}
			// The border field comes from OptionsTableCellRenderer.
			renderer.setBorder(border);
		}
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		listRenderer = (DefaultListCellRenderer) listRenderer.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);
		this.configureRenderer(listRenderer, value, isSelected, list);

		return listRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		tableRenderer = (OptionsTableCellRenderer) tableRenderer.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		this.configureRenderer(tableRenderer, value);

		return tableRenderer;
	}

}
