package com.mibevo.restingorders.ui.orders;

import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.TreeTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The resting-orders tree table: a table whose rows are the visible nodes of a tree (tickets,
 * orders, fills), drawn by the tree in the tree column. A click on a row's handle expands or
 * collapses it; the expanded rows are kept over a structure change.
 */
public class RestingOrdersTreeTable extends JTable implements AbstractTreeTableModel.ExpansionStateListener {

    private static final long serialVersionUID = 1L;

    private final TreeTableCellRenderer tree;
    private final RestingOrdersTreeTableModel treeTableModel;
    private List<TreePath> expandedPaths = Collections.emptyList();

    public RestingOrdersTreeTable(RestingOrdersTreeTableModel model, ImageIcon expandedIcon, ImageIcon collapsedIcon) {
        treeTableModel = model;
        tree = new TreeTableCellRenderer(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        if (tree.getUI() instanceof BasicTreeUI) {
            ((BasicTreeUI) tree.getUI()).setExpandedIcon(expandedIcon);
            ((BasicTreeUI) tree.getUI()).setCollapsedIcon(collapsedIcon);
        }
        DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer();
        nodeRenderer.setLeafIcon(null);
        nodeRenderer.setOpenIcon(null);
        nodeRenderer.setClosedIcon(null);
        tree.setCellRenderer(nodeRenderer);
        super.setModel(new TreeTableModelAdapter());
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
        setIntercellSpacing(new Dimension(0, 0));
        tree.setRowHeight(getRowHeight());
        model.addExpansionStateListener(this);
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (tree != null) {
            tree.setRowHeight(rowHeight);
        }
    }

    public JTree getTree() {
        return tree;
    }

    /** The node shown in the row, or null. */
    public Object getObjectForRow(int row) {
        TreePath path = row < 0 ? null : tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    /** The node of the row clicked, or null. */
    public Object getRowObjectForClickRow(MouseEvent e) {
        return getObjectForRow(rowAtPoint(e.getPoint()));
    }

    public void expandRow(int row) {
        tree.expandRow(row);
    }

    /** Expands every row, the rows below those expanded included. */
    public void expandAll() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    @Override
    public void saveExpansionState() {
        expandedPaths = new ArrayList<TreePath>();
        java.util.Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(treeTableModel.getRoot()));
        while (paths != null && paths.hasMoreElements()) {
            expandedPaths.add(paths.nextElement());
        }
    }

    /** Expands again the saved rows whose nodes are still in the tree. */
    @Override
    public void restoreExpansionState() {
        for (TreePath path : expandedPaths) {
            boolean present = true;
            for (int i = 1; i < path.getPathCount() && present; i++) {
                present = treeTableModel.getIndexOfChild(path.getPathComponent(i - 1), path.getPathComponent(i)) >= 0;
            }
            if (present) {
                tree.expandPath(path);
            }
        }
        expandedPaths = Collections.emptyList();
    }

    /** The tree, drawing one row at a time as the tree column's renderer. */
    private final class TreeTableCellRenderer extends JTree implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        private int visibleRow;

        TreeTableCellRenderer(RestingOrdersTreeTableModel model) {
            super(model);
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, RestingOrdersTreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }

    /** Hands mouse presses in the tree column to the tree, which expands or collapses the row. */
    private final class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return tree;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                int column = columnAtPoint(me.getPoint());
                int x = me.getX() - getCellRect(0, column, true).x;
                tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(), x, me.getY(),
                        me.getClickCount(), me.isPopupTrigger(), me.getButton()));
            }
            return false;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }
    }

    /** The table model over the tree's visible rows. */
    private final class TreeTableModelAdapter extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        TreeTableModelAdapter() {
            tree.addTreeExpansionListener(new TreeExpansionListener() {
                @Override
                public void treeExpanded(TreeExpansionEvent event) {
                    fireTableDataChanged();
                }

                @Override
                public void treeCollapsed(TreeExpansionEvent event) {
                    fireTableDataChanged();
                }
            });
            treeTableModel.addTreeModelListener(new TreeModelListener() {
                @Override
                public void treeNodesChanged(TreeModelEvent e) {
                    fireTableDataChanged();
                }

                @Override
                public void treeNodesInserted(TreeModelEvent e) {
                    fireTableDataChanged();
                }

                @Override
                public void treeNodesRemoved(TreeModelEvent e) {
                    fireTableDataChanged();
                }

                @Override
                public void treeStructureChanged(TreeModelEvent e) {
                    fireTableDataChanged();
                }
            });
        }

        @Override
        public int getColumnCount() {
            return treeTableModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return treeTableModel.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return treeTableModel.getColumnClass(column);
        }

        @Override
        public int getRowCount() {
            return tree.getRowCount();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object node = getObjectForRow(row);
            return node == null ? null : treeTableModel.getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            Object node = getObjectForRow(row);
            return node != null && treeTableModel.isCellEditable(node, column);
        }
    }
}
