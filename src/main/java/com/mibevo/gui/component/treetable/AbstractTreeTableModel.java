package com.mibevo.gui.component.treetable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base of the tree-table models: keeps the root and the listeners, and tells them of changes to
 * TreeNode nodes. Subclasses give the columns and the children.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /** Keeps a view's expanded rows over a rebuild of the model. */
    public interface ExpansionStateListener {
        void saveExpansionState();

        void restoreExpansionState();
    }

    protected Object root;

    private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();
    private final List<ExpansionStateListener> expansionListeners =
            new CopyOnWriteArrayList<ExpansionStateListener>();

    public AbstractTreeTableModel() {
    }

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    /**
     * Only the tree column is editable, so that clicks on it reach the tree.
     */
    @Override
    public boolean isCellEditable(Object node, int column) {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    public void addExpansionStateListener(ExpansionStateListener listener) {
        expansionListeners.add(listener);
    }

    /** Asks the views to remember their expanded rows, before a rebuild. */
    public void fireSaveExpansionState() {
        for (ExpansionStateListener listener : expansionListeners) {
            listener.saveExpansionState();
        }
    }

    /** Asks the views to expand the rows they remembered, after a rebuild. */
    public void fireRestoreExpansionState() {
        for (ExpansionStateListener listener : expansionListeners) {
            listener.restoreExpansionState();
        }
    }

    /** The node changed below it in any way. */
    public void nodeStructureChanged(TreeNode node) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(node));
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(event);
        }
    }

    /** The children at those indexes were added to the node. */
    public void nodesWereInserted(TreeNode node, int[] childIndices) {
        Object[] children = new Object[childIndices.length];
        for (int i = 0; i < children.length; i++) {
            children[i] = node.getChildAt(childIndices[i]);
        }
        TreeModelEvent event = new TreeModelEvent(this, getPath(node), childIndices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesInserted(event);
        }
    }

    /** The children, which were at those indexes, were removed from the node. */
    public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(node), childIndices, removedChildren);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    /** The node's values changed. */
    public void nodeChanged(TreeNode node) {
        TreeNode parent = node.getParent();
        TreeModelEvent event = parent == null ? new TreeModelEvent(this, getPath(node))
                : new TreeModelEvent(this, getPath(parent), new int[] {parent.getIndex(node)}, new Object[] {node});
        for (TreeModelListener listener : listeners) {
            listener.treeNodesChanged(event);
        }
    }

    private Object[] getPath(TreeNode node) {
        List<Object> path = new ArrayList<Object>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        return path.toArray();
    }
}
