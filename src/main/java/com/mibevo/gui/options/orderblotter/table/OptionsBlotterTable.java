/*
 * Shows the order manager's tree of orders, trades and allocations as a tree table whose root is
 * the order manager itself. BlotterModel passes child lookups through to the TreeNode methods and
 * fills the columns from each row, leaving blank the ones that do not apply to that kind of row.
 * When the manager reports a change, the listener saves which rows are expanded, rebuilds the
 * whole structure from the root, then restores the expansion. The selection helpers go from table
 * rows back to tree paths, and orderOf relies on a fixed depth: order under manager, trade under
 * order, allocation under trade.
 */
package com.mibevo.gui.options.orderblotter.table;

import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.JTreeTable;
import com.mibevo.gui.component.treetable.TreeTableModel;
import com.mibevo.gui.options.data.AbstractRowData;
import com.mibevo.gui.options.data.OptionsAllocation;
import com.mibevo.gui.options.data.OptionsOrder;
import com.mibevo.gui.options.data.OptionsTrade;
import com.mibevo.gui.options.functional.OptionsOrderManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The options blotter: the orders of the order manager, each with its trades and their
 * allocations below it. Rows take their order's background.
 */
public class OptionsBlotterTable extends JTreeTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 has an empty name because it is the tree column. getValueAt switches on these
	 * indices, so the order here must match its cases; index 17, "Exercise", is reached through
	 * the default branch.
	 */
	private static final String[] COLUMNS = {"", "Id", "Root", "Status", "Type", "Pair", "B/S", "P/C", "Strike", "Expiry",
		"Notional", "Premium", "Provider", "Account", "Venue", "Capacity", "Locked By", "Exercise"};

	/**
	 * Read back from the model's root, so it is the same object the tree shows and the one the
	 * change listener watches.
	 */
	private final OptionsOrderManager orderManager;

	/**
	 * Builds the model first and hands it to the private constructor, which keeps it typed as
	 * BlotterModel so the change listener can call its expansion and structure methods.
	 */
	public OptionsBlotterTable(OptionsOrderManager orderManager) {
		this(new BlotterModel(orderManager));
	}

	private OptionsBlotterTable(BlotterModel model) {
		super(model);
		this.orderManager = (OptionsOrderManager) model.getRoot();
		setName("optionsBlotter");
		// The tree column holds the indentation and expand handles of three levels, so it gets a
		// floor width.
		getColumnModel().getColumn(0).setMinWidth(90);
		setFillsViewportHeight(true);
		// Cells whose column class has no renderer of its own fall back to this Object renderer.
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The background comes from the owning order, so a trade or allocation row is
				// coloured like its order; isSelected is passed on so the order can choose a
				// selection shade.
				setBackground(orderOf(getRowData(row)).getBackground(table, isSelected));
				return this;
			}
		});
		// Rebuilding from the root refreshes every row after any manager change; saving the
		// expansion before the rebuild and restoring it after keeps rows that were open before the
		// change open after it.
		orderManager.addChangeListener(e -> {
			model.fireSaveExpansionState();
			model.nodeStructureChanged(orderManager);
			model.fireRestoreExpansionState();
		});
	}

	public OptionsOrderManager getOrderManager() {
		return orderManager;
	}

	/** The data of the table row. */
	public AbstractRowData getRowData(int row) {
		// A table row of a tree table is a tree row, so the last component of that row's path is
		// the node shown in it.
		return (AbstractRowData) getTree().getPathForRow(row).getLastPathComponent();
	}

	/** The orders of the selected rows, each once. */
	public List<OptionsOrder> getSelectedOrders() {
		// Several selected rows can belong to one order. For example, a trade and its allocation
		// both map to the same order, which is listed once, in the position of its first selected
		// row.
		List<OptionsOrder> orders = new ArrayList<OptionsOrder>();
		for (int row : getSelectedRows()) {
			OptionsOrder order = orderOf(getRowData(row));
			if (!orders.contains(order)) {
				orders.add(order);
			}
		}
		return orders;
	}

	/** The selected allocations; an order or trade row stands for every allocation below it. */
	public List<OptionsAllocation> getSelectedAllocations() {
		// Each selected node is searched with everything below it. Selecting an order and also one
		// of its allocations therefore still lists that allocation once.
		List<OptionsAllocation> allocations = new ArrayList<OptionsAllocation>();
		for (int row : getSelectedRows()) {
			addAllocations((TreeNode) getTree().getPathForRow(row).getLastPathComponent(), allocations);
		}
		return allocations;
	}

	/**
	 * Depth first, so allocations come out in tree order; contains relies on the nodes' equals to
	 * drop repeats.
	 */
	private static void addAllocations(TreeNode node, List<OptionsAllocation> allocations) {
		if (node instanceof OptionsAllocation) {
			if (!allocations.contains(node)) {
				allocations.add((OptionsAllocation) node);
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			addAllocations(node.getChildAt(i), allocations);
		}
	}

	/** Selects the row of the order. */
	public void selectOrder(OptionsOrder order) {
		// The path is root then order, so only top-level orders can match. getRowForPath gives -1
		// when the path is not shown, and the selection is then left as it was.
		int row = getTree().getRowForPath(new TreePath(new Object[] {orderManager, order}));
		if (row >= 0) {
			getSelectionModel().setSelectionInterval(row, row);
		}
	}

	/** The order the row belongs to. */
	public static OptionsOrder orderOf(AbstractRowData row) {
		// A row that is neither an order nor a trade is taken to be an allocation, two levels
		// below its order: allocation, then trade, then order.
		return row instanceof OptionsOrder ? (OptionsOrder) row
				: (OptionsOrder) (row instanceof OptionsTrade ? row.getParent() : row.getParent().getParent());
	}

	/** The columns of the blotter over the order manager's tree. */
	private static final class BlotterModel extends AbstractTreeTableModel {

		/**
		 * The root must be a TreeNode, because getChild and getChildCount cast every parent to
		 * one.
		 */
		BlotterModel(OptionsOrderManager root) {
			super(root);
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 0 is declared with the tree-table model class so the tree column is told
			// apart from the text columns.
			return column == 0 ? TreeTableModel.class : String.class;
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
			// Columns that belong only to orders (Id, Root, Status, Venue, Capacity, Locked By)
			// are blank for trades and allocations. Strike and P/C are blank for orders, Account
			// is blank for trades, and Exercise is filled only for allocations.
			AbstractRowData row = (AbstractRowData) node;
			boolean isOrder = row instanceof OptionsOrder;
			switch (column) {
			case 0:
				return row;
			case 1:
				return isOrder ? row.getMibevoId() : "";
			case 2:
				// The root id appears only when it differs from the order's own id, so an order
				// that is its own root shows a blank.
				return isOrder && !row.getRootOrderID().equals(row.getMibevoId()) ? row.getRootOrderID() : "";
			case 3:
				return isOrder ? row.getStatus() : "";
			case 4:
				// Allocations show no type. A trade with an option type shows that type's name; a
				// trade without one, and every order, shows getType().
				return row instanceof OptionsAllocation ? "" : row instanceof OptionsTrade && row.getOptionType() != null
						? row.getOptionType().getName() : row.getType();
			case 5:
				return row.getCcyPair();
			case 6:
				return row.getBuySell().getName();
			case 7:
				return isOrder ? "" : row.getPutCall();
			case 8:
				return isOrder ? "" : row.getStrikeRate();
			case 9:
				return row.getExpirationDate();
			case 10:
				return row.getNotionalAmount();
			case 11:
				return row.getPremiumAmount();
			case 12:
				return row.getProvider();
			case 13:
				return row instanceof OptionsTrade ? "" : row.getAccount();
			case 14:
				return isOrder ? row.getLiquidityAccountVenue() : "";
			case 15:
				return isOrder ? row.getTradeCapacity() : "";
			case 16:
				return isOrder ? row.getLocker() : "";
			default:
				return row instanceof OptionsAllocation ? ((OptionsAllocation) row).getExerciseStatus() : "";
			}
		}
	}
}
