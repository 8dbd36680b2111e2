/*
 * Wraps one core OMS Ticket as a Swing tree node whose children are RestingOrder objects, and
 * exposes ticket-level values through the order-entry interface. The constructor copies identity,
 * state, deal type, lock status and currency data from the core ticket, then calls
 * updateTicketAmountAndRate to derive amounts and rates; that method can be called again later to
 * refresh them. addOrderToTop attaches a child, takes account, destination and limit price from
 * it, and notifies registered listeners. TIF, expiry time and user-defined fields come from the
 * first child. actionPerformed turns any incoming event into a ticket-updated event.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.states.TicketState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.port.CoreService;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.regulatory.enums.MTFTradeCapacity;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.restingorders.ui.orderentry.IRestingOrderEntry;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.ExpiryTime;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.OrderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Tickets sort by the numeric value of their core id (see compareTo), not by the id's text.
 */
public class RestingOrderTicket implements ROTreeNode, IRestingOrderEntry, Serializable, Comparable<RestingOrderTicket>
{

  private static final Logger logger = Logger.getLogger(RestingOrderTicket.class.getName());

  private ROTreeNode parent;

  /**
   * Children in display order; addOrderToTop inserts at index 0, so the most recently added order
   * is first.
   */
  private List<RestingOrder> restingOrders = new ArrayList<RestingOrder>();

  /**
   * Marked transient, so registered listeners are not written out when the ticket is serialized.
   */
  private transient List<RestingOrderEventListener> listenerList = new ArrayList<RestingOrderEventListener>();

  private Id id;
  private Side side;
  private String ccyPair;
  private String dealtCcy;
  /**
   * The four amounts are rebuilt by updateTicketAmountAndRate with the dealt currency's decimal
   * places; remainAmount is always totalAmount minus cumAmount.
   */
  private FXAPrice totalAmount;
  private FXAPrice cumAmount;
  /**
   * Stays null until the core ticket reports a sliced amount, and keeps its last value when a
   * later refresh reports none.
   */
  private FXAPrice slicedAmount;
  private FXAPrice remainAmount;
  private String account;
  private String senderSubId;
  private TicketState state;
  private DealType dealType;
  private String locker;
  private LockedType lockedType;
  private String destination;
  private long valueDate;
  /**
   * Copied from the core ticket; getUserDefinedFields returns the first child's fields only when
   * this is true.
   */
  private boolean isAdhoc;
  private String gtmsId;
  private String fwdPoints;
  private String allInRate;
  private String avgSpotRate;
  /**
   * Defaults to true and changes only when a Leg is passed to updateTicketAmountAndRate or the
   * setter is called.
   */
  private boolean providerSpotRate = true;
  private String contraAmount;
  private String limitPriceStr;
  private String lastRespRemark;
  /**
   * Set to the added order's last-updated timestamp by addOrderToTop.
   */
  private long lastRemarkTime;

  private RegVenue regVenue;
  private String nonPriceFormingTrade;
  private String secFinTrans;
  private MTFTradeCapacity tradeCapacity;
  private String customerLei;
  private String customerIdm;

