package com.mibevo.gui.options.components;

import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.OptionsGuiConst;
import com.mibevo.gui.options.ticket.OptionsTicketModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A combo box of an options ticket with the label shown before it, which shows and hides with it.
 */
public class LabeledComboBox<T> extends JComboBox<T> {

	/**
	 * Wraps a combo box of an options ticket together with its label, which the caller places
	 * through getLabel. The label is set as the box's labelFor and both use the dialog font. A
	 * renderer colours unselected items through getForegroundForRenderer, which a subclass may
	 * override; selected items keep the list's selection colours. setVisible keeps the label's
	 * visibility in step with the box.
	 */
	private static final long serialVersionUID = 1L;

	protected TicketOrderData orderData;
	protected Color defaultFG;
	private final JLabel label;

	public LabeledComboBox(OptionsTicketModel ticketModel, String label) {
		this.orderData = ticketModel.getOrderData();
		this.label = new JLabel(label);
		// Ties the label to the box, so the label's mnemonic and accessible name refer to it.
		this.label.setLabelFor(this);
		this.label.setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		defaultFG = OptionsGuiConst.FOREGROUND;
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Selected items keep the selection foreground the default renderer has already
				// set.
				if (!isSelected) {
					setForeground(getForegroundForRenderer());
				}
				return this;
			}
		});
	}

	public JLabel getLabel() {
		return label;
	}

	/** The colour of the items' text. */
	protected Color getForegroundForRenderer() {
		// The base colour is the ticket foreground taken at construction.
		return defaultFG;
	}

	@Override
	public void setVisible(boolean visible) {
		// The label shows and hides together with the box.
		super.setVisible(visible);
		label.setVisible(visible);
	}
}
