/*
 * Adds row-type borders and fonts to the shared font-colour rendering of the resting-orders tree
 * table. The superclass renders the cell through the delegate first. This class then adjusts the
 * returned label according to whether the row holds a ticket, an order or an execution, and which
 * model column the cell is in. Ticket and order rows get a top rule, an execution's status is
 * indented, and the average rate is italicised when it is not a provider spot rate.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.ui.utils.FontColorTableCellRenderer;
import com.mibevo.ui.utils.GUIConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ROFontColorTableCellRenderer extends FontColorTableCellRenderer {

	/**
	 * A gray 1-pixel top line over a black one gives ticket rows a heavier 2-pixel rule than order
	 * rows.
	 */
	private Border ticketBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray),
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black));

	private Border orderBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black);

	public ROFontColorTableCellRenderer(TableCellRenderer theDelegate) {
		super(theDelegate);
	}


	public Component getTableCellRendererComponent(JTable theTable,
            Object theValue,
            boolean theIsSelected,
            boolean theHasFocus,
            int theRow,
            int theColumn) {
		Component component = super.getTableCellRendererComponent(
				theTable, theValue, theIsSelected, theHasFocus, theRow, theColumn);

		RestingOrdersTreeTable treeTable = (RestingOrdersTreeTable) theTable;
		Object rowObject = treeTable.getObjectForRow(theRow);
		TableColumn tableColumn = theTable.getColumnModel().getColumn(theColumn);
		// Columns are matched by model index against the column enum's ordinal, so the checks
		// still hold when the user reorders columns.
		int modelIndex = tableColumn.getModelIndex();

		if (component instanceof JLabel) {
			JLabel labelComp = (JLabel) component;
			// The label is reused across cells, so its border and alignment are reset on every
			// call before any row-specific border is set.
			labelComp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			labelComp.setHorizontalAlignment(JLabel.LEFT);
			// Lock and action cells keep the empty border and get no further styling.
			if ((modelIndex) == RestingOrdersTreeTableModel.ColumnName.LOCK.ordinal() ||
                    (modelIndex) == RestingOrdersTreeTableModel.ColumnName.ACTION.ordinal()) {
				// skip the icon at present.
			} else {
				if (rowObject instanceof RestingOrderTicket) {
					labelComp.setBorder(ticketBorder);
                    if (!((RestingOrderTicket)rowObject).isProviderSpotRate()
                            && modelIndex == RestingOrdersTreeTableModel.ColumnName.AVG_RATE.ordinal()) {
                        // Ticket rows use the bold italic font, while order and execution rows use
                        // plain italic.
                        labelComp.setFont(GUIConstants.BLOTTER_ITALIC_FONT_BOLD);
                    }
				} else if (rowObject instanceof RestingOrder) {
					labelComp.setBorder(orderBorder);
                    if (!((RestingOrder)rowObject).isProviderSpotRate()
                            && modelIndex == RestingOrdersTreeTableModel.ColumnName.AVG_RATE.ordinal()) {
                        labelComp.setFont(GUIConstants.BLOTTER_ITALIC_FONT);
                    }
				} else if (rowObject instanceof RestingOrderExecution) {
					if (modelIndex == RestingOrdersTreeTableModel.ColumnName.STATUS.ordinal()) {
						// A 10-pixel left inset indents the execution's status beneath its parent
						// rows.
						labelComp.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
					}
					if (modelIndex == RestingOrdersTreeTableModel.ColumnName.AVG_RATE.ordinal()
						&& !((RestingOrderExecution)rowObject).isProviderSpotRate()) {
						labelComp.setFont(GUIConstants.BLOTTER_ITALIC_FONT);
					}
				}
			}
		}

		return component;
	}


}