  /**
   * dealtCcy must be assigned before updateTicketAmountAndRate runs, because that method looks up
   * decimal places from dealtCcy.
   */
  public RestingOrderTicket(Ticket coreTicket, String userName)
  {

    isAdhoc = coreTicket.isAdhoc();
    // The core id is stored as its decimal string; compareTo and getValueDate parse it back to a
    // long.
    id = new IdAlpha(Long.toString(coreTicket.getCoreId()));
    if (coreTicket.getAccount() != null)
    {
      account = GuiUtils.getStrippedAccount(coreTicket.getAccount());
    }

    state = coreTicket.getState();
    // A missing state becomes NOSTATE so getStateStr and getStatusEnum have a value to work with.
    if (state == null)
    {
      state = TicketState.NOSTATE;
    }
    
    senderSubId = coreTicket.getSenderSubId();
    dealType = coreTicket.getDealType();
    if (dealType == null)
    {
      dealType = DealType.UNKNOWN;
    }

    locker = coreTicket.getLocker();
    // Lock status is derived by comparing the core locker with the given user name: no locker
    // gives None, an equal name gives LockedByMe, any other name gives LockedByOthers.
    if (locker == null)
    {
      lockedType = LockedType.None;
    }
    else if (locker.equals(userName))
    {
      lockedType = LockedType.LockedByMe;
    }
    else
    {
      lockedType = LockedType.LockedByOthers;
    }

    CoreService coerServ = CoreService.getInstance();
    ccyPair = coerServ.getCcyPair(coreTicket);
    dealtCcy = coerServ.getDealtCcy(coreTicket);

    side = coerServ.getSide(coreTicket);

    // Runs last so that dealtCcy is already known for rounding the amounts.
    updateTicketAmountAndRate(coreTicket);
  }

  public void setParent(ROTreeNode theParent)
  {
    this.parent = theParent;
  }

  /**
   * Parent is set before the insert so listeners reacting to the events see a fully attached
   * child.
   */
  public void addOrderToTop(RestingOrder order)
  {
    order.setParent(this);
    restingOrders.add(0, order);

    // Ticket-level account, destination and limit price are overwritten by the newest order each
    // time one is added.
    account = order.getDisplayAccount();
    destination = order.getDestination();
    limitPriceStr = order.getLimitPriceStr();

    // Any earlier response remark is cleared and its time reset to the new order's update time.
    setLastRespRemark(null);
    setLastRemarkTime(order.getLastUpdatedTimestamp());

    // Listeners get the ticket-updated event first, then the added event carrying index 0.
    fireRestingOrderTicketUpdated();
    fireRestingOrderAdded(order, 0);
  }

  public void fireRestingOrderTicketUpdated()
  {
    RestingOrderEvent event = new RestingOrderEvent(this, RestingOrderEvent.EventType.RESTING_ORDER_TICKET_UPDATED);
    event.setNode(this);

    fireEvent(event);
  }

  public void fireRestingOrderAdded(RestingOrder order, int index)
  {
    RestingOrderEvent event = new RestingOrderEvent(this, RestingOrderEvent.EventType.RESTING_ORDER_ADDED);
    event.setNode(order);
    event.setIndex(index);

    fireEvent(event);
  }

  public void addListener(RestingOrderEventListener l)
  {
    listenerList.add(l);
  }

  public void removeListener(RestingOrderEventListener l)
  {
    listenerList.remove(l);
  }

  private void fireEvent(RestingOrderEvent event)
  {
    // Listeners are called synchronously, in the order they were registered.
    for (RestingOrderEventListener listener : listenerList)
    {
      listener.actionPerformed(event);
    }
  }

  @Override
  public String toString()
  {
    return " ";
  }

  @Override
  public javax.swing.tree.TreeNode getChildAt(int theChildIndex)
  {
    return restingOrders.get(theChildIndex);
  }

  @Override
  public int getChildCount()
  {
    return restingOrders.size();
  }

  @Override
  public javax.swing.tree.TreeNode getParent()
  {
    return parent;
  }

  @Override
  public int getIndex(javax.swing.tree.TreeNode theNode)
  {
    // Returns -1 when the node is not one of this ticket's orders.
    return restingOrders.indexOf(theNode);
  }

  @Override
  public boolean getAllowsChildren()
  {
    return true;
  }

