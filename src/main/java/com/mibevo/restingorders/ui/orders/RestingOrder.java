/*
 * Holds the display state of one leg of a core order as a tree node beneath its ticket, with fills
 * as its children. The constructor copies ids, lock state and fixed leg and ticket fields, then
 * calls the update methods in a set order. Limit price comes before algo parameters, so an algo
 * limit only fills a gap, and the fill totals read from CoreService come last. Amount strings are
 * formatted when read, at the dealt currency's decimals. Adding a fill fires EXECUTION_ADDED and
 * then RESTING_ORDER_UPDATED, and any event received from a fill is passed on as
 * RESTING_ORDER_UPDATED.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.Execution;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.oms2.types.Tif;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.port.CoreService;
import com.mibevo.regulatory.enums.MTFTradeCapacity;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.restingorders.ui.orderentry.IRestingOrderEntry;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.PreferencesManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree node for one leg of a core resting order, under its ticket; its children are its fills,
 * newest first. Its amounts and rates follow the order's leg and fills in CoreService.
 */
public class RestingOrder implements ROTreeNode, IRestingOrderEntry, Serializable, Comparable<RestingOrder> {

    private static final long serialVersionUID = 1L;

    private ROTreeNode parent;
    /**
     * Fills with the newest at index 0. These are the node's tree children, and the index in an
     * EXECUTION_ADDED event refers to this list.
     */
    private final List<RestingOrderExecution> executions = new ArrayList<RestingOrderExecution>();
    /**
     * Not serialized, so registered listeners do not travel with a serialized node.
     */
    private transient List<RestingOrderEventListener> listenerList = new ArrayList<RestingOrderEventListener>();

    private final Id id;
    private final Id ticketId;
    private final long coreLegId;
    private OrderState status;
    private LockedType lockedType;
    private String locker;
    private final String ccyPair;
    private final String dealtCcy;
    private final Side side;
    private final DealType dealType;
    private final String account;
    private final String entity;
    private final String destination;
    private final String user;
    private final long createdTime;
    /**
     * Set from the order's updated time on every applyUpdatesBasedOnExecution call.
     */
    private long lastUpdatedTimestamp;
    private final long valueDate;
    private Tif tif;
    private Date tifExpireTime;
    private String orderType;
    private String displayOrderType;
    private String algoParams;
    private FXAPrice orderAmount;
    private FXAPrice dealtAmount;
    private FXAPrice remainingAmount;
    /**
     * Stays null when neither the leg nor the algo parameters supply a price.
     */
    private String limitPriceStr;
    private String stopPriceStr;
    private String triggerPoint;
    private String contraAmountStr;
    private String averagePriceStr;
    private String forwardPoints;
    private String allInRate;
    private Date dealDateTimeValue;
    private String dealDateTimeStr;
    private String tradeDateStr;
    private String responseRemarks;
    private String gtmsOrderIdStr;
    private boolean providerSpotRate;
    private UserDefinedField[] userDefinedFields;
    private RegVenue regVenue;
    private String nonPriceFormingTrade;
    private String secFinTrans;
    private MTFTradeCapacity tradeCapacity;
    private String customerLei;
    private String customerIdm;

