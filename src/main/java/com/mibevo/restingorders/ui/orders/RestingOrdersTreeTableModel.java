/*
 * Adapts the resting-orders tree held by RestingOrdersManager to a tree table, with the manager as
 * root and tickets, orders and executions as rows. getValueAt fills each cell by node type and
 * column ordinal. The constructor registers the model as the manager's listener, and
 * actionPerformed turns each manager event into the matching tree-model notification. Inserts,
 * removals and updates touch only the affected node, while a structure change rebuilds from the
 * root and keeps expansion state.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.gui.component.table.HideableTableModel;
import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.TreeTableModel;
import com.mibevo.gui.skins.SkinManager;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import javax.swing.tree.TreeNode;

public class RestingOrdersTreeTableModel extends AbstractTreeTableModel implements RestingOrderEventListener, HideableTableModel {
	
	/**
	 * Column indexes are the enum ordinals, so constant order is the table's column order. The
	 * last four constants are the ones getColumnCount drops when global MIFID is off, so any
	 * column that must always show has to be declared before SEC_FIN.
	 */
	public enum ColumnName {
		LOCK("  "),
		EXPAND_COLLAPSE("-"),
		ACTION("Action"),
		STATUS("Status"),
		ORDER_ID("Order ID"),
		/**
		 * The label is built from the skin's customer-name text when the enum is first loaded and
		 * kept in displayName, so it is fixed from then on.
		 */
		MIBEVO_ORDER_ID(SkinManager.getInstance().getText("customername.text") + " Deal ID"),
		CCY_PAIR("CCY Pair"),
		VALUE_DATE("Value Date"),
		ACCOUNT("Account"),
		BUY_SELL("B/S"),
		DEALT_CCY("Dealt CCY"),
		AMOUNT("Amount"),
		EXECUTED("Executed"),
		REMAINING("Remaining"),
		CONTRA_AMOUNT("Contra Amount"),
		AVG_RATE("Avg Spot Rate"),
		FWD_POINTS("Fwd Points"),
		ALL_IN_RATE("All in"),
		DEST("Dest"),
		ORD_TYPE("Order Type"),
		DEAL_TYPE("Deal Type"),
		LIMIT_RATE("Lmt Rate"),
		EXEC_TIME("Deal Time"),
		TIF("TIF"),
		STOP_TRIGGER("Stop Trigger"),
		TRADE_DATE("Trade Date"),
		TRIG_PNT("Trig Pnt"),
		REMARKS("Remarks"),
		CREATOR_ID("Creator ID"),
		CREATED_DATE("Create Date"),
		VENUE("Liq Venue"),
		NPFT("NPFT"),
		SEC_FIN("SecFin"),
		CAPACITY("Capacity"),
		CUSTOMER_LEI("Customer LEI"),
		IDM_NAME("IDM Name");
		
		private String displayName;

		private ColumnName(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() { return displayName; }
	}
	
	/**
	 * The manager itself is the tree root. Registering as a listener first means later manager
	 * events reach this model, and the structure notification makes an attached view load the
	 * current tree.
	 */
	public RestingOrdersTreeTableModel(final RestingOrdersManager restingOrdersManager) {
		super(restingOrdersManager);
		restingOrdersManager.addListener(this);
		nodeStructureChanged(restingOrdersManager);
	}

	@Override
	public int getColumnCount() {
		// With MIFID off, 36 - 4 = 32 columns show (indexes 0 to 31), which hides SEC_FIN,
		// CAPACITY, CUSTOMER_LEI and IDM_NAME. getColumnName and getValueAt still accept the
		// hidden indexes.
		return QtRefPrefDataUtils.isGlobalMIFIDEnabled() ? ColumnName.values().length : (ColumnName.values().length - 4);
	}
	
	@Override
    public String getColumnName(int column) {
		// Looks up by ordinal, so column must be a model index from 0 to 35; a larger one throws
		// ArrayIndexOutOfBoundsException.
		ColumnName[] values = ColumnName.values();
        return values[column].displayName;
    }
	
	@Override
	public Class<?> getColumnClass(int column) {
		// Index 1 is EXPAND_COLLAPSE, and reporting TreeTableModel.class marks it as the column
		// that draws the tree.
		if (column == 1) {
			return TreeTableModel.class;
		}

		return super.getColumnClass(column);
	}
	
	@Override
    public boolean isCellEditable(Object node, int column) {
        // Only the tree column at index 1 reports editable; every data cell is read-only.
        return column == 1;
    }
	
	@Override
	public Object getValueAt(Object node, int column) {
		if (node instanceof RestingOrderTicket) {
			RestingOrderTicket rot = (RestingOrderTicket)node;
			
			switch (ColumnName.values()[column]) {
			case ORDER_ID:
				return rot.getIdStr();
			case MIBEVO_ORDER_ID:
				return rot.getGtmsId();
			case STATUS:
				return rot.getStateStr();
			case CCY_PAIR:
				return rot.getCcyPair();
			case DEALT_CCY:
				return rot.getDealtCcy();
			case DEAL_TYPE:
				return rot.getDealType().getName();
			case BUY_SELL:
				return rot.getSideStr();
			case AMOUNT:
				return rot.getTotalAmount();
			case LIMIT_RATE:
				return rot.getLimitPriceStr();
			case EXECUTED:
				return rot.getCumAmount();
			case REMAINING:
				return rot.getRemainAmount();
			case CONTRA_AMOUNT:
				return rot.getContraAmount();
			case AVG_RATE:
				return rot.getAvgSpotRate();
			case FWD_POINTS:
				return rot.getFwdPoints();
			case ALL_IN_RATE:
				return rot.getAllInRate();
			case DEST:
				return rot.getDestination();
			case ACCOUNT:
				return rot.getAccount();
			case VALUE_DATE:
				return rot.getValueDateStr();
			case LOCK:
				return rot.getLockedType();
			case REMARKS:
				return rot.getLastRespRemark();
			default:
				return "";
			}
		} else if (node instanceof RestingOrder) {
			RestingOrder ro = (RestingOrder)node;
			
			switch (ColumnName.values()[column]) {
			case ORDER_ID:
				return ro.getOrderId();
			case MIBEVO_ORDER_ID:
				return ro.getGtmsOrderIdStr();
			case STATUS:
				return ro.getDisplayStatus();
			case CCY_PAIR:
				return ro.getCcyPair();
			case DEALT_CCY:
				return ro.getDealtCcy();
			case DEAL_TYPE:
				return ro.getDealType().getName();
			case BUY_SELL:
				return ro.getSideStr();
			case AMOUNT:
				return ro.getOrderAmountStr();
			case LIMIT_RATE:
				return ro.getLimitPriceStr();
			case EXECUTED:
				return ro.getDealtAmountStr();
			case REMAINING:
				return ro.getRemainingAmountStr();
			case CONTRA_AMOUNT:
				return ro.getContraAmountStr();
			case AVG_RATE:
				return ro.getAveragePriceStr();
			case FWD_POINTS:
				return ro.getForwardPoints();
			case ALL_IN_RATE:
				return ro.getAllInRate();
			case DEST:
				return ro.getDestination();
			case ACCOUNT:
				return ro.getDisplayAccount();
			case VALUE_DATE:
				return ro.getValueDateStr();
			case LOCK:
				return ro.getLockedType();
			case REMARKS:
				return ro.getResponseRemarks();
			case ORD_TYPE:
				return ro.getDisplayOrderType();
			case ACTION:
				return ro.getAction();
			case EXEC_TIME:
				return ro.getDealDateTimeStr();
			case TIF:
				return ro.getTif();
			case STOP_TRIGGER:
				return ro.getStopPriceStr();
			case TRADE_DATE:
				return ro.getTradeDateStr();
			case TRIG_PNT:
				return ro.getTriggerPoint();
			case CREATOR_ID:
				return ro.getUser();
			case CREATED_DATE:
				return ro.getCreateDateStr();
			case VENUE:
				return ro.getRegVenue();
			case NPFT:
				return ro.getNonPriceFormingTrade();
			case SEC_FIN:
				return ro.getSecFinTrans();
			case CAPACITY:
				return ro.getTradeCapacity();
			case CUSTOMER_LEI:
				return ro.getCustomerLei();
			case IDM_NAME:
				return ro.getCustomerIdm();
			default:
				return "";
			}
		} else if (node instanceof RestingOrderExecution) {
			RestingOrderExecution roe = (RestingOrderExecution)node;
			switch (ColumnName.values()[column]) {
			case ORDER_ID:
				return roe.getId();
			case STATUS:
				return roe.getDisplayStatus();
			case CCY_PAIR:
				return roe.getCcyPair();
			case DEALT_CCY:
				return roe.getDealtCcy();
			case BUY_SELL:
				return roe.getCustSide();
			case LIMIT_RATE:
				return roe.getLimitRateStr();
			case EXECUTED:
				return roe.getDealtAmountStr();
			case REMAINING:
				return roe.getRemainingAmountStr();
			case CONTRA_AMOUNT:
				return roe.getContraAmountStr();
			case AVG_RATE:
				return roe.getAvgRateStr();
			case ALL_IN_RATE:
				return roe.getAllInRate();
			case DEST:
				return roe.getProvider();
			case ACCOUNT:
				return roe.getDisplayAccount();
			case VALUE_DATE:
				return roe.getValueDate();
			case ORD_TYPE:
				return roe.getDisplayOrderType();
			case EXEC_TIME:
		        return roe.getDealDateTimeStr();
			case TRADE_DATE:
				return roe.getTradeDate();
			case STOP_TRIGGER:
				// An execution takes its stop trigger from its parent, so it must hang under a
				// RestingOrder or this cast throws ClassCastException.
				RestingOrder ro = (RestingOrder)roe.getParent();
				return ro.getStopPriceStr();
			case TIF:
				return roe.getTif();
			default:
				return "";
			}
		}
		
		return null;
	}

	/**
	 * A parent that is not a TreeNode is treated as a leaf: null child here and zero children in
	 * getChildCount.
	 */
	public Object getChild(Object parent, int index) {
		if (!(parent instanceof TreeNode)) {
			return null;
		}
		return ((TreeNode)parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		if (!(parent instanceof TreeNode)) {
			return 0;
		}
		return ((TreeNode)parent).getChildCount();
	}

	@Override
	public void actionPerformed(RestingOrderEvent e) {
		switch (e.getEventType()) {
		case STRUCTURE_CHANGE:
			// Expansion state is saved before and restored after the whole-tree notification, so
			// rows that were open stay open across the rebuild.
			fireSaveExpansionState();
			nodeStructureChanged((TreeNode)root);
			fireRestoreExpansionState();
			break;
		case RESTING_ORDER_TICKET_ADDED:
		case RESTING_ORDER_ADDED:
		case EXECUTION_ADDED:
			// The parent comes from the node itself, so insert events must be fired after the node
			// is attached.
			TreeNode parent = e.getNode().getParent();
			int index = e.getIndex();
			
			nodesWereInserted(parent, new int[] {index});
			break;
		case RESTING_ORDER_TICKET_REMOVED:
		case RESTING_ORDER_REMOVED:
			// The parent is still read from the removed node, so removal events must be fired
			// while it keeps a link to its former parent and the index is its old position.
			parent = e.getNode().getParent();
			index = e.getIndex();
			nodesWereRemoved(parent, new int[] {index}, new Object[] {e.getNode()});
			break;
		case RESTING_ORDER_TICKET_UPDATED:
		case RESTING_ORDER_UPDATED:
		case EXECUTION_UPDATED:
			// Updates notify only the changed node, so its row repaints without altering the
			// tree's shape.
			nodeChanged(e.getNode());
			break;
		}
	}

	@Override
	public boolean isColumnHideable(int e) {
		return e != ColumnName.ACTION.ordinal();
	}
	
	@Override
	public void fireRestoreExpansionState() {
		super.fireRestoreExpansionState();
	}
	
	@Override
	public void fireSaveExpansionState() {
		super.fireSaveExpansionState();
	}
}