  @Override
  public boolean isLeaf()
  {
    // A ticket with no orders reports itself as a leaf even though getAllowsChildren is always
    // true.
    return (restingOrders.size() == 0);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Enumeration<RestingOrder> children()
  {
    return Collections.enumeration(restingOrders);
  }

  public Id getId()
  {
    return id;
  }

  public String getIdStr()
  {
    if (id == null)
    {
      return "";
    }
    else
    {
      return id.toString();
    }
  }

  public String getStateStr()
  {
    return state.getName();
  }

  public void setState(TicketState theState)
  {
    state = theState;
  }

  @Override
  public String getSideStr()
  {
    return side.getName();
  }

  @Override
  public DealType getDealType()
  {
    return dealType;
  }

  @Override
  public String getAccount()
  {
    return account;
  }

  public String getLocker()
  {
    return locker;
  }

  public void setLocker(String theLocker)
  {
    locker = theLocker;
  }

  @Override
  public LockedType getLockedType()
  {
    return lockedType;
  }

  public void setLockedType(LockedType theLockedType)
  {
    lockedType = theLockedType;
  }

  @Override
  public String getCcyPair()
  {
    return ccyPair;
  }

  @Override
  public String getDealtCcy()
  {
    return dealtCcy;
  }

  public String getSenderSubId()
  {
    return senderSubId;
  }

  public List<RestingOrder> getRestingOrders()
  {
    return restingOrders;
  }

  public String getTotalAmount()
  {
    return totalAmount.toString(true, false);
  }

  public String getCumAmount()
  {
    return cumAmount.toString(true, false);
  }

  public String getRemainAmount()
  {
    return remainAmount.toString(true, false);
  }

  /**
   * True only when something is filled, nothing is sliced and something remains: total 1,000,000
   * with cum 400,000 and no sliced amount gives remain 600,000 and true; a sliced amount of
   * 200,000 gives false.
   */
  public boolean isPartialFilled()
  {
    if (cumAmount.doubleValue() > 0f && (slicedAmount == null || slicedAmount.doubleValue() == 0f) && remainAmount.doubleValue() > 0f)
    {
      return true;
    }
    
    return false;
  }

  @Override
  public String getTif()
  {

    // here assume all resting orders for one ticket hit the same destination
    // and have the same TIF

    if (restingOrders == null || restingOrders.isEmpty())
    {
      // With no orders the TIF defaults to DAY.
      return ExpiryTime.DAY.getName();
    }
    else
    {
      return restingOrders.get(0).getTif();
    }
  }

  @Override
  public String getOrderType()
  {
    // Every ticket reports the LIMIT order type regardless of its children.
    return OrderType.LIMIT.getName();
  }

  @Override
  public String getDestination()
  {
    return destination;
  }

  @Override
  public String getOrderAmountStr()
  {
    // The order amount shown for a ticket is what remains unfilled, not the original total.
    return getRemainAmount();
  }

  @Override
  public String getLimitPriceStr()
  {
    return limitPriceStr;
  }

  public void setLimitPriceStr(String theLimitPriceStr)
  {
    limitPriceStr = theLimitPriceStr;
  }

  @Override
  public String getEntity()
  {
    return null;
  }

  @Override
  public Date getTifExpireTime()
  {
    // here assume all resting orders for one ticket hit the same destination
    // and have the same TIF

    if (restingOrders == null || restingOrders.isEmpty())
    {
      return null;
    }
    else
    {
      return restingOrders.get(0).getTifExpireTime();
    }
  }

  @Override
  public String getStopPriceStr()
  {
    return null;
  }

  @Override
  public String getTriggerPoint()
  {
    return null;
  }

  @Override
  public String getAlgoParams()
  {
    return null;
  }

  @Override
  public UserDefinedField[] getUserDefinedFields()
  {
    // User-defined fields are reported only for ad hoc tickets that have at least one order.
    if (isAdhoc && restingOrders != null && !restingOrders.isEmpty())
    {
      return restingOrders.get(0).getUserDefinedFields();
    }
    else
    {
      return null;
    }

  }

  @Override
  public TicketState getStatusEnum()
  {
    return state;
  }

  @Override
  public String getOrderId()
  {
    return id.toString();
  }

  // not used in RO model
  @Override
  public long getCoreLegId()
  {
    return 0;
  }

  @Override
  public Id getTicketId()
  {
    return id;
  }

  @Override
  public Date getValueDate()
  {
  	// When no value date was set, it is fetched from CoreService using the ticket looked up by the
  	// numeric id; the fetched value is not stored in the field.
  	if (valueDate<=0)
      {
	    CoreService coreServ = CoreService.getInstance();
        Ticket ticket = coreServ.getTicket(Long.valueOf(getIdStr()));
        return new Date(coreServ.getValueDate(ticket));
      }
      else return new Date(valueDate);
  }

  public void setValueDate(long theValueDate)
  {
    valueDate = theValueDate;
  }

  public String getValueDateStr()
  {
    // Unlike getValueDate, this returns null when the date was never set instead of looking it up.
    if (valueDate != 0)
    {
      return DataFormatter.getValueDateString(valueDate);
    }
    else
    {
      return null;
    }

  }

  @Override
  public boolean isAdhoc()
  {
    return isAdhoc;
  }

  public void setGtmsId(String theGtmsId)
  {
    gtmsId = theGtmsId;

  }

  public String getGtmsId()
  {
    return gtmsId;
  }

  public String getFwdPoints()
  {
    return fwdPoints;
  }

  public void setFwdPoints(String theFwdPoints)
  {
    fwdPoints = theFwdPoints;
  }

  public String getAllInRate()
  {
    return allInRate;
  }

  public void setAllInRate(String theAllInRate)
  {
    allInRate = theAllInRate;
  }

  public String getAvgSpotRate()
  {
    return avgSpotRate;
  }

  public void setAvgSpotRate(String theAvgSpotRate)
  {
    avgSpotRate = theAvgSpotRate;
  }

  @Override
  public boolean isProviderSpotRate()
    {
        return providerSpotRate;
    }

  @Override
    public void setProviderSpotRate(boolean providerSpotRate)
    {
        this.providerSpotRate = providerSpotRate;
    }

  public String getContraAmount()
  {
    return contraAmount;
  }

  public void setContraAmount(String theContraAmount)
  {
    contraAmount = theContraAmount;
  }

  public String getLastRespRemark()
  {
    return lastRespRemark;
  }

  public void setLastRespRemark(String remark)
  {
    lastRespRemark = remark;
  }

  public long getLastRemarkTime()
  {
    return lastRemarkTime;
  }

  public void setLastRemarkTime(long remarkTime)
  {
    lastRemarkTime = remarkTime;
  }

  @Override
  public RegVenue getRegVenue()
  {
    return regVenue;
  }

  @Override
  public void setRegVenue(RegVenue regVenue)
  {
    this.regVenue = regVenue;
  }

  @Override
  public String getNonPriceFormingTrade()
  {
    return nonPriceFormingTrade;
  }

  @Override
  public void setNonPriceFormingTrade(String nonPriceFormingTrade)
  {
    this.nonPriceFormingTrade = nonPriceFormingTrade;
  }

  @Override
  public String getSecFinTrans()
  {
    return secFinTrans;
  }

  @Override
  public void setSecFinTrans(String secFinTrans)
  {
    this.secFinTrans = secFinTrans;
  }

  @Override
  public MTFTradeCapacity getTradeCapacity()
  {
    return tradeCapacity;
  }

  @Override
  public void setTradeCapacity(MTFTradeCapacity tradeCapacity)
  {
    this.tradeCapacity = tradeCapacity;
  }

  @Override
  public String getCustomerLei()
  {
    return customerLei;
  }

  @Override
  public void setCustomerLei(String customerLei)
  {
    this.customerLei = customerLei;
  }

  @Override
  public void actionPerformed(RestingOrderEvent theEvent)
  {
    RestingOrderEvent.EventType eventType = theEvent.getEventType();

    // The switch has only a default branch, so every event type is re-announced as a ticket
    // update.
    switch (eventType)
    {
    default:
      fireRestingOrderTicketUpdated();
    }
  }

  public int removeOrder(RestingOrder order)
  {
    // The index is captured before removal, so it is the removed order's old position, or -1 if it
    // was not a child; no event is fired.
    int index = getIndex(order);
    restingOrders.remove(order);

    return index;
  }

	@Override
	public int compareTo(RestingOrderTicket theO)
	{
		// Ids are compared numerically, so an id of 9 sorts before 10 even though "10" sorts first
		// as text.
		long thisId = Long.valueOf(getOrderId());
		long otherId = Long.valueOf(theO.getOrderId());
		if (thisId == otherId)
		{
			return 0;
		}
		else if (thisId > otherId)
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

  public void updateTicketAmountAndRate(Ticket coreTicket) {
    // Passes no leg, so providerSpotRate keeps its current value.
    updateTicketAmountAndRate(coreTicket, null);
  }

  public void updateTicketAmountAndRate(Ticket coreTicket, Leg leg) {
	  CoreService coreServ = CoreService.getInstance();

	  FXAPrice ticketContraAmt = coreServ.getContraAmtForTicket(coreTicket);
	  // A missing or NaN contra amount is shown as "0.00".
	  if (ticketContraAmt != null && !ticketContraAmt.isNaN())
	  {
		  setContraAmount(ticketContraAmt.toString(true, false));
	  }
	  else
	  {
		  setContraAmount("0.00");
	  }

	  FXAPrice ticketAllInRate = coreServ.getAllInRateWeightedAvg(coreTicket);
	  // All-in rate, spot rate and forward points are only overwritten when CoreService returns a
	  // value, so a refresh with no value keeps the previous one.
	  if (ticketAllInRate != null)
	  {
		  setAllInRate(ticketAllInRate.toString(true, false));
	  }

	  FXAPrice ticketSpotRate = coreServ.getSpotRateWeightedAvg(coreTicket);
	  if (ticketSpotRate != null)
	  {
		  setAvgSpotRate(ticketSpotRate.toString(true, false));
              // The provider-spot-rate flag is updated only when a spot rate exists and a leg was
              // supplied.
              if (leg != null) {
                  setProviderSpotRate(leg.isProviderSpotRate());
              }
	  }

	  // Forward points are computed only for FORWARD deals; other deal types leave fwdPoints
	  // unchanged.
	  if (DealType.FORWARD == coreTicket.getDealType())
	  {
		  FXAPrice fwdPtnWeightedAvg = coreServ.getFwdPtnWeightedAvg(coreTicket);
		  if (fwdPtnWeightedAvg != null)
		  {
			  setFwdPoints(fwdPtnWeightedAvg.toString(true, false));
		  }
	  }

	  // amounts are rounded to the dealt currency's decimal places
	  short ccyDPS = (short) ReferenceData.getCcyDPS(dealtCcy);

	  FXAPrice totalAmt = coreTicket.getTotalAmount();
	  FXAPrice cumAmt = coreTicket.getCumAmount();
	  FXAPrice slicedAmt = coreTicket.getSlicedAmount();

	  // Total and cumulative default to zero so the subtraction below always has two values: a
	  // total of 1,500,000 with no cumulative amount leaves remain at 1,500,000.
	  totalAmount = new FXAPrice(0, ccyDPS);
	  if (totalAmt != null)
	  {
		  totalAmount = new FXAPrice(totalAmt, ccyDPS);
	  }

	  cumAmount = new FXAPrice(0, ccyDPS);
	  if (cumAmt != null)
	  {
		  cumAmount = new FXAPrice(cumAmt, ccyDPS);
	  }

	  if (slicedAmt != null)
	  {
		  slicedAmount = new FXAPrice(slicedAmt, ccyDPS);
	  }

	  // Remaining is recomputed on every refresh from the freshly rounded total and cumulative
	  // amounts.
	  remainAmount = FXAPrice.subtract(totalAmount, cumAmount);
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