    public RestingOrder(RestOrder order, Ticket ticket, Leg leg, String userName) {
        id = new IdAlpha(order.getCoreId());
        ticketId = new IdAlpha(order.getTicketId());
        coreLegId = leg.getCoreId();
        // The ticket may be null, and then locker and account are null and dealType is UNKNOWN.
        locker = ticket == null ? null : ticket.getLocker();
        // No locker gives None, a locker equal to userName gives LockedByMe, and any other locker
        // gives LockedByOthers.
        lockedType = locker == null ? LockedType.None : locker.equals(userName) ? LockedType.LockedByMe : LockedType.LockedByOthers;
        ccyPair = leg.getLegSymbol();
        dealtCcy = leg.getLegDealtCCY();
        side = leg.getLegSide();
        dealType = ticket == null || ticket.getDealType() == null ? DealType.UNKNOWN : ticket.getDealType();
        account = ticket == null ? null : ticket.getAccount();
        // The entity comes from the super-user entity, not from the order or ticket.
        entity = RefPrefDataUtils.getSuperUserEntity();
        destination = order.getProvider();
        user = order.getUser();
        createdTime = order.getCreatedTime();
        valueDate = leg.getValueDate();
        tif = order.getTimeInForce();
        // Only a GTD order gets an expiry date; for any other time in force the field stays null.
        if (tif == Tif.GTD) {
            tifExpireTime = new Date(order.getExpireTime());
        }
        responseRemarks = order.getResponseRemarks();
        // A core GTMS id of 0 is shown as an empty string.
        gtmsOrderIdStr = order.getGtmsId() == 0 ? "" : String.valueOf(order.getGtmsId());
        providerSpotRate = leg.isProviderSpotRate();
        regVenue = RegVenue.getByName(order.getRegVenue());
        nonPriceFormingTrade = order.getNonPriceFormingTrade();
        secFinTrans = order.getSecFinTrans();
        // A null capacity stays null. Otherwise valueOf throws IllegalArgumentException when the
        // name matches no constant.
        tradeCapacity = order.getTradeCapacity() == null ? null : MTFTradeCapacity.valueOf(order.getTradeCapacity());
        customerLei = order.getCustomerLei();
        customerIdm = order.getCustomerIdm();
        updateOrderAmount(leg);
        // This must run before updateAlgoParams, which looks at limitPriceStr to decide whether to
        // take the algo's limit.
        updateLimitPrice(leg);
        updateStopPrice(leg);
        updateAlgoParams(order);
        String typeName = order.getOrderType() == null ? "" : order.getOrderType().getName();
        updateOrderType(typeName, constructDisplayOrderTypeString(typeName, order.getAlgoStrategyName()));
        // Runs last and sets status, the dealt and remaining amounts, and the fill averages.
        applyUpdatesBasedOnExecution(order, leg);
    }

    // ---- updates from the core

    public void updateOrderAmount(Leg leg) {
        orderAmount = leg.getLegQty();
    }

    public void updateRemainingAmount(Leg leg) {
        // A missing quantity or cumulative quantity counts as zero. For example, 1,000,000 ordered
        // with 250,000 filled leaves 750,000.
        FXAPrice qty = leg.getLegQty() == null ? new FXAPrice(0, (short) 0) : leg.getLegQty();
        dealtAmount = leg.getCumQty() == null ? new FXAPrice(0, (short) 0) : leg.getCumQty();
        remainingAmount = FXAPrice.subtract(qty, dealtAmount);
    }

    public void updateLimitPrice(Leg leg) {
        // With no leg price the old value is kept, so a limit taken earlier from the algo
        // parameters survives.
        if (leg.getLegPrice() != null) {
            limitPriceStr = leg.getLegPrice().toString(true, false);
        }
    }

    public void updateStopPrice(Leg leg) {
        // Unlike the limit price, the stop price is cleared to null when the leg has none.
        stopPriceStr = leg.getStopPrice() == null ? null : leg.getStopPrice().toString(true, false);
        triggerPoint = leg.getTriggerPoint();
    }

    /** Takes the algo's parameters, and its limit price (FIX tag 44) when the leg has none. */
    public void updateAlgoParams(RestOrder order) {
        algoParams = order.getAtdlFix();
        if (limitPriceStr == null && algoParams != null) {
            limitPriceStr = UIUtils.getAlgoLimitPrice(algoParams);
        }
    }

    public void updateOrderType(String typeName, String displayType) {
        orderType = typeName;
        displayOrderType = displayType;
    }

    /** The type for display: "Algo (TWAP)" for an algo order, the type's name otherwise. */
    public String constructDisplayOrderTypeString(String typeName, String algoStrategyName) {
        if (algoStrategyName == null || algoStrategyName.isEmpty()) {
            return typeName;
        }
        return typeName + " (" + algoStrategyName + ")";
    }

