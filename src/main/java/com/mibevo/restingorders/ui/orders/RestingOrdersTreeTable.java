package com.mibevo.restingorders.ui.orders;

import com.mibevo.gui.component.treetable.JTreeTable;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The resting-orders tree table (tickets, orders, fills): the skin's expand and collapse icons, no
 * node icons, the grid without spacing, and the expanded nodes kept over a structure change.
 */
public class RestingOrdersTreeTable extends JTreeTable {

    private static final long serialVersionUID = 1L;

    private List<TreePath> expandedPaths = Collections.emptyList();

    public RestingOrdersTreeTable(RestingOrdersTreeTableModel model, ImageIcon expandedIcon, ImageIcon collapsedIcon) {
        super(model);
        if (getTree().getUI() instanceof BasicTreeUI) {
            ((BasicTreeUI) getTree().getUI()).setExpandedIcon(expandedIcon);
            ((BasicTreeUI) getTree().getUI()).setCollapsedIcon(collapsedIcon);
        }
        DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer();
        nodeRenderer.setLeafIcon(null);
        nodeRenderer.setOpenIcon(null);
        nodeRenderer.setClosedIcon(null);
        getTree().setCellRenderer(nodeRenderer);
        setShowGrid(true);
        setIntercellSpacing(new Dimension(0, 0));
    }

    /** The node shown in the row, or null. */
    public Object getObjectForRow(int row) {
        return ((TreeTableModelAdapter) getModel()).nodeForRow(row);
    }

    /** The node of the row clicked, or null. */
    public Object getRowObjectForClickRow(MouseEvent e) {
        return getObjectForRow(rowAtPoint(e.getPoint()));
    }

    public void expandRow(int row) {
        getTree().expandRow(row);
    }

    /** Expands every row, the rows below those expanded included. */
    public void expandAll() {
        for (int row = 0; row < getTree().getRowCount(); row++) {
            getTree().expandRow(row);
        }
    }

    /** Remembers the expanded nodes rather than their rows, which move as tickets come and go. */
    @Override
    public void saveExpansionState() {
        expandedPaths = new ArrayList<TreePath>();
        java.util.Enumeration<TreePath> paths = getTree().getExpandedDescendants(new TreePath(getTreeTableModel().getRoot()));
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
                present = getTreeTableModel().getIndexOfChild(path.getPathComponent(i - 1), path.getPathComponent(i)) >= 0;
            }
            if (present) {
                getTree().expandPath(path);
            }
        }
        expandedPaths = Collections.emptyList();
    }
}
