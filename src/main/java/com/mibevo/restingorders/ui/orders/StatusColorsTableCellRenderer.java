/*
 * Colours table rows by the status of the ticket or order behind them. It lets a wrapped renderer
 * build the cell first and then only replaces the background for selected states.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.states.TicketState;
import com.mibevo.ui.utils.GUIConstants;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class StatusColorsTableCellRenderer extends DefaultTableCellRenderer {

	private TableCellRenderer delegate;
	
	public StatusColorsTableCellRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
		// The delegate supplies the text and default styling, and the background is overridden
		// afterwards.
		Component v = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The table must be a RestingOrdersTreeTable to map the view row to its node; any other
		// table throws ClassCastException.
		RestingOrdersTreeTable rott = (RestingOrdersTreeTable)table;
		Object o = rott.getObjectForRow(row);
		
		if (o instanceof RestingOrderTicket) {
			RestingOrderTicket rot = (RestingOrderTicket)o;
			TicketState state = rot.getStatusEnum();
			
			// Ticket states not listed here keep the delegate's background.
			switch (state) {
				case READY:
				case NEW:
					v.setBackground(GUIConstants.READY_STATUS_BACKGROUND);
					break;
				case SUBMITTED:
				case SUBMITTING:
				case EXECUTING:
				case WORKING:
					v.setBackground(GUIConstants.EXCECUTING_STATUS_BACKGROUND);
					break;
				case DENIED:
				case CANCELED:
					v.setBackground(GUIConstants.DENIED_STATUS_BACKGROUND);
					break;
				case DONE:
					v.setBackground(GUIConstants.DONE_STATUS_BACKGROUND);
					break;
				case FILLED:
				case PARTIALLY_EXECUTED:
					v.setBackground(GUIConstants.FILLING_STATUS_BACKGROUND);
					break;
				case ALLOCATING:
					v.setBackground(GUIConstants.ALLOCATING_STATUS_BACKGROUND);
					break;
			}
		}
		
		if (o instanceof RestingOrder) {
			RestingOrder ro = (RestingOrder)o;
			OrderState state = ro.getStatusEnum();
			
			// For orders only DONE changes the colour. Other order states and all executions keep
			// the delegate's background.
			switch (state) {
				case DONE:
					v.setBackground(GUIConstants.DONE_STATUS_BACKGROUND);
					break;
			}
		}
		
		return v;
	}
}
