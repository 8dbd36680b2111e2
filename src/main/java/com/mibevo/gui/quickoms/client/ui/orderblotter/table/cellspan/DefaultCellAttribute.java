/*
 * Keeps per-cell colours and error descriptions in one column-keyed map per row. The setters grow
 * the row list as needed, while the getters never grow it and answer null for any cell never set.
 * insertRow and deleteRow shift later rows' maps so the attributes stay with their rows. Rows must
 * be non-negative.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table.cellspan;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colours and errors of a table's cells, by row and view column.
 */
public class DefaultCellAttribute {

    /** One cell's background, foreground and error descriptions. */
    private static final class Cell {
        Color background;
        Color foreground;
        List descriptions;
    }

    private final List<Map<Integer, Cell>> rows = new ArrayList<Map<Integer, Cell>>();

    private Cell cell(int row, int column) {
        // Adds empty rows up to the one asked for, so setting a cell in row 5 of an empty list
        // first creates rows 0 to 5.
        while (rows.size() <= row) {
            rows.add(new HashMap<Integer, Cell>());
        }
        return rows.get(row).computeIfAbsent(column, c -> new Cell());
    }

    public void setSize(Dimension size) {
        // Drops every stored attribute and creates one empty map per row; the width is not used.
        rows.clear();
        for (int i = 0; i < size.height; i++) {
            rows.add(new HashMap<Integer, Cell>());
        }
    }

    public void setBackground(Color color, int row, int column) {
        cell(row, column).background = color;
    }

    public void setForeground(Color color, int row, int column) {
        cell(row, column).foreground = color;
    }

    public void setServerErrorDescription(ArrayList descriptions, int row, int column) {
        cell(row, column).descriptions = descriptions;
    }

    /** Forgets the cell's errors. */
    public void setServerErrorDescription(int row, int column) {
        cell(row, column).descriptions = null;
    }

    /** @return the cell's background, or null */
    public Color getBackground(int row, int column) {
        return row < rows.size() && rows.get(row).containsKey(column) ? rows.get(row).get(column).background : null;
    }

    public Color getForeground(int row, int column) {
        return row < rows.size() && rows.get(row).containsKey(column) ? rows.get(row).get(column).foreground : null;
    }

    /** @return the cell's error descriptions, or null */
    public List getServerErrorDescription(int row, int column) {
        return row < rows.size() && rows.get(row).containsKey(column) ? rows.get(row).get(column).descriptions : null;
    }

    public void insertRow(int row) {
        // Clamps to the end, so inserting at row 9 of a 3-row list appends at index 3; later rows
        // move down one.
        rows.add(Math.min(row, rows.size()), new HashMap<Integer, Cell>());
    }

    public void deleteRow(int row) {
        // Deleting a row never set is ignored.
        if (row < rows.size()) {
            rows.remove(row);
        }
    }
}
