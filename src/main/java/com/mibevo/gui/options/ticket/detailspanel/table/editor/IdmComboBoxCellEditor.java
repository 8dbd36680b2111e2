/*
 * IDM names are edited through a single shared combo-box editor. On each edit the editor fills the
 * list from the order's regulatory venue, its MTF trade capacity and the current value. When
 * editing ends with a value different from the trade's IDM name, the editor writes the value back
 * through modifyDataBasedOnStrategy, recalculates the ticket side, sends an OPTIONS_IDM_CHANGED
 * event and rebuilds the table structure. Incoming OPTIONS_IDM_CHANGED events update the combo
 * selection.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.gui.component.idmname.IdmNameUtils;
import com.mibevo.gui.options.ticket.actions.OptionsTicketChangeListener;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableModel;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

public class IdmComboBoxCellEditor extends OptionsComboBoxCellEditor implements OptionsTicketChangeListener
{

	private static IdmComboBoxCellEditor comboBoxCellEditor = null;
	private static String defaultIDM = null;

	/**
	 * The instance is created on first call, and defaultIDM is looked up once at that time.
	 */
	public static IdmComboBoxCellEditor getInstance()
	{
		if (comboBoxCellEditor == null) {
			comboBoxCellEditor = new IdmComboBoxCellEditor();
			defaultIDM = QtRefPrefDataUtils.getDefaultIdmName(QtRefPrefDataUtils.getSuperUserEntity());
		}
		return comboBoxCellEditor;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column)
	{
		setTable(table, row, column);
		// The list is rebuilt on every edit, so items left over from a previous row never remain.
		comboBox.removeAllItems();

		// A null MTF trade capacity is passed as an empty name.
		IdmNameUtils.populateIdmName(comboBox, orderData.getRegVenue(), (String) value, orderData.getMTFTradeCapacity() == null ? ""
				: orderData.getMTFTradeCapacity().getName(), false, QtRefPrefDataUtils.getSuperUserEntity());

		comboBox.setRenderer(IdmComboBoxCellEditorRenderer.getInstance());

		comboBox.setSelectedItem(value == null ? "" : value.toString());

		setColor((JTextField) comboBox.getEditor().getEditorComponent());
		return comboBox;
	}

	/**
	 * Replaces the items with every IDM name for the super user entity, without filtering by venue
	 * or capacity.
	 */
	private void populateIDMCombobox()
	{
		comboBox.removeAllItems();

		String[] idmNames = IdmNameUtils.getIdmNames(QtRefPrefDataUtils.getSuperUserEntity());
		for (String idm : idmNames) {

			comboBox.addItem(idm);
		}
	}

	@Override
	public Object getCellEditorValue()
	{
		return comboBox.getSelectedItem();
	}

	@Override
	public boolean stopCellEditing()
	{

		// A null selection is compared as "".
		String cellEditorValue = getCellEditorValue() == null ? "" : getCellEditorValue().toString();

		if (!cellEditorValue.equals(optionsTrade.getIDMName())) {

			modifyDataBasedOnStrategy(optionsTrade.getStructureIndex(),

			optionsTrade.getTradeIndex(), OptionTableColumn.IDM, cellEditorValue);

			// Editing is stopped before the ticket recalculates and sends its event, so listeners
			// see the table after the edit has ended.
			fireEditingStopped();
			ticketModel.calculateOptionsSide();

			ticketModel.fireOrderEntryTicketChangedEvent(this, OptionsTicketEventType.OPTIONS_IDM_CHANGED,
					null, cellEditorValue);
			OptionsTableModel model = (OptionsTableModel) table.getModel();

			// A structure change rather than a data change is fired, so the table rebuilds its
			// columns for the new IDM.
			model.fireTableStructureChanged();
			table.repaint();
		}
		else {

			// An unchanged value cancels the edit, so no data is written and no event is sent. The
			// method returns true on both paths.
			fireEditingCanceled();
		}
		return true;
	}

	@Override
	public void onOptionsTicketChanged(Object source, OptionsTicketEventType eventType, Object oldValue,
			Object newValue)
	{
		switch (eventType) {

			case OPTIONS_IDM_CHANGED:
				// A null or non-String new value is ignored, as is every other event type.
				if (newValue instanceof String) {
					comboBox.setSelectedItem((String) newValue);
				}
				break;
		}
	}
}
