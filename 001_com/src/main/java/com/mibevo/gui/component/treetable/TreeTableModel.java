package com.mibevo.gui.component.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes are also table rows, with columns. The tree column's class is
 * TreeTableModel.class.
 */
public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class<?> getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
