/*
 * Cell editors for the options ticket's leg table build on this base class, which supplies the
 * click rule that starts editing, factories for styled amount and combo-box editor components, a
 * helper that checks whether two amounts are both zero, and a shared key listener. The listener
 * reads the table and column fields kept by the editor. It moves between cells with the arrow keys
 * and finishes editing on Enter. Where plain selection cannot move, it sends synthetic Tab or
 * Shift+Tab presses through a java.awt.Robot.
 */
package com.mibevo.gui.options.ticket.detailspanel.table.editor;

import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.components.OptionsAmountField;
import com.mibevo.gui.options.components.OptionsComboBox;
import com.mibevo.gui.options.ticket.OptionsGuiConst;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionsTableConst;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public abstract class AbstractLegAllocationCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * The table's focus highlight border, with one pixel of empty padding on the left and right so
	 * the text does not touch the outline.
	 */
	protected Border tfBorder = BorderFactory.createCompoundBorder(UIManager.getBorder("Table.focusCellHighlightBorder"),
	         new EmptyBorder(0, 1, 0, 1));

	protected JTable table = null;
	protected Robot robot = null;
	protected int row = -1;
	protected int column = -1;
	protected int modelIndex = -1;
	/**
	 * One listener instance is shared by every component that the init methods create, so all of
	 * them move focus in the same way.
	 */
	protected OptionsCellEditorKeyListener keyListener = null;

	public AbstractLegAllocationCellEditor()
	{
		keyListener = new OptionsCellEditorKeyListener();
		// If the Robot cannot be created, the stack trace is printed and robot stays null.
		try {
			robot = new Robot();
		} catch (AWTException ex) {
			ex.printStackTrace();
		}
	}

	public boolean isCellEditable(EventObject event)
	{
		// A mouse click starts editing only on a double or later click, while a keystroke or any
		// other event starts it at once.
		if (event instanceof MouseEvent) {
			return ((MouseEvent) event).getClickCount() >= 2;
		}
		return true;
	}

	public boolean shouldSelectCell(EventObject event)
	{
		return true;
	}

	protected OptionsAmountField initTXAmount()
	{
		OptionsAmountField txAmount = new OptionsAmountField();
		txAmount.addKeyListener(keyListener);

		txAmount.setBorder(tfBorder);
		txAmount.setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		txAmount.setForeground(OptionsGuiConst.FOREGROUND);

		return txAmount;
	}

	protected OptionsComboBox initComboBox()
	{
		OptionsComboBox comboBox = new OptionsComboBox(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		comboBox.getEditor().getEditorComponent().setFont(OptionsGuiConst.FONT_11PT_DIALOG_PLAIN);
		((JTextField) comboBox.getEditor().getEditorComponent()).setBorder(OptionsTableConst.BORDER_TABLE_FOCUS);
		comboBox.getEditor().getEditorComponent().addKeyListener(keyListener);
		return comboBox;
	}

	/**
	 * Returns true only when both amounts are zero and neither is NaN. A non-zero second value
	 * returns false before the string is parsed at all. For example, "0" paired with a zero price
	 * gives true, and "0.5" paired with a zero price gives false.
	 */
	protected boolean isBothValuesZero(String value1, FXAPrice bdValue2)
	{
		if (!bdValue2.isZero()) {

			return false;
		}
		FXAPrice bdValue1 = new FXAPrice(value1,8);
		if (bdValue1.isNaN() || bdValue2.isNaN()) {

			return false;
		}

		return bdValue1.isZero();
	}

	protected class OptionsCellEditorKeyListener extends KeyAdapter
	{

		@Override
		public void keyPressed(KeyEvent e)
		{
			switch (e.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					processLeftKey();
					break;
				case KeyEvent.VK_RIGHT:
					robot.keyPress(KeyEvent.VK_TAB);
					robot.keyRelease(KeyEvent.VK_TAB);
					break;
				case KeyEvent.VK_ENTER:
					processEnterKey();
					break;
			}
		}

		private void processLeftKey()
		{
			// When nothing is selected (-1), the editing row is used instead.
			int row = table.getSelectedRow() == -1 ? table.getEditingRow() : table.getSelectedRow();
			int column = table.getEditingColumn();
			--column;
			// From the first column the index becomes -1, and a Shift+Tab press hands focus
			// backward instead.
			if (column >= 0 && table.isCellEditable(row, column)) {
				table.changeSelection(row, column, true, true);
			} else {
				robot.keyPress(KeyEvent.VK_SHIFT);
				robot.keyPress(KeyEvent.VK_TAB);
				robot.keyRelease(KeyEvent.VK_TAB);
				robot.keyRelease(KeyEvent.VK_SHIFT);
			}
		}

		private void processEnterKey()
		{
			// The row is read before stopCellEditing because stopping the edit may change the
			// table's state. The column comes from the editor's own column field, not from
			// getEditingColumn.
			int row = table.getSelectedRow() == -1 ? table.getEditingRow() : table.getSelectedRow();
			stopCellEditing();
			table.setColumnSelectionInterval(column, column);
			table.setRowSelectionInterval(row, row);
		}

	}

}