    /**
     * Takes the order's state, and the filled and remaining amounts and the average rates of the
     * leg's fills.
     */
    public void applyUpdatesBasedOnExecution(RestOrder order, Leg leg) {
        status = order.getState();
        lastUpdatedTimestamp = order.getUpdatedTime();
        // The dealt and remaining amounts are refreshed even when no fill is counted below.
        updateRemainingAmount(leg);
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal spot = BigDecimal.ZERO;
        BigDecimal allIn = BigDecimal.ZERO;
        BigDecimal points = null;
        BigDecimal contra = null;
        Execution last = null;
        // Each of the leg's execution ids is looked up in CoreService. An id with no execution, or
        // with a null or NaN last quantity, is skipped.
        for (int i = 0; i < leg.getExecutionIDs().size(); i++) {
            Execution execution = CoreService.getInstance().getExecution(leg.getExecutionIDs().get(i));
            if (execution == null || execution.getLastQty() == null || execution.getLastQty().isNaN()) {
                continue;
            }
            BigDecimal q = execution.getLastQty().toBigDecimal();
            qty = qty.add(q);
            // Spot and all-in are summed weighted by quantity. Fills of 1,000,000 at 1.1000 and
            // 3,000,000 at 1.1040 give 4,412,000 / 4,000,000 = 1.1030.
            spot = spot.add(q.multiply(execution.getLastSpotRate().toBigDecimal()));
            allIn = allIn.add(q.multiply(execution.getLastPx().toBigDecimal()));
            if (execution.getForwardPoints() != null) {
                points = (points == null ? BigDecimal.ZERO : points).add(q.multiply(execution.getForwardPoints().toBigDecimal()));
            }
            if (execution.getContraTradeQty() != null) {
                // Contra amounts are added up, not weighted.
                contra = (contra == null ? BigDecimal.ZERO : contra).add(execution.getContraTradeQty().toBigDecimal());
            }
            // Keeps the fill with the latest transact time; on a tie the later one in the id list
            // wins.
            if (last == null || execution.getTransactTime() >= last.getTransactTime()) {
                last = execution;
            }
        }
        // With no counted fill or a zero total, the method returns before any division, which
        // would throw ArithmeticException on zero. Average, all-in, points, contra and deal dates
        // then keep their previous values.
        if (last == null || qty.signum() == 0) {
            return;
        }
        // The spot decimal places round both the average rate and the forward points; the all-in
        // rate uses its own decimal places. Both use HALF_UP.
        int dps = QtRefPrefDataUtils.getSpotDPS(ccyPair);
        averagePriceStr = new FXAPrice(spot.divide(qty, dps, RoundingMode.HALF_UP)).toString(true, false);
        allInRate = new FXAPrice(allIn.divide(qty, QtRefPrefDataUtils.getAllinDPS(ccyPair), RoundingMode.HALF_UP)).toString(true, false);
        forwardPoints = points == null ? null : new FXAPrice(points.divide(qty, dps, RoundingMode.HALF_UP)).toString(true, false);
        contraAmountStr = contra == null ? null : new FXAPrice(contra).toString(true, false);
        // The deal time and trade date both come from the latest fill; the time is shown in the
        // preferences time zone.
        dealDateTimeValue = new Date(last.getTransactTime());
        dealDateTimeStr = DataFormatter.getTradeDateTimeString(dealDateTimeValue, PreferencesManager.getInstance().getPreferencesTimeZone());
        tradeDateStr = DataFormatter.getTradeDateString(new Date(last.getTradeDate()));
    }

    /** Puts the fill at the top of the order's fills and takes the fill into the order's figures. */
    public void addExecutionToTop(RestingOrderExecution execution, RestOrder coreOrder, Leg leg) {
        // Inserted before the figures are recomputed, so the child list and the totals are
        // consistent when the events fire.
        executions.add(0, execution);
        applyUpdatesBasedOnExecution(coreOrder, leg);
        RestingOrderEvent event = new RestingOrderEvent(this, RestingOrderEvent.EventType.EXECUTION_ADDED);
        event.setNode(execution);
        // Index 0 matches where the fill was inserted, so a listener can insert the child row at
        // the top.
        event.setIndex(0);
        fireEvent(event);
        // Also fires an update for the order's own row, after the insert event.
        fireRestingOrderUpdated();
    }

