/*
 * Toggles a popup of toolbar actions beside this button each time it is pressed. The table type
 * picks the popup: an XccyNettingTable gets a netting toolbar popup, and any other table is cast
 * to BlotterTable for a ToolbarPopup built from the same names.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetToolbarPopup;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ToolbarSelectButton extends GenericToolbarSelectButton {

	private ArrayList names = null;
	private JTable table = null;
	private JPopupMenu popup = null;
	public ToolbarSelectButton(JTable table, ArrayList btNames) {
		super();
		this.table = table;
		this.names = btNames;
	}

	public void actionPerformed(ActionEvent event) {
        // While enabled, each press builds a new popup; a freshly built popup is not visible, so
        // it is then shown.
        if (isEnabled()) {
            if (table instanceof XccyNettingTable)
                popup = new XccyNetToolbarPopup((XccyNettingTable) table, names);
            else
			    popup = new ToolbarPopup((BlotterTable) table, names);
        }
		if (!popup.isVisible()) {
			showPopup();
		} else {
			hidePopup();
		}
	}

	protected void showPopup() {
		if (popup == null){	
			return;
		}
		popup.setFocusable(true);
		// Placed at this button's width minus 5 pixels, top-aligned; for an 80-pixel-wide button
		// the popup appears at x = 75.
		Rectangle oBtnRect = getBounds();		
		popup.show(this, oBtnRect.width - 5, 0);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup.requestFocus();
			}
		});
	}

	protected void hidePopup() {
		if (popup == null){
			return;
		}
		popup.setVisible(false);
		popup.setInvoker(null);
		requestFocus();
	}
}
