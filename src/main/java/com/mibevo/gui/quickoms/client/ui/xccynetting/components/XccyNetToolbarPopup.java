/*
 * Builds a popup that holds a grid of buttons, one per name in the list. Each button is bound to
 * the table's action of that name and labelled from the toolbar repository. Clicking any button
 * also hides the popup.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.components;

import com.mibevo.gui.quickoms.client.ui.components.menu.GenericPopupMenu;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ToolbarRepository;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The toolbar pop-up of a netting tab: a button per token, bound to the tab's actions.
 */
public class XccyNetToolbarPopup extends GenericPopupMenu {

    public XccyNetToolbarPopup(XccyNettingTable table, ArrayList names) {
        // The column count is the name count clamped to 1..3: 0 names gives 1, 2 gives 2, and 7
        // gives 3, with rows 0 so the grid adds rows as needed.
        JPanel buttons = new JPanel(new GridLayout(0, Math.min(3, Math.max(1, names.size())), 5, 5));
        for (Object name : names) {
            JButton button = new JButton(ActionManager.getInstance(table).get((String) name));
            button.setText((String) ToolbarRepository.getInstance().get(name));
            // Every click closes the popup, whatever the bound action does.
            button.addActionListener(e -> setVisible(false));
            buttons.add(button);
        }
        add(buttons);
    }
}
