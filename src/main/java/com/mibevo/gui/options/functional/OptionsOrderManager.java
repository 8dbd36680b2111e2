/*
 * Keeps all options orders of the blotter in one sorted list, plus a filtered list of the rows to
 * show. Callbacks from the order store and the request-for-quote flow schedule their work with
 * invokeLater. That work merges the order through put or updates a row's lock or state, then calls
 * changed. changed refilters through the view predicate, stores the status message and notifies
 * the change listeners. As a Swing tree root the manager exposes only the filtered list, so the
 * tree sees a change only after changed has run.
 */
package com.mibevo.gui.options.functional;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.RequestForQuoteListener;
import com.mibevo.core.options.negotiation.CacheStatus;
import com.mibevo.core.options.negotiation.OptionOrderCacheRequestReturn;
import com.mibevo.gui.options.data.OptionsOrder;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.ui.utils.LockedType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeNode;

/**
 * The options orders of the blotter, kept from the server's order store and the request-for-quote
 * flow. It is the root of the blotter's tree: its children are the orders the view shows. Server
 * callbacks change it on the Swing event thread, then tell the change listeners.
 */
public class OptionsOrderManager implements TreeNode, OptionBlotterSourceListener, RequestForQuoteListener {

	/**
	 * Created on the first getInstance call; the method is synchronized, so concurrent first calls
	 * get one instance.
	 */
	private static OptionsOrderManager orderManager;

	/**
	 * Re-sorted by OptionsOrder's natural order each time put adds a new row; a row updated in
	 * place is not moved.
	 */
	private final List<OptionsOrder> orders = new ArrayList<OptionsOrder>();
	/**
	 * The orders the view accepts, in the same order as orders. Only changed rebuilds it, and it
	 * is the only list the tree methods read.
	 */
	private final List<OptionsOrder> shown = new ArrayList<OptionsOrder>();
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	/**
	 * Accepts every order until setView replaces it.
	 */
	private Predicate<OptionsOrder> view = o -> true;
	/**
	 * Holds the last non-null message passed to changed.
	 */
	private String message = "";

	public static synchronized OptionsOrderManager getInstance() {
		if (orderManager == null) {
			orderManager = new OptionsOrderManager();
		}
		return orderManager;
	}

