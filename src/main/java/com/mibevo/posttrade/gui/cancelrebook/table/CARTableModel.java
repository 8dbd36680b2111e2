/*
 * Presents one deal as a tree table: a hidden root holds the deal, and the deal's own tree nodes
 * give its legs and their allocations. The columns are the ColumnName constants in order, each at
 * its ordinal as model index, followed by one column per user-defined field of the first leg. Cell
 * reads and edits go through the RowData node itself. isCellEditable decides from
 * deal.canAction(), the lifecycle type and the deal's two detail-editable flags.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.gui.component.idmname.IdmNameUtils;
import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.TreeTableModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.tree.TreeNode;

/**
 * The tree table of one deal being cancelled and rebooked: the deal, its legs, their allocations.
 * The columns are the ColumnName values (a column's model index is its ordinal), then one per
 * user-defined field. Only a deal locked by the user can be edited: a rebooked (MODIFY) deal's
 * leg amounts and rates; when its details are editable, an allocation's account, amount,
 * percentage of the leg, source id, remarks, user-defined fields, and on an MTF venue its IDM.
 */
public class CARTableModel extends AbstractTreeTableModel {

    /**
     * The order of these constants is the order of the first columns, and other classes compare
     * model indexes with their ordinals, so inserting or reordering a constant moves those
     * columns.
     */
    public enum ColumnName {
        EXPAND_COLLAPSE("", SwingConstants.LEFT),
        VALUE_DATE("Value Date", SwingConstants.LEFT),
        ACCOUNT("Account", SwingConstants.LEFT),
        SIDE("Side", SwingConstants.LEFT),
        DEALT_CCY("Dealt", SwingConstants.LEFT),
        AMOUNT("Amount", SwingConstants.RIGHT),
        PERCENT_OF_LEG("% of Leg", SwingConstants.RIGHT),
        SPOT_RATE("Spot Rate", SwingConstants.RIGHT),
        FWD_POINTS("Fwd Points", SwingConstants.RIGHT),
        All_IN("All-in Rate", SwingConstants.RIGHT),
        CONTRA_AMOUNT("Contra Amount", SwingConstants.RIGHT),
        NDF_FIX_DATE("NDF Fixing Date", SwingConstants.LEFT),
        NDF_SETTL_CCY("NDF Settle Ccy", SwingConstants.LEFT),
        VENUE("Venue", SwingConstants.LEFT),
        IDM_NAME("IDM", SwingConstants.LEFT),
        MT304("MT304", SwingConstants.LEFT),
        SOURCE_ID("Source Id", SwingConstants.LEFT),
        REMARKS("Remarks", SwingConstants.LEFT),
        CUSTOMER_LEI("Customer LEI", SwingConstants.LEFT),
        PROVIDER_LEI("Provider LEI", SwingConstants.LEFT),
        ACCOUNT_LEI("Account LEI", SwingConstants.LEFT),
        PB_LEI("PB LEI", SwingConstants.LEFT),
        PB_ACCOUNT_LEI("PB Account LEI", SwingConstants.LEFT),
        PROVIDER_BRANCH_LEI("Provider Branch LEI", SwingConstants.LEFT);

        private final String header;
        private final int alignment;

        ColumnName(String header, int alignment) {
            this.header = header;
            this.alignment = alignment;
        }

        /** The model index of the column of that constant name, or -1. */
        public static int getIndex(String name) {
            // Matches the constant's name, not its header: getIndex("AMOUNT") gives 5, while
            // getIndex("Amount") gives -1.
            for (ColumnName column : values()) {
                if (column.name().equals(name)) {
                    return column.ordinal();
                }
            }
            return -1;
        }
    }

    /** The hidden root, whose one child is the deal. */
    private static final class DealRoot implements TreeNode {

        private final Deal deal;

        DealRoot(Deal deal) {
            this.deal = deal;
        }

        /**
         * Any index returns the deal, since the root has just the one child.
         */
        @Override
        public TreeNode getChildAt(int childIndex) {
            return deal;
        }

