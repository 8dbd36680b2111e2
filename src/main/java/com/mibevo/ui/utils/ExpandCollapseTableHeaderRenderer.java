/*
 * Draws and drives the header cell of a tree table's tree column. The constructor hooks a mouse
 * listener on the table header. A click on the column whose model index matches either collapses
 * or expands the rows of the tree held by that column's ExpandCollapseTableCellRenderer, then
 * repaints the header so that "+" or "-" is drawn again. Both the click and the painting find the
 * tree through the column's cell renderer, so a column without that renderer shows "-" and ignores
 * clicks.
 */
package com.mibevo.ui.utils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Header of a tree table's tree column: "-" while every row is expanded, "+" otherwise. A click on
 * it collapses every row when all are expanded, and expands them all otherwise.
 */
public class ExpandCollapseTableHeaderRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JTable table;

    public ExpandCollapseTableHeaderRenderer(final JTable table, final int modelColumn) {
        this.table = table;
        setHorizontalAlignment(SwingConstants.CENTER);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.columnAtPoint(e.getPoint());
                // columnAtPoint gives -1 outside any column, and the view index is converted to
                // the model index so the check still holds after the user moves columns.
                if (viewColumn < 0 || table.convertColumnIndexToModel(viewColumn) != modelColumn) {
                    return;
                }
                JTree tree = getTree(viewColumn);
                if (tree == null) {
                    return;
                }
                if (isAllExpanded(tree)) {
                    // Collapsing runs from the last row up because collapsing a row removes the
                    // rows of its children below it; a forward loop would skip rows as the count
                    // shrinks.
                    for (int row = tree.getRowCount() - 1; row >= 0; row--) {
                        tree.collapseRow(row);
                    }
                } else {
                    // getRowCount is read again on each pass, so rows revealed by expanding a node
                    // are reached and expanded in the same loop, opening the whole tree.
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        tree.expandRow(row);
                    }
                }
                table.getTableHeader().repaint();
            }
        });
    }

    private JTree getTree(int viewColumn) {
        TableCellRenderer renderer = table.getColumnModel().getColumn(viewColumn).getCellRenderer();
        return renderer instanceof ExpandCollapseTableCellRenderer ? ((ExpandCollapseTableCellRenderer) renderer).getTree() : null;
    }

    private static boolean isAllExpanded(JTree tree) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            // Leaves count as expanded, and a tree with no rows counts as all expanded.
            if (!tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent()) && !tree.isExpanded(row)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // Selection and focus are passed as false so the header never paints as selected.
        super.getTableCellRendererComponent(t, value, false, false, row, column);
        JTree tree = getTree(column);
        setText(tree == null || isAllExpanded(tree) ? "-" : "+");
        // Replaces the table-cell border that the default renderer sets, so the cell looks like
        // the other header cells.
        setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