	/** The server keeps the orders' locks. */
	public boolean supportsLocks() {
		return true;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/** The last thing the server answered the blotter. */
	public String getMessage() {
		return message;
	}

	/**
	 * A null message keeps the previous one, so refreshes such as orderModified leave the status
	 * line as it was. Each listener gets its own ChangeEvent with this manager as the source.
	 */
	private void changed(String newMessage) {
		if (newMessage != null) {
			message = newMessage;
		}
		shown.clear();
		for (OptionsOrder order : orders) {
			if (view.test(order)) {
				shown.add(order);
			}
		}
		for (ChangeListener listener : listeners) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	/** Shows only the orders the view takes. */
	public void setView(Predicate<OptionsOrder> view) {
		// Like removeAll, this runs changed on the caller's thread; call both on the event thread
		// so the lists are changed from one thread only.
		this.view = view;
		changed(null);
	}

	/** The order of that id, or null. */
	public OptionsOrder getOrder(long mibevoId) {
		// A linear search that compares each row's string id with the decimal form of the number,
		// so 42 matches a row whose id is "42".
		for (OptionsOrder order : orders) {
			if (order.getMibevoId().equals(Long.toString(mibevoId))) {
				return order;
			}
		}
		return null;
	}

	public List<OptionsOrder> getOrders() {
		// The live list, not a copy: callers see later changes and must not change it off the
		// event thread.
		return orders;
	}

	/** Forgets every order. */
	public void removeAll() {
		orders.clear();
		changed(null);
	}

	/** Adds the server order, or shows it in its row when the blotter has it. */
	private void put(OptionOrder serverOrder) {
		OptionsOrder order = getOrder(serverOrder.getMibevoId());
		if (order == null) {
			// The new row gets this manager as its parent node, and the list is sorted again.
			orders.add(new OptionsOrder(this, serverOrder));
			Collections.sort(orders);
		} else {
			// An existing row keeps its object and position; only its server order is replaced.
			order.setOptionServerOrder(serverOrder);
		}
	}

	private void setLock(long orderId, LockedType type, String locker) {
		OptionsOrder order = getOrder(orderId);
		if (order != null) {
			order.setLockedType(type);
			order.setLocker(locker);
		}
	}

	@Override
	public void orderSaved(OptionOrder order, OptionsTicketModel model) {
		SwingUtilities.invokeLater(() -> {
			put(order);
			changed("Order " + order.getMibevoId() + " saved");
		});
	}

	@Override
	public void orderModified(OptionOrder order) {
		SwingUtilities.invokeLater(() -> {
			put(order);
			changed(null);
		});
	}

	@Override
	public void orderDeleted(OptionOrder order) {
		SwingUtilities.invokeLater(() -> {
			// For an unknown id getOrder gives null and remove finds nothing, so only the message
			// changes.
			orders.remove(getOrder(order.getMibevoId()));
			changed("Order " + order.getMibevoId() + " deleted");
		});
	}

	@Override
	public void orderFetched(OptionOrder order) {
		SwingUtilities.invokeLater(() -> {
			put(order);
			changed(null);
		});
	}

	@Override
	public void orderLockRetrieved(long orderId, boolean isSuccessful, CacheStatus status) {
		SwingUtilities.invokeLater(() -> {
			if (isSuccessful) {
				OptionsOrder order = getOrder(orderId);
				// The locker is the user on the row's server order, or empty when the row is
				// unknown; in that case setLock does nothing.
				setLock(orderId, LockedType.LockedByMe, order == null ? "" : order.getServerOptionOrder().getUser());
			}
			changed(isSuccessful ? "Order " + orderId + " locked" : "Order " + orderId + " not locked: " + status);
		});
	}

	@Override
	public void orderLockReleased(long orderId, boolean isSuccessful) {
		SwingUtilities.invokeLater(() -> {
			if (isSuccessful) {
				setLock(orderId, LockedType.None, "");
			}
			changed(isSuccessful ? "Order " + orderId + " released" : "Order " + orderId + " not released");
		});
	}

	@Override
	public void lockStatusUpdated(OptionOrderCacheRequestReturn lock) {
		SwingUtilities.invokeLater(() -> {
			OptionsOrder order = getOrder(lock.getOrderId());
			// Rows this user locked keep LockedByMe. For the others, a LOCKED status marks them
			// locked by others and any other status clears the lock.
			if (order != null && !order.isLockedByMe()) {
				setLock(lock.getOrderId(), lock.getCurrentStatus() == CacheStatus.LOCKED ? LockedType.LockedByOthers : LockedType.None, "");
			}
			changed(null);
		});
	}

	@Override
	public void orderNetted(Long mibevoId) {
		SwingUtilities.invokeLater(() -> changed("Order " + mibevoId + " netted"));
	}

	@Override
	public void orderDeleteResponse(long orderId, boolean isSuccessful, CacheStatus status) {
		// A success does nothing here; only a failure posts a message. The check runs before
		// scheduling, unlike in the other callbacks.
		if (!isSuccessful) {
			SwingUtilities.invokeLater(() -> changed("Order " + orderId + " not deleted: " + status));
		}
	}

	@Override
	public void ordersFetchedOnLogin(boolean isStart) {
		SwingUtilities.invokeLater(() -> {
			if (isStart) {
				// The start of a login fetch drops all orders so that the fetched ones replace
				// them; the end message counts them, such as "12 orders".
				orders.clear();
			}
			changed(isStart ? "Fetching orders" : orders.size() + " orders");
		});
	}

	@Override
	public void orderNetResponse(int netted, int notNetted) {
		SwingUtilities.invokeLater(() -> changed(netted + " orders netted, " + notNetted + " not netted"));
	}

	/** A done order is shown as executed; a negotiation that ended without a deal gives its row the new state. */
	@Override
	public void onTradeCompletion(OptionOrder order, boolean isExecuted) {
		SwingUtilities.invokeLater(() -> {
			OptionsOrder row = getOrder(order.getMibevoId());
			// An executed order is merged as a fetched one would be, and added if it is new.
			// Otherwise only an existing row's status changes, and the message stays as it was.
			if (isExecuted) {
				put(order);
			} else if (row != null) {
				row.setStatus(OptionsGuiUtils.converOptionOrderStatusToGuiDealStatus(order.getStatus()));
			}
			changed(isExecuted ? "Order " + order.getMibevoId() + " done" : null);
		});
	}

	/** A saved order sent for quotes is executing. */
	@Override
	public void onRequestAck(OptionOrder order) {
		SwingUtilities.invokeLater(() -> {
			OptionsOrder row = getOrder(order.getMibevoId());
			// Rows that are not ready are left alone, and the listeners are not told.
			if (row != null && row.isReady()) {
				row.setStatus(GuiDealStatus.EXECUTING);
				changed(null);
			}
		});
	}

	@Override
	public void onQuoteFreeze(OptionOrder order) {
		SwingUtilities.invokeLater(() -> changed("Quote of order " + order.getMibevoId() + " frozen"));
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		// Indices point into the filtered list, so they hold only until the next changed.
		return shown.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return shown.size();
	}

	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public int getIndex(TreeNode node) {
		return shown.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		// Never a leaf, even when no order is shown, so the tree treats the root as an empty
		// folder.
		return false;
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.enumeration(shown);
	}
}
