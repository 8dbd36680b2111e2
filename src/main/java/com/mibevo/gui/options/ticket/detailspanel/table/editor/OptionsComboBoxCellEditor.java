package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.options.Contract;
import com.mibevo.gui.options.components.OptionsComboBox;
import com.mibevo.gui.options.data.OptionsTrade;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.OptionsGuiConst;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a leg value picked from a list: the strategy, the option type, put or call, the barrier
 * types, the side and the currencies. On stop a changed value goes to the ticket, which applies it
 * to the legs as the strategy has it; a value the ticket refuses keeps the editor open.
 */
public class OptionsComboBoxCellEditor extends AbstractLegAllocationCellEditor {

	private static final long serialVersionUID = 1L;

	private static OptionsComboBoxCellEditor comboBoxCellEditor = null;

	protected OptionsComboBox comboBox = initComboBox();
	protected TicketOrderData orderData;
	protected OptionsTrade optionsTrade;
	protected OptionsTicketModel ticketModel;

	public static OptionsComboBoxCellEditor getInstance() {
		if (comboBoxCellEditor == null) {
			comboBoxCellEditor = new OptionsComboBoxCellEditor();
		}
		return comboBoxCellEditor;
	}

	/** Takes the table, the cell being edited, and the ticket and leg of the table's model. */
	protected void setTable(JTable table, int row, int column) {
		this.table = table;
		this.row = row;
		this.column = column;
		modelIndex = table.convertColumnIndexToModel(column);
		OptionsTableModel model = (OptionsTableModel) table.getModel();
		ticketModel = model.getTicketModel();
		orderData = ticketModel.getOrderData();
		optionsTrade = model.getTrade(table.convertRowIndexToModel(row));
	}

	protected OptionTableColumn getColumn() {
		return OptionTableColumn.values()[modelIndex];
	}

	/** Editing text shows as typed values do: dark on white. */
	protected void setColor(JTextField field) {
		field.setForeground(OptionsGuiConst.FOREGROUND);
		field.setBackground(Color.white);
	}

	/** @return false when the ticket does not take the value */
	protected boolean modifyDataBasedOnStrategy(int structureIndex, int tradeIndex, OptionTableColumn column, String value) {
		return ticketModel.modifyDataBasedOnStrategy(structureIndex, tradeIndex, column, value);
	}

	/** The values the column offers. */
	protected String[] getItems(OptionTableColumn column) {
		List<String> items = new ArrayList<String>();
		switch (column) {
		case STRATEGY:
			return TicketOrderData.STRATEGIES;
		case BUY_SELL:
			return new String[] {BuySell.BUY.getName(), BuySell.SEll.getName()};
		case OPTION_TYPE:
			for (Contract contract : Contract.values()) {
				items.add(contract.getName());
			}
			break;
		case PUT_CALL:
			return new String[] {"Call", "Put"};
		case BARRIER1_TYPE:
		case BARRIER2_TYPE:
			for (BarrierType type : BarrierType.values()) {
				items.add(type.getName());
			}
			break;
		default:
			String[] ccys = orderData.getCcyPair().split("/");
			return ccys;
		}
		return items.toArray(new String[0]);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setTable(table, row, column);
		comboBox.removeAllItems();
		for (String item : getItems(getColumn())) {
			comboBox.addItem(item);
		}
		comboBox.setSelectedItem(value == null ? "" : value.toString());
		setColor((JTextField) comboBox.getEditor().getEditorComponent());
		return comboBox;
	}

	@Override
	public Object getCellEditorValue() {
		return comboBox.getSelectedItem();
	}

	/** The value the cell shows now. */
	protected String getCurrentValue() {
		return String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(row), modelIndex));
	}

	@Override
	public boolean stopCellEditing() {
		String value = getCellEditorValue() == null ? "" : getCellEditorValue().toString();
		if (value.equals(getCurrentValue())) {
			fireEditingCanceled();
			return true;
		}
		if (!modifyDataBasedOnStrategy(optionsTrade.getStructureIndex(), optionsTrade.getTradeIndex(), getColumn(), value)) {
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		fireEditingStopped();
		ticketModel.calculateOptionsSide();
		((OptionsTableModel) table.getModel()).fireTableDataChanged();
		return true;
	}
}
