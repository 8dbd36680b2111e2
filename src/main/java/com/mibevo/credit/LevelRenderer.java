/*
 * Renders tree-table cells by taking the component a wrapped renderer produces and restyling it:
 * left alignment, an optional border, a plain or alternating-stripe background, and the table's
 * foreground. When the table's model is a TreeTableModelAdapter, it looks up the tree node behind
 * the row and styles by the node's user object type. Region, CreditRelationship2 and Entity rows
 * are bold with a tinted background. Entity rows and CreditRelationship rows can additionally
 * switch to warning colours depending on their warning flags and, for collapsible rows, whether
 * the row is collapsed.
 */
package com.mibevo.credit;

import com.mibevo.gui.component.treetable.JTreeTable;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class LevelRenderer implements TableCellRenderer {
    /**
     * Produces the base component for every cell; all styling here is applied on top of what it
     * returns.
     */
    private TableCellRenderer delegate;
    private Color tableBackground;
    private Color warningColor;
    private Color warningSelectionColor;
    private Font font;
    private Font fontBold;
    /**
     * Chooses which Entity flag triggers highlighting: true uses hasCreditExtensionWarning, false
     * uses hasCreditLineWarning.
     */
    private boolean highlightExtensionWarning;
    /**
     * When true, even rows (0, 2, 4...) get greenBarColor and odd rows get tableBackground.
     */
    private boolean greenBar;
    private Color greenBarColor = ColorUtils.lighten(Color.LIGHT_GRAY, 0.2f);
    /**
     * Optional; applied only to JLabel components and only when non-null.
     */
    private Border border;
    private Entities entities = EntityManager.getInstance().getEntities();

    /**
     * Same as the full constructor with striping off and no border.
     */
    public LevelRenderer(TableCellRenderer delegate, Color tableBackground, Color warningColor, Color warningSelectionColor, Font font, Font fontBold, boolean highlightExtensionWarning) {
        this(delegate, tableBackground, warningColor, warningSelectionColor, font, fontBold, highlightExtensionWarning, false);
    }

    /**
     * Same as the full constructor with no border, so the delegate's own border is kept.
     */
    public LevelRenderer(TableCellRenderer delegate, Color tableBackground, Color warningColor, Color warningSelectionColor, Font font, Font fontBold, boolean highlightExtensionWarning, boolean greenBar) {
        this(delegate, tableBackground, warningColor, warningSelectionColor, font, fontBold, highlightExtensionWarning, greenBar, null);
    }

    public LevelRenderer(TableCellRenderer delegate, Color tableBackground, Color warningColor, Color warningSelectionColor, Font font, Font fontBold, boolean highlightExtensionWarning, boolean greenBar, Border border) {
        this.delegate = delegate;
        this.tableBackground = tableBackground;
        this.warningColor = warningColor;
        this.warningSelectionColor = warningSelectionColor;
        this.font = font;
        this.fontBold = fontBold;
        this.highlightExtensionWarning = highlightExtensionWarning;
        this.greenBar = greenBar;
        this.border = border;
    }

    /**
     * Each call restyles the delegate's component for one cell. The node-type checks below end in
     * early returns, so at most one branch applies per cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Left align text in cell
        if(component instanceof JLabel) {
            ((JLabel)component).setHorizontalAlignment(JLabel.LEFT);
            ((JLabel)component).setHorizontalTextPosition(JLabel.LEFT);
            // A null border leaves whatever border the delegate set.
            if(border != null) {
                ((JLabel)component).setBorder(border);
            }
        }

        // Selected cells keep the background the delegate chose; only unselected cells get the
        // table or stripe colour.
        if(!isSelected) {
            if(greenBar) {
                component.setBackground((row % 2 == 0) ? greenBarColor : tableBackground);
            } else {
                component.setBackground(tableBackground);
            }
        }
        // Reset on every call, so a white foreground set for an earlier highlighted, selected cell
        // does not persist if the delegate returns the same component again.
        component.setForeground(table.getForeground());

        // Tables without a tree model get only the alignment, border and background styling above.
        if(table.getModel() instanceof TreeTableModelAdapter == false)
            return component;

        // nodeForRow maps the visible row index to its tree node; the cast requires the model's
        // nodes to be DefaultMutableTreeNode.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)(((TreeTableModelAdapter)table.getModel()).nodeForRow(row));
        Object node = ((DefaultMutableTreeNode)(((TreeTableModelAdapter)table.getModel()).nodeForRow(row))).getUserObject();

        // Region rows are bold with a light green tint when unselected; no warning colouring is
        // applied to them.
        if(node instanceof CreditRelationshipRegion) {
            component.setFont(fontBold);
            if(!isSelected)
                component.setBackground(ColorUtils.lighten(ColorUtils.desaturate(Color.GREEN, 0.9f), 0.1f));

            JTreeTable treeTable = (JTreeTable)table;
            if(treeTable.getTree().isCollapsed(new TreePath(treeNode.getPath())) == false)
                return component;

            CreditRelationshipRegion entity = (CreditRelationshipRegion)node;
            Color background = greenBar ? ((row % 2 == 0) ? greenBarColor : tableBackground) : tableBackground;
            boolean shouldHighlight = false;
            return component;
        }

        if(node instanceof CreditRelationshipRegion) {
            component.setFont(fontBold);
            if(!isSelected)
                component.setBackground(ColorUtils.lighten(ColorUtils.desaturate(Color.GREEN, 0.9f), 0.1f));

            JTreeTable treeTable = (JTreeTable)table;
            if(treeTable.getTree().isCollapsed(new TreePath(treeNode.getPath())) == false)
                return component;

            CreditRelationshipRegion entity = (CreditRelationshipRegion)node;
            Color background = greenBar ? ((row % 2 == 0) ? greenBarColor : tableBackground) : tableBackground;
            boolean shouldHighlight = false;
            return component;
        }

        // CreditRelationship2 rows are styled like region rows but with a light blue tint.
        if(node instanceof CreditRelationship2) {
            component.setFont(fontBold);
            if(!isSelected)
                component.setBackground(ColorUtils.lighten(ColorUtils.desaturate(Color.BLUE, 0.9f), 0.1f));

            JTreeTable treeTable = (JTreeTable)table;
            if(treeTable.getTree().isCollapsed(new TreePath(treeNode.getPath())) == false)
                return component;

            CreditRelationship2 entity = (CreditRelationship2)node;
            Color background = greenBar ? ((row % 2 == 0) ? greenBarColor : tableBackground) : tableBackground;
            boolean shouldHighlight = false;
            return component;
        }

        // Entity rows are bold with a light orange tint when unselected; warning colours are
        // considered only when the row is collapsed.
        if(node instanceof Entity) {
            component.setFont(fontBold);
            if(!isSelected)
                component.setBackground(ColorUtils.lighten(ColorUtils.desaturate(Color.orange, 0.9f), 0.1f));

            JTreeTable treeTable = (JTreeTable)table;
            // An expanded Entity keeps its tint, so warnings show on the parent row only when its
            // children are hidden.
            if(treeTable.getTree().isCollapsed(new TreePath(treeNode.getPath())) == false)
                return component;

            Entity entity = (Entity)node;
            Color background = greenBar ? ((row % 2 == 0) ? greenBarColor : tableBackground) : tableBackground;
            boolean shouldHighlight = false;
            // Example: with highlightExtensionWarning false and hasCreditLineWarning true, the row
            // gets warningColor, or warningSelectionColor plus white text if selected.
            if(highlightExtensionWarning) {
                shouldHighlight = entity.hasCreditExtensionWarning();
            } else {
                shouldHighlight = entity.hasCreditLineWarning();
            }
            if(shouldHighlight) {
                background = isSelected ? warningSelectionColor : warningColor;
                component.setBackground(background);
                if(isSelected)
                    component.setForeground(Color.white);
            }
            return component;
        }

        // Any node that is not one of the types above is cast to CreditRelationship; another type
        // would throw ClassCastException here.
        component.setFont(font);
        CreditRelationship creditRelationship = (CreditRelationship)node;

        // Holds the stripe colour as the default; it is replaced by a warning colour only when a
        // warning applies.
        Color background = greenBar ? ((row % 2 == 0) ? greenBarColor : tableBackground) : tableBackground;
        // A relationship with accounts is treated as a parent row whose warning can summarise its
        // children.
        if(creditRelationship.getNumAccounts() > 0) {
            JTreeTable treeTable = (JTreeTable)table;
            // An expanded row with no warning of its own stays plain. A collapsed row, or one
            // whose own isUtilizationWarning is true, goes on to check hasAnyUtilizationWarning.
            if(treeTable.getTree().isCollapsed(new TreePath(treeNode.getPath())) == false && creditRelationship.isUtilizationWarning() == false)
                return component;

            if (creditRelationship.hasAnyUtilizationWarning()) {
                background = isSelected ? warningSelectionColor : warningColor;
                component.setBackground(background);
                if(isSelected)
                    component.setForeground(Color.white);
            }
        } else {
            // Rows without accounts pick their warning flag from cLine: DSL uses
            // isUtilizationWarning, NOP uses isNopUtilizationWarning, DTL uses
            // isDtlUtilizationWarning. Any other value, including null, is never highlighted.
            boolean utilTypeDSL = false;
            boolean utilTypeNOP = false;
            boolean utilTypeDTL = false;

            // Calling equals on the literal avoids a NullPointerException when getcLine returns
            // null.
            if("DSL".equals(creditRelationship.getcLine())){
                utilTypeDSL = true;
            } else if ("NOP".equals(creditRelationship.getcLine())){
                utilTypeNOP = true;
            } else if ("DTL".equals(creditRelationship.getcLine())){
                utilTypeDTL = true;
            }

            if(utilTypeDSL && creditRelationship.isUtilizationWarning()) {
                background = isSelected ? warningSelectionColor : warningColor;
                component.setBackground(background);
                if(isSelected)
                    component.setForeground(Color.white);
            }

            // Example: cLine "NOP" with isNopUtilizationWarning true and the row unselected sets
            // warningColor while keeping the table's foreground.
            if(utilTypeNOP && creditRelationship.isNopUtilizationWarning()) {
                background = isSelected ? warningSelectionColor : warningColor;
                component.setBackground(background);
                if(isSelected)
                    component.setForeground(Color.white);
            }
            if(utilTypeDTL && creditRelationship.isDtlUtilizationWarning()) {
                background = isSelected ? warningSelectionColor : warningColor;
                component.setBackground(background);
                if(isSelected)
                    component.setForeground(Color.white);
            }
            utilTypeDSL = false;
            utilTypeNOP = false;
            utilTypeDTL = false;
        }
        return component;
    }
}
