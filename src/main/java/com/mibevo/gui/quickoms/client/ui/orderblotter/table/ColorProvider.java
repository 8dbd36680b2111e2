package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import java.awt.Color;

/**
 * The background of a blotter cell, by the status of its row.
 */
public interface ColorProvider {

    Color getBackground(int row, int column);
}