        @Override
        public int getChildCount() {
            return 1;
        }

        @Override
        public TreeNode getParent() {
            return null;
        }

        @Override
        public int getIndex(TreeNode node) {
            return node == deal ? 0 : -1;
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public Enumeration<? extends TreeNode> children() {
            return Collections.enumeration(Collections.singletonList(deal));
        }
    }

    private final Deal deal;
    /**
     * One entry per column, in model-index order; its size is the column count.
     */
    private final List<ColumnData> columnDatas = new ArrayList<ColumnData>();

    public CARTableModel(Deal deal) {
        super(new DealRoot(deal));
        this.deal = deal;
        for (ColumnName column : ColumnName.values()) {
            // Built-in columns carry no user-defined field, so isUdfColumn is false for them.
            columnDatas.add(new ColumnData(column.header, column.alignment, null));
        }
        // The user-defined columns are taken from the first leg only; a deal with no legs, or
        // whose first leg returns null fields, gets just the built-in columns.
        GuiBlotterUDF[] udfs = deal.getLegs().isEmpty() ? null : deal.getLegs().get(0).getGuiBlotterUDs();
        for (int i = 0; udfs != null && i < udfs.length; i++) {
            columnDatas.add(new ColumnData(udfs[i].getName(), SwingConstants.LEFT, udfs[i].getUserDefinedField()));
        }
    }

    public Deal getDeal() {
        return deal;
    }

    public List<ColumnData> getColumnDatas() {
        return columnDatas;
    }

    /** Tells the views that allocations were added or removed. */
    public void dealStructureChanged() {
        // Resends the whole tree from the root, so views rebuild all their rows.
        nodeStructureChanged((TreeNode) root);
    }

    @Override
    public int getColumnCount() {
        return columnDatas.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnDatas.get(column).getHeader();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Only the expand/collapse column is typed TreeTableModel, which marks it as the column
        // that draws the tree; every other column is text.
        return column == ColumnName.EXPAND_COLLAPSE.ordinal() ? TreeTableModel.class : String.class;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    @Override
    public Object getValueAt(Object node, int column) {
        // Nodes that are not RowData, such as the hidden root, show an empty string.
        return node instanceof RowData ? ((RowData) node).getValueAt(node, column) : "";
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (node instanceof RowData) {
            ((RowData) node).setValueAt(value, node, column);
        }
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Anything the base model already allows is editable before any of the deal checks below.
        if (super.isCellEditable(node, column)) {
            return true;
        }
        // When deal.canAction() is false, no further cell is editable.
        if (!deal.canAction()) {
            return false;
        }
        if (node instanceof DealLeg) {
            // A leg is editable only on a MODIFY deal, and then only in the amount, spot rate,
            // forward points and all-in rate columns.
            return deal.getPostTradeLifecycleType() == PostTradeLifecycleType.MODIFY
                    && (column == ColumnName.AMOUNT.ordinal() || column == ColumnName.SPOT_RATE.ordinal()
                            || column == ColumnName.FWD_POINTS.ordinal() || column == ColumnName.All_IN.ordinal());
        }
        // Past this point only allocations can be edited, and only when either detail-editable
        // flag of the deal is set; the deal row itself also stops here.
        if (!(node instanceof LegAllocation) || !(deal.isPtaModeDetailEditable() || deal.isPtaCarDetailsEditable())) {
            return false;
        }
        // Columns beyond the ColumnName constants are user-defined fields, and each one is
        // editable on an allocation.
        if (column >= ColumnName.values().length) {
            return true;
        }
        switch (ColumnName.values()[column]) {
        case ACCOUNT:
        case AMOUNT:
        case PERCENT_OF_LEG:
        case SOURCE_ID:
        case REMARKS:
            return true;
        case IDM_NAME:
            // IDM needs an MTF venue and at least one IDM name for the super user entity.
            return CARUtils.isMTFVenue(deal.getVenue()) && IdmNameUtils.getIdmNames(QtRefPrefDataUtils.getSuperUserEntity()).length > 0;
        default:
            return false;
        }
    }
}
