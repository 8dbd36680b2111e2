package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.Execution;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.types.OrderType;
import com.mibevo.core.oms2.types.Tif;
import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.gui.desktop.api.flyout.MainFrameFlyOutMessageManager;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.PreferencesManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Root of the resting-order tree, whose children are tickets. It keeps the flat list and lookup
 * maps in step with the tree and listens to every node it adds.
 */
public class RestingOrdersManager
    implements ROTreeNode, Serializable {

  private static final Logger LOGGER = Logger.getLogger(RestingOrdersManager.class.getName());
  private List<RestingOrderTicket> tickets; // top to bottom, ordered by creation time
  private Map<Id, RestingOrderTicket> ticketLookupMap;
  private ArrayList<RestingOrder> restingOrders;
  private Map<Id, RestingOrder> restingOrderLookupMap; // i.e.orders
  private Map<Id, RestingOrderExecution> executionLookupMap;
  private ArrayList<RestingOrderEventListener> listenerList;
  /**
   * When false, fireEvent and all forwarding are suppressed.
   */
  private boolean notify = true;
  /**
   * Starts from the preference time zone; updateDealDateTimeTimeZone replaces it.
   */
  private volatile TimeZone timeZone = PreferencesManager.getInstance().getPreferencesTimeZone();
  private List<String> accounts;

  /**
   * The constructor.
   */
  public RestingOrdersManager() {
    tickets = new ArrayList<>();
    ticketLookupMap = new HashMap<>();
    restingOrders = new ArrayList<>();
    restingOrderLookupMap = new HashMap<>();
    executionLookupMap = new HashMap<>();
    listenerList = new ArrayList<>();
  }

  /**
   * When we get a new ticket from server, it should be at top.
   * @param ticket to be added
   */
  public void addTicketToTop(RestingOrderTicket ticket) {
    ticket.setParent(this);
    // Newest ticket at index 0, matching the index sent with the added event.
    tickets.add(0, ticket);
    ticketLookupMap.put(ticket.getId(), ticket);
    ticket.addListener(this);

    // Only the first ticket fires a full structure change, since the tree goes from empty to
    // non-empty. Later tickets fire an insert at index 0. A duplicate id still grows the list, but
    // the map keeps one entry.
    if (ticketLookupMap.size() > 1) {
      fireRestingOrderTicketAdded(ticket, 0);
    } else {
      fireStructureChanged();
    }
  }

  /**
   * Similarly, when get a new order from server it also goes to top.
   * It's parent is the ticket, identified by ticket id.
   * @param order to be added
   */
  public void addOrderToTop(RestingOrder order) {
    Id ticketId = order.getTicketId();
    RestingOrderTicket ticket = ticketLookupMap.get(ticketId);

    // An order whose ticket is not registered is dropped without logging.
    if (ticket == null) {
      return;
    }

    // The flat list is appended at the end, while the ticket places the order at its top, so this
    // list is not in display order.
    restingOrders.add(order);
    restingOrderLookupMap.put(order.getId(), order);

    order.setParent(ticket);

    ticket.addOrderToTop(order);

    order.addListener(this);
  }

  public void updateOrderStatusAndRemarks(long coreId, OrderState state, String remarks) {
    // Keys are looked up as an IdAlpha built from the core id, so stored ids must be equal to that
    // form.
    RestingOrder guiOrder = restingOrderLookupMap.get(new IdAlpha(coreId));
    if (guiOrder == null) {
      LOGGER.error("Unable to locate order (" + coreId + ")");
      return;
    }
    guiOrder.setStatus(state);
    guiOrder.setResponseRemarks(remarks);
    guiOrder.fireRestingOrderUpdated();
  }

  public void updateTicketStatus(Ticket ticket, boolean updateAmt) {
    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticket.getCoreId()));
    if (guiTicket == null) {
      LOGGER.error("Unable to locate ticket (" + ticket.toString() + ")");
      return;
    }

    LOGGER.info("Update ticket state: " + ticket.getState());
    guiTicket.setState(ticket.getState());
    // When false, amount and rate keep their current values and only state changes.
    if (updateAmt) {
      guiTicket.updateTicketAmountAndRate(ticket);
    }
    guiTicket.fireRestingOrderTicketUpdated();
  }

  /**
   * If the response of a ticket/order contains GTMS id and state, apply the changes to gui.
   * Response may contain other changes as well, but we only apply the GTMS id and state part.
   *
   * @param ticketOrder could be a Ticket or RestOrder
   */
  public void setGtmsIdAndState(Object ticketOrder) {
    if (ticketOrder instanceof Ticket) {
      Ticket ticket = (Ticket) ticketOrder;
      // The ticket must already be registered under its core id.
      RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticket.getCoreId()));
      if (guiTicket == null) {
        LOGGER.error("Unable to locate ticket (" + ticket.getCoreId() + ")");
        return;
      }

      // A GTMS id of 0 leaves the current id unchanged, while the state is always applied.
      if (ticket.getGtmsId() != 0) {
        guiTicket.setGtmsId(String.valueOf(ticket.getGtmsId()));
      }

      guiTicket.setState(ticket.getState());
      guiTicket.fireRestingOrderTicketUpdated(); // no need update GUI amt/rate here

    } else if (ticketOrder instanceof RestOrder) {
      RestOrder order = (RestOrder) ticketOrder;
      // The order must already be registered under its core id.
      RestingOrder guiOrder = restingOrderLookupMap.get(new IdAlpha(order.getCoreId()));
      if (guiOrder == null) {
        LOGGER.error("Unable to locate order (" + order.getCoreId() + ")");
        return;
      }

      if (order.getGtmsId() != 0) {
        guiOrder.setGtmsOrderIdStr(String.valueOf(order.getGtmsId()));
      }

      guiOrder.setStatus(order.getState());
      guiOrder.fireRestingOrderUpdated();
    }
  }

  /**
   * Sets the netted order id as the GTMS id of every order of the ticket.
   *
   * @param ticket           the rest order ticket
   * @param nettedGtmsId the netted order id
   */
  public void updateToNettedOrderGtmsId(Ticket ticket, String nettedGtmsId) {
    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticket.getCoreId()));
    if (guiTicket == null) {
      LOGGER.error("Unable to locate ticket (" + ticket.toString() + ")");
      return;
    }

    // Each order fires its own update; the ticket itself fires nothing.
    for (RestingOrder order : guiTicket.getRestingOrders()) {
      order.setGtmsOrderIdStr(nettedGtmsId);
      order.fireRestingOrderUpdated();
    }
  }

  /**
   * Used for handling execution that needs calculated rate. We only re-calculate affected
   * ticket and order. Assume they've been updated already.
   * @param ticket involved in the new execution
   * @param order involved in the new execution
   */
  public void handleExecutionCalculated(Ticket ticket, RestOrder order, Execution ex, Leg leg) {
    long ticketId = ticket.getCoreId();
    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticketId));
    if (guiTicket == null) {
      LOGGER.error("Unable to locate ticket (" + ticketId + ")");
      return;
    }

    long orderId = order.getCoreId();
    RestingOrder guiOrder = restingOrderLookupMap.get(new IdAlpha(orderId));
    if (guiOrder == null) {
      LOGGER.error("Unable to locate order (" + orderId + ")");
      return;
    }

    // update the order first, then ticket
    guiOrder.applyUpdatesBasedOnExecution(order, leg);
    guiOrder.setResponseRemarks(order.getResponseRemarks());
    guiOrder.fireRestingOrderUpdated();

    guiTicket.updateTicketAmountAndRate(ticket, leg);
    guiTicket.fireRestingOrderTicketUpdated();
  }

  /**
   * Adds the execution under its order and updates the ticket's state, amount, rate
   * and value date.
   *
   * @param execution to add
   */
  public void addExecutionToTop(RestingOrderExecution execution, RestOrder coreOrder,
                                Leg leg, Ticket ticket) {
    // Both the order and the ticket are checked before anything changes, so a miss leaves the tree
    // untouched.
    RestingOrder order = restingOrderLookupMap.get(new IdAlpha(coreOrder.getCoreId()));
    if (order == null) {
      LOGGER.error("Unable to find order with id = " + coreOrder.getCoreId());
      return;
    }

    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticket.getCoreId()));
    if (guiTicket == null) {
      LOGGER.error("Unable to find ticket with id = " + ticket.getCoreId());
      return;
    }

    execution.setParent(order);

    order.addExecutionToTop(execution, coreOrder, leg);
    order.setResponseRemarks(coreOrder.getResponseRemarks());

    guiTicket.setState(ticket.getState());
    guiTicket.updateTicketAmountAndRate(ticket, leg);
    guiTicket.setValueDate(leg.getValueDate());

    guiTicket.fireRestingOrderTicketUpdated();

    // The execution is registered and listened to only after the ticket event has fired.
    executionLookupMap.put(execution.getId(), execution);
    execution.addListener(this);
  }

  /**
   * Remove the order.
   * @param order to be removed
   * @return index of removed order
   */
  public int remove(RestingOrder order) {
    // The order's ticket must be registered. The returned index is the order's position within its
    // ticket, and no event is fired here.
    RestingOrderTicket ticket = ticketLookupMap.get(order.getTicketId());
    int index = ticket.removeOrder(order);

    order.removeListener(this);

    for (RestingOrderExecution exec : order.getExecutions()) {
      exec.removeListener(this);
      executionLookupMap.remove(exec.getId());
    }

    restingOrders.remove(order);
    restingOrderLookupMap.remove(order.getId());

    return index;
  }

  /**
   * Remove the ticket and all other objects belongs to the ticket.
   * @param ticket to be removed
   * @return index of removed ticket
   */
  public int remove(RestingOrderTicket ticket) {
    // The index is taken before removal, because indexOf returns -1 once the ticket is gone. An
    // unknown ticket also yields -1.
    int index = getIndex(ticket);

    ticket.removeListener(this);

    // The orders and executions are dropped from the lookup maps and detached, but they stay
    // inside the ticket object itself.
    for (RestingOrder order : ticket.getRestingOrders()) {
      order.removeListener(this);

      restingOrders.remove(order);
      restingOrderLookupMap.remove(order.getId());

      for (RestingOrderExecution exec : order.getExecutions()) {
        exec.removeListener(this);
        executionLookupMap.remove(exec.getId());
      }
    }

    tickets.remove(ticket);
    ticketLookupMap.remove(ticket.getId());

    return index;
  }

  public void updateDealDateTimeTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
    // Covers every registered order, because the flat list holds all orders of all tickets.
    for (RestingOrder order : restingOrders) {
      order.setDealDateTimeStr(DataFormatter.getTradeDateTimeString(order.getDealDateTimeValue(),timeZone));
      Iterable<RestingOrderExecution> executions = order.getExecutions();
      for (RestingOrderExecution execution : executions) {
        execution.setDealDateTimeStr(DataFormatter.getTradeDateTimeString(execution.getDealDateTime(),timeZone));
      }
    }
    // A single structure change repaints all reformatted date strings at once.
    fireStructureChanged();
  }

  /**
   * Update order and ticket on cancel order.
   *
   * @param ticket refer to the ticket
   * @param order  refer to the order
   */
  public void updateOnCancelOrder(Ticket ticket, BaseOrder order, Leg leg) {
    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(ticket.getCoreId()));
    if (guiTicket == null) {
      LOGGER.error("Unable to locate ticket (" + ticket.getCoreId() + ")");
      return;
    }

    RestingOrder guiOrder = restingOrderLookupMap.get(new IdAlpha(order.getCoreId()));
    if (guiOrder == null) {
      LOGGER.error("Unable to locate order (" + order.getCoreId() + ")");
      return;
    }

    // update order
    guiOrder.setResponseRemarks(order.getResponseRemarks());
    guiOrder.updateOrderAmount(leg);
    // The order must be a RestOrder, or the cast throws ClassCastException.
    guiOrder.applyUpdatesBasedOnExecution((RestOrder) order, leg);
    guiOrder.fireRestingOrderUpdated();

    // update ticket
    guiTicket.setState(ticket.getState());
    guiTicket.updateTicketAmountAndRate(ticket);

    // The ticket remark falls back to the cancel text when the order has no remarks.
    calculateTicketRemark(guiTicket, order, DEFAULT_CANCEL_REMARK);
    guiTicket.fireRestingOrderTicketUpdated();
  }

  public static String DEFAULT_CANCEL_REMARK = "Order canceled by Provider";

  public static void calculateTicketRemark(RestingOrderTicket ticket, BaseOrder order, String defaultRemark) {
    if (ticket == null || order == null) {
      return;
    }
    long updateTime = order.getUpdatedTime();
    // Uses >= so that an update with an equal or later time replaces the remark while older ones
    // are ignored. With a last remark time of 1000, an order updated at 900 is skipped and one at
    // 1000 overwrites it.
    if (updateTime >= ticket.getLastRemarkTime()) {
      ticket.setLastRemarkTime(updateTime);
      String remark = order.getResponseRemarks();
      // Null or empty remarks fall back to the given default.
      ticket.setLastRespRemark((remark != null && !remark.isEmpty()) ? remark : defaultRemark);
    }
  }

  /**
   * Update order and ticket on modify order.
   *
   * @param ticket refer to the ticket
   * @param order  refer to the order
   * @return RestingOrder
   */
  public RestingOrder updateOnModifyOrder(Ticket ticket, RestOrder order, Leg leg) {
    // update order
    RestingOrder restingOrder = getRestingOrder(new IdAlpha(order.getCoreId()));
    if (restingOrder == null) {
      LOGGER.error("Unable to locate order (" + order.getCoreId() + ")");
      return null;
    }

    // update quantity/amount
    restingOrder.updateOrderAmount(leg);
    restingOrder.updateRemainingAmount(leg);

    // order state
    restingOrder.setStatus(order.getState());

    // time in force
    restingOrder.setTif(order.getTimeInForce());
    // Other TIFs leave any previously set expire time in place.
    if (order.getTimeInForce() == Tif.GTD) { // GTD will have a variable expire time
      restingOrder.setTifExpireTime(new Date(order.getExpireTime()));
    }

    // update order type
    OrderType orderType = order.getOrderType();
    // STOP orders also refresh the limit price.
    if (OrderType.LIMIT == orderType || OrderType.STOPLIMIT == orderType || OrderType.STOP == orderType) {// update limit price
      restingOrder.updateLimitPrice(leg);
    }
    if (OrderType.STOP == orderType || OrderType.STOPLIMIT == orderType) { // update stop lmt price
      restingOrder.updateStopPrice(leg);
    }
    if (OrderType.ALGO == orderType) {  // update algo params
      restingOrder.updateAlgoParams(order);
    }
    // The order type must be non-null, since its name is read unconditionally.
    restingOrder.updateOrderType(orderType.getName(),
        restingOrder.constructDisplayOrderTypeString(orderType.getName(), order.getAlgoStrategyName()));

    restingOrder.setResponseRemarks(order.getResponseRemarks());
    restingOrder.fireRestingOrderUpdated();

    // update ticket
    RestingOrderTicket guiTicket = getRestingOrderTicket(new IdAlpha(ticket.getCoreId()));
    if (guiTicket == null) {
      LOGGER.error("Unable to locate ticket (" + ticket.getCoreId() + ")");
      return restingOrder;
    }
    guiTicket.updateTicketAmountAndRate(ticket);
    guiTicket.setLimitPriceStr(restingOrder.getLimitPriceStr()); // a hack to make the Limit price column shows latest
    guiTicket.fireRestingOrderTicketUpdated();

    return restingOrder;
  }

  private boolean isAccountMappedToUser(String account) {
    String superUserEntity = RefPrefDataUtils.getSuperUserEntity();
    // The account list is fetched once and kept for the life of this manager; clearData does not
    // reset it. The default break account is looked up on every call.
    if (accounts == null) {  // cache for performance
      accounts = Arrays.asList(RefPrefDataUtils.getAccounts(superUserEntity));
    }
    return Objects.equals(RefPrefDataUtils.getDefaultBreakAccount(superUserEntity), account) || accounts.contains(account);
  }

  /**
   * Display a server message in a dialog or flyoutMessage
   */
  public void displayServerMessage(JFrame frame, Ticket ticket, final String message, boolean critical) {
    // An unmapped account skips both the display and the audit trail.
    if (!isAccountMappedToUser(ticket.getAccount())) { // only display message when account is mapped to user
      return;
    }
    if (critical) {
      ResultsManager.showDialog(frame, message);
    } else {
      MainFrameFlyOutMessageManager.showAlertMessage(message.toString());
    }
    // add to audit trail
    AuditTrailLogger.logRFQTradingMessageWithOperation("", AuditTrailLogger.AUDIT_LOG_SOURCE_RO, "", "", message);
  }

  public void displayServerMessage(JFrame frame, BaseOrder order, final String message, boolean critical) {
    RestingOrder guiOrder = restingOrderLookupMap.get(new IdAlpha(order.getCoreId()));
    // An order refused before it reached the blotter is known by its ticket's account.
    RestingOrderTicket guiTicket = ticketLookupMap.get(new IdAlpha(order.getTicketId()));
    String account = guiOrder != null ? guiOrder.getAccount() : guiTicket != null ? guiTicket.getAccount() : null;
    if (account == null || !isAccountMappedToUser(account)) { // only display message when account is mapped to user
      return;
    }
    if (critical) {
      ResultsManager.showDialog(frame, message);
    } else {
      MainFrameFlyOutMessageManager.showAlertMessage(message.toString());
    }
    // add to audit trail
    AuditTrailLogger.logRFQTradingMessageWithOperation("", AuditTrailLogger.AUDIT_LOG_SOURCE_RO, "", "", message);
  }

  /**
   * Unlike the other overloads, this one has no account check. A critical message returns after
   * the dialog, so only non-critical messages reach the audit trail.
   */
  public void displayServerMessage(JFrame frame, final String message, boolean critical) {
    if (critical) {
      ResultsManager.showDialog(frame, message);
      return;
    }
    MainFrameFlyOutMessageManager.showAlertMessage(message.toString());
    // add to audit trail
    AuditTrailLogger.logRFQTradingMessageWithOperation("", AuditTrailLogger.AUDIT_LOG_SOURCE_RO, "", "", message);
  }

  /**
   * Forwards events from child tickets, orders and executions to this manager's listeners.
   */
  public void actionPerformed(RestingOrderEvent event) {
    if (!notify) {
      return;
    }

    fireEvent(event);
  }

  public void addListener(RestingOrderEventListener listener) {
    listenerList.add(listener);
  }

  public void removeListener(RestingOrderEventListener listener) {
    listenerList.remove(listener);
  }

  /**
   * Listeners run in registration order. Adding or removing a listener from inside a callback
   * breaks the ArrayList iteration.
   */
  protected void fireEvent(RestingOrderEvent event) {
    if (!notify) {
      return;
    }

    for (RestingOrderEventListener listener : listenerList) {
      listener.actionPerformed(event);
    }
  }

  public void fireStructureChanged() {
    RestingOrderEvent event = new RestingOrderEvent(
        this, RestingOrderEvent.EventType.STRUCTURE_CHANGE);

    event.setNode(this);

    fireEvent(event);
  }

  public void fireRestingOrderTicketAdded(RestingOrderTicket ticket, int index) {
    if (!notify) {
      return;
    }

    RestingOrderEvent event = new RestingOrderEvent(
        this, RestingOrderEvent.EventType.RESTING_ORDER_TICKET_ADDED);

    event.setNode(ticket);
    event.setIndex(index);

    fireEvent(event);
  }

  public void fireRestingOrderRemove(RestingOrder order, int index) {
    if (!notify) {
      return;
    }

    RestingOrderEvent event = new RestingOrderEvent(
        this, RestingOrderEvent.EventType.RESTING_ORDER_REMOVED);

    event.setNode(order);
    event.setIndex(index);

    fireEvent(event);
  }

  public void fireRestingOrderTicketRemove(RestingOrderTicket ticket, int index) {
    if (!notify) {
      return;
    }

    RestingOrderEvent event = new RestingOrderEvent(
        this, RestingOrderEvent.EventType.RESTING_ORDER_TICKET_REMOVED);

    event.setNode(ticket);
    event.setIndex(index);

    fireEvent(event);
  }

  public TreeNode getChildAt(int childIndex) {
    return tickets.get(childIndex);
  }

  public int getChildCount() {
    return tickets.size();
  }

  /**
   * Returns null because this is the root.
   */
  public TreeNode getParent() {
    return null;
  }

  public int getIndex(TreeNode node) {
    return tickets.indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Backed by the live ticket list.
   */
  public Enumeration<RestingOrderTicket> children() {
    return Collections.enumeration(tickets);
  }

  public void setNotify(boolean notify) {
    this.notify = notify;
  }

  public RestingOrder getRestingOrder(Id id) {
    return restingOrderLookupMap.get(id);
  }

  public RestingOrderTicket getRestingOrderTicket(Id id) {
    return ticketLookupMap.get(id);
  }

  /**
   * Fires no event, detaches no listeners, and keeps both the manager listeners and the account
   * cache.
   */
  public void clearData() {
    tickets.clear();
    ticketLookupMap.clear();
    restingOrders.clear();
    restingOrderLookupMap.clear();
    executionLookupMap.clear();
  }
}
