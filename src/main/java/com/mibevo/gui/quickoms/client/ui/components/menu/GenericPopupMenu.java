package com.mibevo.gui.quickoms.client.ui.components.menu;

import javax.swing.JPopupMenu;

/**
 * A pop-up of the blotter's toolbar.
 */
public class GenericPopupMenu extends JPopupMenu {
}