    // ---- events

    public void fireRestingOrderUpdated() {
        RestingOrderEvent event = new RestingOrderEvent(this, RestingOrderEvent.EventType.RESTING_ORDER_UPDATED);
        event.setNode(this);
        fireEvent(event);
    }

    private void fireEvent(RestingOrderEvent event) {
        // Iterates over a copy, so a listener may add or remove listeners during dispatch without
        // a ConcurrentModificationException.
        for (RestingOrderEventListener listener : new ArrayList<RestingOrderEventListener>(listenerList)) {
            listener.actionPerformed(event);
        }
    }

    @Override
    public void addListener(RestingOrderEventListener listener) {
        listenerList.add(listener);
    }

    @Override
    public void removeListener(RestingOrderEventListener listener) {
        listenerList.remove(listener);
    }

    /** Every event of a fill is passed on as an update of the order. */
    @Override
    public void actionPerformed(RestingOrderEvent event) {
        fireRestingOrderUpdated();
    }

    // ---- tree

    public void setParent(ROTreeNode parent) {
        this.parent = parent;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return executions.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return executions.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        // Returns -1 when the node is not one of this order's fills.
        return executions.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        // The node counts as a leaf while it has no fills, even though it allows children.
        return executions.isEmpty();
    }

    @Override
    public Enumeration<RestingOrderExecution> children() {
        return Collections.enumeration(executions);
    }

    public Iterable<RestingOrderExecution> getExecutions() {
        return executions;
    }

    @Override
    public int compareTo(RestingOrder other) {
        // Order ids are parsed as longs and compared as numbers, so "9" sorts before "10". An id
        // that is not a decimal number makes parseLong throw NumberFormatException.
        return Long.compare(Long.parseLong(getOrderId()), Long.parseLong(other.getOrderId()));
    }

    @Override
    public String toString() {
        return " ";
    }

    // ---- state

    public Id getId() {
        return id;
    }

    @Override
    public Id getTicketId() {
        return ticketId;
    }

    @Override
    public String getOrderId() {
        return id.toString();
    }

    @Override
    public long getCoreLegId() {
        return coreLegId;
    }

    @Override
    public OrderState getStatusEnum() {
        return status;
    }

    public void setStatus(OrderState status) {
        this.status = status;
    }

    public String getDisplayStatus() {
        return status == null ? "" : status.getName();
    }

    @Override
    public LockedType getLockedType() {
        return lockedType;
    }

