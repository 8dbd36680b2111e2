package com.mibevo.gui.component.treetable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base of the tree table models: the root, the tree model listeners and the node events, plus the
 * save and restore of the views' expanded rows around a structure change.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /** A view that keeps its expanded rows over a structure change. */
    public interface ExpansionStateListener {

        void saveExpansionState();

        void restoreExpansionState();
    }

    protected Object root;
    private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();
    private final List<ExpansionStateListener> expansionListeners = new CopyOnWriteArrayList<ExpansionStateListener>();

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
            if (getChild(parent, i) == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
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

    public void fireSaveExpansionState() {
        for (ExpansionStateListener listener : expansionListeners) {
            listener.saveExpansionState();
        }
    }

    public void fireRestoreExpansionState() {
        for (ExpansionStateListener listener : expansionListeners) {
            listener.restoreExpansionState();
        }
    }

    /** The path from the root to the node. */
    protected TreePath getPath(TreeNode node) {
        List<Object> path = new ArrayList<Object>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        if (path.isEmpty() || path.get(0) != root) {
            path.add(0, root);
        }
        return new TreePath(path.toArray());
    }

    public void nodeStructureChanged(TreeNode node) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(node));
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(event);
        }
    }

    public void nodesWereInserted(TreeNode parent, int[] indices) {
        Object[] children = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) {
            children[i] = parent.getChildAt(indices[i]);
        }
        TreeModelEvent event = new TreeModelEvent(this, getPath(parent), indices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesInserted(event);
        }
    }

    public void nodesWereRemoved(TreeNode parent, int[] indices, Object[] removed) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(parent), indices, removed);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    public void nodeChanged(TreeNode node) {
        TreeNode parent = node.getParent();
        TreeModelEvent event = parent == null ? new TreeModelEvent(this, getPath(node))
                : new TreeModelEvent(this, getPath(parent), new int[] {parent.getIndex(node)}, new Object[] {node});
        for (TreeModelListener listener : listeners) {
            listener.treeNodesChanged(event);
        }
    }
}
