package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

/**
 * Marks an action of the blotter that the ActionManager does not hold: the blotter's pop-up menu
 * creates it for the rows clicked.
 */
public interface ActionManagerFreeAction {
}
