/*
 * One JTree serves as the tree column's renderer and as the target of its mouse presses, while the
 * table's model is an adapter built over the tree-table model and that tree. The tree is laid out
 * over the whole table height with the table's row height, and each cell paints a shifted slice of
 * it. Expansion is saved and restored around rebuilds through the listener registered here, and
 * selection survives full table changes by remembering tree paths.
 */
package com.mibevo.gui.component.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose tree column shows a JTree: its rows are the tree's visible nodes and clicks on the
 * tree column expand and collapse them.
 */
public class JTreeTable extends JTable implements AbstractTreeTableModel.ExpansionStateListener {

    private static final long serialVersionUID = 1L;

    private final TreeTableCellRenderer tree;
    private final TreeTableModel treeTableModel;
    private final List<Integer> expandedRows = new ArrayList<Integer>();
    private List<TreePath> selectedPaths = new ArrayList<TreePath>();
    private boolean reselecting;

    public JTreeTable(TreeTableModel treeTableModel) {
        this.treeTableModel = treeTableModel;
        tree = new TreeTableCellRenderer(treeTableModel);
        // The tree is assigned before the model is set, so table events raised from then on find
        // it.
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
        setShowGrid(false);
        if (treeTableModel instanceof AbstractTreeTableModel) {
            ((AbstractTreeTableModel) treeTableModel).addExpansionStateListener(this);
        }
    }

    /** Remembers the numbers of the expanded rows. */
    @Override
    public void saveExpansionState() {
        // Row numbers, not nodes, are kept, so a rebuild that adds or removes rows above an
        // expanded one expands a different node.
        expandedRows.clear();
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.isExpanded(row)) {
                expandedRows.add(row);
            }
        }
    }

    /** Expands top down, so each saved row number is right when it is reached. */
    @Override
    public void restoreExpansionState() {
        for (int row : expandedRows) {
            tree.expandRow(row);
        }
    }

    /** Remembers the nodes of the rows the user selects. */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // While tableChanged reselects, the selection it clears and rebuilds must not replace the
        // remembered paths; tree is null until the constructor assigns it.
        if (tree != null && !reselecting) {
            selectedPaths = new ArrayList<TreePath>();
            for (int row : getSelectedRows()) {
                TreePath path = tree.getPathForRow(row);
                if (path != null) {
                    selectedPaths.add(path);
                }
            }
        }
    }

    /** A change of every row clears the selection: the nodes selected before are selected again where they are shown. */
    @Override
    public void tableChanged(TableModelEvent e) {
        reselecting = true;
        try {
            super.tableChanged(e);
            // Integer.MAX_VALUE as last row marks a change of all rows; getRowForPath gives -1 for
            // a path now collapsed or gone, so such nodes stay unselected.
            if (tree != null && e != null && e.getLastRow() == Integer.MAX_VALUE) {
                for (TreePath path : selectedPaths) {
                    int row = tree.getRowForPath(path);
                    if (row >= 0) {
                        addRowSelectionInterval(row, row);
                    }
                }
            }
        } finally {
            // Reset in finally so a failing table update does not leave later selections ignored.
            reselecting = false;
        }
    }

    public JTree getTree() {
        return tree;
    }

    public TreeTableModel getTreeTableModel() {
        return treeTableModel;
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // Checked because tree is null until the constructor assigns it; the heights must match or
        // the painted slices drift from the rows.
        if (tree != null) {
            tree.setRowHeight(rowHeight);
        }
    }

    /**
     * The tree painted one row at a time in the tree column.
     */
    private class TreeTableCellRenderer extends JTree implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        private int visibleRow;

        TreeTableCellRenderer(TreeTableModel model) {
            super(model);
            setRowHeight(JTreeTable.this.getRowHeight());
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            // Ignores the cell's position and height: the tree sits at the table's top and spans
            // its full height, so all its rows are laid out.
            super.setBounds(x, 0, width, JTreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            // Shifts drawing up by the rows above, so the cell shows only its own row; e.g. row 3
            // at 16 pixels a row paints from y = -48.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }

    /**
     * Never edits: it hands the mouse press to the tree, which expands or collapses the row.
     */
    private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            return tree;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                int column = columnAtPoint(me.getPoint());
                if (column >= 0 && getColumnClass(column) == TreeTableModel.class) {
                    // Re-targets the press to the tree in its own coordinates: x less the tree
                    // column's left edge, y unchanged since the tree starts at the table's top;
                    // button 1 is forced so the tree takes it as a left click.
                    MouseEvent forTree = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx()
                            | InputEvent.BUTTON1_DOWN_MASK, me.getX() - getCellRect(0, column, true).x, me.getY(),
                            me.getClickCount(), me.isPopupTrigger(), MouseEvent.BUTTON1);
                    tree.dispatchEvent(forTree);
                }
            }
            // Returning false keeps the table out of edit mode whatever column was pressed.
            return false;
        }
    }
}
