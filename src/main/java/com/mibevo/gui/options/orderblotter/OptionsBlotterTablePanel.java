/*
 * Builds the blotter table in init and shows the manager's last message in a label below it. Mouse
 * presses open the popup of row actions, and a double click runs Send to RFQ.
 */
package com.mibevo.gui.options.orderblotter;

import com.mibevo.gui.options.functional.OptionsOrderManager;
import com.mibevo.gui.options.orderblotter.table.OptionsBlotterTable;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The blotter table with the server's last answer below it. A right click opens the actions on
 * the selected orders; a double click opens the order in a ticket.
 */
public class OptionsBlotterTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The popup shows its items in this order; Import, Paste, Export, the view filters and
	 * printing are not on it.
	 */
	private static final ActionMenuItem[] ROW_ACTIONS = {ActionMenuItem.NewTicket, ActionMenuItem.SendToRFQActionInfo,
		ActionMenuItem.Lock, ActionMenuItem.ReleaseLock, ActionMenuItem.NetSelected, ActionMenuItem.UnNetSelected,
		ActionMenuItem.DeleteSelected, ActionMenuItem.Approve, ActionMenuItem.ExerciseOrder, ActionMenuItem.ExpireOrder,
		ActionMenuItem.Clone, ActionMenuItem.Copy};

	private final OptionsOrderManager orderManager;
	/**
	 * Null until init runs.
	 */
	private OptionsBlotterTable table;

	public OptionsBlotterTablePanel(OptionsOrderManager orderManager) {
		super(new BorderLayout());
		this.orderManager = orderManager;
	}

	/** Builds the table once the reference data is in. */
	public void init() {
		table = new OptionsBlotterTable(orderManager);
		JLabel message = new JLabel(" ");
		message.setName("blotterMessage");
		// Refreshed on each manager change; the label starts as a single space so it keeps its
		// height before the first message arrives.
		orderManager.addChangeListener(e -> message.setText(orderManager.getMessage()));
		OptionsBlotterPopupMenu popup = new OptionsBlotterPopupMenu(table);
		for (ActionMenuItem action : ROW_ACTIONS) {
			popup.add(action);
		}
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (SwingUtilities.isRightMouseButton(e)) {
					// A right click on an unselected row selects just that row, so the actions
					// apply to it; a right click on a selected row keeps the current selection.
					if (row >= 0 && !table.isRowSelected(row)) {
						table.getSelectionModel().setSelectionInterval(row, row);
					}
					popup.show(table, e.getX(), e.getY());
				} else if (e.getClickCount() == 2 && row >= 0) {
					// Opens a ticket on a copy of each selected order, not only on the clicked
					// row.
					ActionMenuItem.SendToRFQActionInfo.perform(table);
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(message, BorderLayout.SOUTH);
		// Components are added after construction, so the panel's layout has to be redone.
		revalidate();
	}

	public OptionsBlotterTable getTable() {
		return table;
	}
}