    public void setLockedType(LockedType lockedType) {
        this.lockedType = lockedType;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    @Override
    public String getCcyPair() {
        return ccyPair;
    }

    @Override
    public String getDealtCcy() {
        return dealtCcy;
    }

    @Override
    public String getSideStr() {
        return side == null ? "" : side.getName();
    }

    @Override
    public DealType getDealType() {
        return dealType;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public String getDisplayAccount() {
        return GuiUtils.getStrippedAccount(account);
    }

    @Override
    public String getEntity() {
        return entity;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    public String getUser() {
        return user;
    }

    public String getCreateDateStr() {
        // A creation time of 0 shows as an empty string.
        return createdTime == 0 ? "" : DataFormatter.getTradeDateTimeString(new Date(createdTime),
                PreferencesManager.getInstance().getPreferencesTimeZone());
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    @Override
    public Date getValueDate() {
        // Returns a new Date on each call. A value date of 0 gives the epoch here, while
        // getValueDateStr returns null for it.
        return new Date(valueDate);
    }

    public String getValueDateStr() {
        return valueDate == 0 ? null : DataFormatter.getValueDateString(valueDate);
    }

    @Override
    public String getTif() {
        return tif == null ? "" : tif.getName();
    }

    public void setTif(Tif tif) {
        this.tif = tif;
    }

    @Override
    public Date getTifExpireTime() {
        return tifExpireTime;
    }

    public void setTifExpireTime(Date tifExpireTime) {
        this.tifExpireTime = tifExpireTime;
    }

    @Override
    public String getOrderType() {
        return orderType;
    }

    public String getDisplayOrderType() {
        return displayOrderType;
    }

    @Override
    public String getAlgoParams() {
        return algoParams;
    }

    private String amount(FXAPrice amount) {
        // A null amount gives an empty string. Otherwise the amount is re-scaled to the dealt
        // currency's decimal places on each call.
        return amount == null ? "" : new FXAPrice(amount, (short) QtRefPrefDataUtils.getCcyDPS(dealtCcy)).toString(true, false);
    }

    @Override
    public String getOrderAmountStr() {
        return amount(orderAmount);
    }

    public String getDealtAmountStr() {
        return amount(dealtAmount);
    }

    public String getRemainingAmountStr() {
        return amount(remainingAmount);
    }

    @Override
    public String getLimitPriceStr() {
        return limitPriceStr;
    }

    @Override
    public String getStopPriceStr() {
        return stopPriceStr;
    }

    @Override
    public String getTriggerPoint() {
        return triggerPoint;
    }

    public String getContraAmountStr() {
        return contraAmountStr;
    }

    public String getAveragePriceStr() {
        return averagePriceStr;
    }

    public String getForwardPoints() {
        return forwardPoints;
    }

    public String getAllInRate() {
        return allInRate;
    }

    public Date getDealDateTimeValue() {
        return dealDateTimeValue;
    }

    public String getDealDateTimeStr() {
        return dealDateTimeStr;
    }

    public void setDealDateTimeStr(String dealDateTimeStr) {
        this.dealDateTimeStr = dealDateTimeStr;
    }

    public String getTradeDateStr() {
        return tradeDateStr;
    }

    public String getResponseRemarks() {
        return responseRemarks;
    }

    public void setResponseRemarks(String responseRemarks) {
        this.responseRemarks = responseRemarks;
    }

    public String getGtmsOrderIdStr() {
        return gtmsOrderIdStr;
    }

    public void setGtmsOrderIdStr(String gtmsOrderIdStr) {
        this.gtmsOrderIdStr = gtmsOrderIdStr;
    }

    /** The action column's value; the renderer draws the icons from the row's state. */
    public String getAction() {
        return "";
    }

    @Override
    public UserDefinedField[] getUserDefinedFields() {
        // The constructor never sets this, so it is null until setUserDefinedFields is called.
        return userDefinedFields;
    }

    public void setUserDefinedFields(UserDefinedField[] userDefinedFields) {
        this.userDefinedFields = userDefinedFields;
    }

    @Override
    public boolean isAdhoc() {
        // This is false while the parent is null or is not a ticket, for example before setParent.
        return parent instanceof RestingOrderTicket && ((RestingOrderTicket) parent).isAdhoc();
    }

    @Override
    public boolean isProviderSpotRate() {
        return providerSpotRate;
    }

    @Override
    public void setProviderSpotRate(boolean providerSpotRate) {
        this.providerSpotRate = providerSpotRate;
    }

    @Override
    public RegVenue getRegVenue() {
        return regVenue;
    }

    @Override
    public void setRegVenue(RegVenue regVenue) {
        this.regVenue = regVenue;
    }

    @Override
    public String getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    @Override
    public void setNonPriceFormingTrade(String nonPriceFormingTrade) {
        this.nonPriceFormingTrade = nonPriceFormingTrade;
    }

    @Override
    public String getSecFinTrans() {
        return secFinTrans;
    }

    @Override
    public void setSecFinTrans(String secFinTrans) {
        this.secFinTrans = secFinTrans;
    }

    @Override
    public MTFTradeCapacity getTradeCapacity() {
        return tradeCapacity;
    }

    @Override
    public void setTradeCapacity(MTFTradeCapacity tradeCapacity) {
        this.tradeCapacity = tradeCapacity;
    }

    @Override
    public String getCustomerLei() {
        return customerLei;
    }

    @Override
    public void setCustomerLei(String customerLei) {
        this.customerLei = customerLei;
    }

    @Override
    public String getCustomerIdm() {
        return customerIdm;
    }

    @Override
    public void setCustomerIdm(String customerIdm) {
        this.customerIdm = customerIdm;
    }
}
