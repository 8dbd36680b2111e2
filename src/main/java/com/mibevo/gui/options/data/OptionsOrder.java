package com.mibevo.gui.options.data;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.busutils.MakerEntityType;
import com.mibevo.core.options.Contract;
import com.mibevo.core.options.OptionHedgeType;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.OrderSide;
import com.mibevo.core.options.iqRates.CCYPair;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.functional.OptionsOrderManager;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.OptionsServerModelConverter;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.regulatory.enums.MTFTradeCapacity;
import com.mibevo.ui.utils.GUIConstants;
import com.mibevo.ui.utils.LockedType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.tree.TreeNode;

/**
 * OptionsOrder class represents a summary order pulled from the cs with data
 * pre formated for display as a row.
 */
public class OptionsOrder extends AbstractRowData implements TreeNode, Cloneable, Comparable {
	/** Internal Logger */
	protected static final Logger logger = Logger.getLogger(OptionsOrder.class.getName());
	/** ArrayList of OptionsTrade field */
	private ArrayList<OptionsTrade> optionsTrades = new ArrayList<OptionsTrade>();
	/** Is order approved Pending*/
	protected boolean approvedPending = false;
	/** Is order approved */
	protected boolean approved = false;
	/** rootOrderID String version*/
	protected String rootOrderID = "";
	/** rootOrderID long version*/
	protected long lRootOrderId = -1L;
	/** Base currency for the order */
	protected String baseCcy = "";
	/** Terms currency for the order */
	protected String termsCcy = "";
	/** Base Terms currency pair name*/
	protected String ccyPair = "";
	/** String representation of PTA Car Time*/
	protected String ptaCarTime;
	/** Which sef acct the order is routed to */
	protected String sefAccountVenue = "";
	/** Sef Cti code */
	protected String sefCtiCode="";
	/** Type of lock: none, lockedByMe, locledByOthers */
	protected LockedType lockedType = LockedType.None;
	/** user who locked this order */
	protected String locker = "";
	/** first trade in order */
	protected OptionsTrade firstTrade ;
	/** regulatory venue of the order */
	protected GUIRegVenue regVenue;
	/** trade capacity display name */
	protected String tradeCapacity = "";
	/** GUIMTFTradeCapacity */
	protected MTFTradeCapacity mtfTradeCapacity;
	/** OptionOrderManager */
	protected OptionsOrderManager orderManager;
	
	/**
	 * OptionsOrder Constructor
	 * @param parent the OptionsOrderManager that manages this object
	 */
	public OptionsOrder(OptionsOrderManager parent) {
		// firstTrade and serverOptionOrder stay unset with this constructor, so the getters that
		// read them need setOptionServerOrder to run first.
		this.parent = parent;
		this.orderManager = parent;
	}
	
	
	/**
	 * OptionsOrder Constructor built from a server order
	 * @param parent the OptionsOrderManager that manages this object
	 * @param order the OptionOrder from the cs
	 */
	public OptionsOrder(OptionsOrderManager parent,OptionOrder order) {
		this.parent = parent;
		this.orderManager = parent;
		// A summary row is its own owning order, so optionsOrder refers back to this instance.
		this.optionsOrder = this;
		// setOptionServerOrder sets status, runs init itself and then sets lock info, so init runs
		// again on the next line.
		setOptionServerOrder(order);
		init();
	}


	/**
     * constrcutor helper method, dumps data from the OptionsServerOrder into the cached variables.
     */
	
	private void init() {
		// Cleared first because init runs on every setOptionServerOrder and again in the
		// constructor; without this the trades would be added twice.
		optionsTrades.clear();
		
		lRootOrderId = serverOptionOrder.getRootOrderId();
		// The string and long root order ids are always set together here.
		rootOrderID = Long.toString(lRootOrderId);
		setOrderId(Long.toString(serverOptionOrder.getPersistentOrderId()));
		mibevoId = Long.toString(serverOptionOrder.getMibevoId());
		orderBatchId = serverOptionOrder.getOrderBatchId();
		clientTradeId = serverOptionOrder.getClientOrderId();
		// A null server user becomes an empty string; otherwise the account is stripped before
		// display.
		user = serverOptionOrder.getUser() == null ? "" : (String) OptionsGuiUtils.getStrippedAccount(serverOptionOrder.getUser());
		
		int structuresSize = serverOptionOrder.numberOfStructures();
		// The type is read from the whole server order; the structure count passed in is not used
		// by this override.
		setType(structuresSize);
	
		// Relies on status, which setOptionServerOrder sets before calling init.
		if (status == GuiDealStatus.DONE || status == GuiDealStatus.CANCELED) {
			// The side is only set once the order is done or canceled
			setBuySell(serverOptionOrder.getOrderSide().equals(OrderSide.ONEWAY_CLIENTBUY) ? BuySell.BUY : BuySell.SEll);
		}
		else {
			// Any other status shows no side.
			setBuySell(BuySell.NO_SIDE);
		}
		
		
		baseCcy = serverOptionOrder.getCcy1();
		termsCcy = serverOptionOrder.getCcy2();
		// The pair name comes from the canonical form of the two currencies, not from joining base
		// and terms.
		setCcyPair(CCYPair.getCanonicalCcyPairName(serverOptionOrder.getCcy1(), serverOptionOrder.getCcy2()));
		
		executedAtAsDate = serverOptionOrder.getExecutedOnDate() == null ? null : serverOptionOrder.getExecutedOnDate();
		if (executedAtAsDate != null) {
			executedAt = formatter.format(executedAtAsDate);
		}
		
		//account disploay name
		Set<String> acctList = new HashSet<String>();
		// A set collapses repeated accounts, so allocations all to one account show that account's
		// name; two distinct accounts show "2 Accts", and none shows "0 Accts".
		acctList.addAll(serverOptionOrder.getAccountsAsSet());
		if(acctList.size() == 1)
		{
			account = acctList.iterator().next(); 
		}
		else
		{
			// more than one account shows only the number of accounts
			stringBuilder.delete(0, stringBuilder.length());
			// stringBuilder is a shared buffer emptied just above; for three distinct accounts the
			// text is "3 Accts".
			stringBuilder.append(acctList.size()).append(" Accts");
			account = stringBuilder.toString(); 
		}

		//loop over all the trades
		int legNum = 0;
		// legNum counts across all structures, so trade indexes are unique in the order:
		// structures of 2 and 3 trades get 0 to 4, and hedges continue from 5.
		boolean populateCounterAmount = false;
		for (int i = 0; i < structuresSize; i++) {
			OptionStructure structure = serverOptionOrder.getStructure(i);
			int tradesSize = structure.size();
			for (int j = 0; j < tradesSize; j++) {
				OptionsTrade optionsTrade = new OptionsTrade(this, structure, j);
				// populateCounterAmount is reassigned at the first trade of each structure, so it
				// is true only for one structure holding one trade.
				if (j == 0) // first trade
				{
					// only true for a single structure holding a single trade
					populateCounterAmount = ((i == 0) && (structuresSize == 1) && (tradesSize == 1));
					firstTrade = optionsTrade;
				}
				optionsTrade.setTradeIndex(legNum);
				optionsTrades.add(optionsTrade);
				legNum++;
			}
		}
		
		//use the first leg's dps for the order amounts
		notionalAmountDps = firstTrade.getNotionalAmountDps();
		premiumAmountDps = firstTrade.getPremiumAmountDps();
		counterAmountDps = firstTrade.getCounterAmountDps(); 
		
		//copy the counter amount of a single trade order
		if(populateCounterAmount){
			//clone so the trade's value is not shared
			bdCounterAmount = firstTrade.getCounterAmountAsBigDecimal().clone();
			counterAmount = firstTrade.getCounterAmount();
		}

		// The notional is the server's order total, not the first leg's amount.
		setNotionalAmount(serverOptionOrder.getTotalNotional());
		
		// Dealing code makers show dealing code B, with null shown as empty; other makers go
		// through getDisplayOptionProvider.
		if(serverOptionOrder.getMakerEntityType() == MakerEntityType.DEALING_CODE)
		{
			setProvider(serverOptionOrder.getDealingCodeB() == null?"":serverOptionOrder.getDealingCodeB());
		}
		else
		{
			setProvider(getDisplayOptionProvider(serverOptionOrder));
		}
		
		//set the premium values return
		if(serverOptionOrder.getTotalExecutedPremium() ==null){
			setPremiumAmount(null);
		}
		else
		{
				setPremiumAmount(serverOptionOrder.getTotalExecutedPremium());
		}
		setMidMktValue(serverOptionOrder.getMidMktValue());

		// The SEF account venue name is stored first; when it is SEF, the taker CTI code becomes
		// the trade capacity.
		setSefAccountVenue(OptionsServerModelConverter.convertToGuiSefVenue(serverOptionOrder.getSefVenue()).getName());
		 if(getSefAcountVenue().equals(GUIRegVenue.SEF.getName())) {
			 setSefCtiCode(OptionsGuiUtils.convertToGuiCtiCode(serverOptionOrder.getTakerCtiCodeValue()).getName());
			 setTradeCapacity(sefCtiCode);
		 }
		// The regulatory venue is applied after the SEF account venue, so its trade capacity
		// replaces the earlier one when both set it.
		setRegVenue(OptionsServerModelConverter.convertToGuiSefVenue(serverOptionOrder.getVenue()));
		if(regVenue != null){
			switch(regVenue){
				case MTF:
					setMTFTradeCapacity(serverOptionOrder.getTakerMTFTradeCapacity());
					setNPFT(serverOptionOrder.getNonPriceFormingTrade());
					// With no MTF capacity the trade capacity keeps the value it already had.
					if(mtfTradeCapacity != null)
 						setTradeCapacity(mtfTradeCapacity.getName());
					break;
				case SEF:
					setSefCtiCode(OptionsGuiUtils.convertToGuiCtiCode(serverOptionOrder.getTakerCtiCodeValue()).getName());
					setTradeCapacity(sefCtiCode);
					break;
				default:
					break;
			}
		}
		// add any hedge  trades
		String hedgeType = serverOptionOrder.getHedgeType().getName().trim();
		if (hedgeType.equals(OptionHedgeType.NONE.getName()) == false) {
			for (int i = 0; i < serverOptionOrder.numberOfHedges(); i++) {
				OptionsHedgeTrade optionsHedgeTrade = new OptionsHedgeTrade(this, serverOptionOrder.getHedgeTrade(i));
				optionsHedgeTrade.setTradeIndex(legNum);
				optionsTrades.add(optionsHedgeTrade);
				legNum++;
			}
		}
		
		// Approval also clears the pending flag; false leaves pending unchanged.
		setApproved(serverOptionOrder.isTradeHistoryAmendApproved());
		
		//create and assign userDefineFields
		UserDefinedField[] udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(serverOptionOrder.getClient(), "Deal", serverOptionOrder.getUdds());
		setUserDefinedFields(udfList);
		// A timestamp of zero or less shows as blank.
		setPtaCarTime(serverOptionOrder.getPtaCarTime());
		
	}
	
	/**
	 * @param serverOptionOrder the order from the cs
	 * @return the executing provider, or else the comma separated makers, or else an empty string
	 */
	private String getDisplayOptionProvider(OptionOrder serverOptionOrder) {
		// The executing provider wins; otherwise the makers are listed, and with no makers the
		// result is empty.
		if(serverOptionOrder.getExecutingProvider() == null)
		{
			if((  serverOptionOrder.getMakers()== null) || ( serverOptionOrder.getMakers().size()== 0))
			{
				return "";
			}
			else
			{
				StringBuilder stringBuilder= new StringBuilder();
				String comma =",";
				boolean isFirst = true;
				// Makers are joined with a bare comma, so makers X and Y show as "X,Y".
				Iterator iter = serverOptionOrder.getMakers().iterator();
				while ( iter.hasNext()) {
					if(isFirst == false)
						stringBuilder.append(comma);
					stringBuilder.append(iter.next());
					isFirst = false;
				}
				return stringBuilder.toString();
			}
		}
		else
		{
			return serverOptionOrder.getExecutingProvider();
		}
	}
	/**
	 * @return true since this is a summary
	 */
	@Override
	public boolean isOrderSummary() {
		return true;
	}

	/**
	 * Sets the server version of the optionOrder and reloads the cached data
	 * @param order the order from the cs
	 */
	@Override
	public void setOptionServerOrder(OptionOrder order) {
		serverOptionOrder = order;
		// Status is converted before init, which reads it to set the side.
		status=OptionsGuiUtils.converOptionOrderStatusToGuiDealStatus(serverOptionOrder.getStatus());
		init();
	
		// Lock fields are only refreshed when the manager supports locks; otherwise lockedType
		// keeps its value, None for a new row. They come after init, which sets the user they
		// compare the lock owner with.
		if(orderManager.supportsLocks()){
			setLock(order);
		}
	}

	/**
	 * sets the lock type and the lock user to for this object
	 * @param order the order from the cs to get lock info from
	 */
	public void setLock(OptionOrder order) {
		// An owner equal to this row's user is locked by me, any other owner is locked by others,
		// and no owner means unlocked with an empty locker.
		lockedType = serverOptionOrder.getLockOwner() == null?LockedType.None:serverOptionOrder.getLockOwner().equals(user) ? LockedType.LockedByMe : LockedType.LockedByOthers;
		locker = serverOptionOrder.getLockOwner() == null ? "" : serverOptionOrder.getLockOwner();
	}
	
	@Override
	public void setType(int iTrade){
		type = OptionsServerModelConverter.getTypeFromServerOrder(serverOptionOrder);
	}
	
	@Override
	public String getOrderId(){
		return orderId;
	}
	
	@Override
	public Enumeration<? extends TreeNode> children() {
		// Children are option trades followed by hedge trades, in tradeIndex order.
		return Collections.enumeration(optionsTrades);
	}
	
	@Override
	public boolean getAllowsChildren() {
		return true;
	}
	
	@Override
	public TreeNode getChildAt(int childIndex) {
		return optionsTrades.get(childIndex);
	}
	
	@Override
	public int getChildCount() {
		return optionsTrades.size();
	}
	
	/**
	 * Sums allocations over every child, hedge trades included.
	 */
	public int getOptionAllocationCount(){
		int cnt =0;
		for(OptionsTrade trade:optionsTrades){
			cnt +=trade.getOptionAllocationCount();
		}
		return cnt;
	}
	
	@Override
	public AbstractRowData getFirstLeaf() {
		// An order with no trades is its own first leaf.
		return optionsTrades.size() > 0 ? optionsTrades.get(0).getFirstLeaf() : this;
	}
	
	@Override
	public int getIndex(TreeNode node) {
		// Returns -1 for a node that is not one of this order's trades.
		return optionsTrades.indexOf(node);
	}
	
	@Override
	public boolean isLeaf() {
		return optionsTrades.size() == 0;
	}
	
	public ArrayList<OptionsTrade> getOptionsTrades() {
		// Returns the live list, so changes to it change the tree children.
		return optionsTrades;
	}
	
	@Override
	public String toString() {
		return " ";
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof OptionsOrder) {
			// Orders are equal by mibevoId alone, whatever their other fields; other objects fall
			// back to the superclass equals.
			return this.mibevoId.equals(((OptionsOrder) o).getMibevoId());
		} else {
			return super.equals(o);
		}
	}
	
	
	
	@Override
	public String getUserDefinedField(int column, DefaultUserDefinedFieldEx udfRef, int columnCount) {
		// UDF values are shown only at quick level 0; udfRef's index must be within the row's
		// field list.
		if (udfRef.isQuicklevel(0)) {
			UserDefinedField[] udfList = getUserDefinedFields();
			if (udfList != null && udfList.length > 0) {
				return ((DefaultUserDefinedFieldEx) udfList[udfRef.getUdfIndex()]).getUddValue();
			}
		}
		
		return "";
	}
	
	@Override
	public Color getBackground(JTable table, boolean isSelected) {
		// Precedence is selection, then any lock, then status colour, then the table's own
		// background.
		if (isSelected) {
			return GUIConstants.BLOTTER_SUMMARY_BACKGROUND_SELECTION_COLOR;
		} else if (isLockedByMe() || isLockedByOthers()) {
			return GUIConstants.SUMMARY_DATA_LOCK_BACKGROUND;
		} else {
			// Status values without a listed colour fall through to the table background.
			int orderStatus = getStatusAsInt();
			switch (orderStatus) {
				case OptionOrder.STATUS_READY:
					return GUIConstants.READY_STATUS_BACKGROUND;
				case OptionOrder.STATUS_EXECUTING:
					return GUIConstants.EXCECUTING_STATUS_BACKGROUND;
				case OptionOrder.STATUS_DONE:
					return GUIConstants.DONE_STATUS_BACKGROUND;
			}
			
			return table.getBackground();
		}
	}
	@Override
	public boolean isSEF(){
		return serverOptionOrder.isSEF();
		
	}
	
    /**
     * Returns the approved status or pending status of the option trade.
     * @return the approved status or pending status
     */
    @Override
	public boolean isApprovedOrPending() {
        // True when either the approved flag or the pending flag is set.
        return approvedPending || approved;
    }

    @Override
	public boolean isApprovedPending() {
        return approvedPending;
    }
    
    /* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#setApprovedPending(boolean)
	 */
    @Override
	public void setApprovedPending(boolean b) {
        approvedPending = b;
    }


	/**
	 * Returns the approved status of the option trade.
	 * @return the approved status
	 */
    @Override
	public boolean isApproved() {
        return approved;
    }

    /**
     * Sets the approved status of the option trade.
     * @param b the approved status
     */
    @Override
	public void setApproved(boolean b) {
        // After approval the pending flag is always false.
        approved = b;
        if (approved)
            setApprovedPending(false);
    }
    
    @Override
	public String getRootOrderID() {
    	return rootOrderID;
    }

    @Override
	public long getRootOrderIDAsLong() {
    	return lRootOrderId;
    }
	
	/**
	 * @param time the pta car timestamp in milliseconds
	 */
	public void setPtaCarTime(long time) {
		// The time is in milliseconds; a positive value is formatted with the shared formatter,
		// anything else is blank.
		if (time > 0) {
			Date ptaCarTimeLong = new Date(time);
			setPtaCarTime(formatter.format(ptaCarTimeLong));
		} else {
			setPtaCarTime(""); // blank
		}
	}
	
	/**
	 * @param s the last time the post trade lifecycle was executed
	 */
	private void setPtaCarTime(String s) {
		ptaCarTime = s;
	}

	/**
	 * Status of the post trade lifecycle
	 * @return the status of the post trade lifecycle
	 */
	@Override
	public String getCARStatus() {
		PostTradeLifecycleType ptlType = serverOptionOrder.getPtaCarType();
		// With no lifecycle type the CAR status is empty.
		if (ptlType == null) {
			return "";
		}
		return OptionsServerModelConverter.getPostTradeLifecycleType(ptlType);
	}
	
	/**
	 * Returns the user who last executed the post trade lifecyle
	 * @return the user who last executed the post trade lifecycle
	 */
	@Override
	public String getPtaCarUser() {
		return serverOptionOrder.getPtaCarUser();
	}

	/**
	 * Returns the time when last executed the post trade lifecycle
	 * @return the time when last executed the post trade lifecycle
	 */
	@Override
	public String getPtaCarTime() {
		return ptaCarTime;
	}

	/**
	 * Returns the provider user who last executed hold state
	 * @return the provider user who last executed hold state
	 */
	@Override
	public String getPtaCarProviderUser() {
		return serverOptionOrder.getPtaCarProviderUser();
	}

	/**
	 * Returns the provider user who last executed assemble state
	 * @return the provider user who last executed assemble state
	 */
	@Override
	public String getPtaCarAssembleUser() {
		return serverOptionOrder.getPtaCarAssembleUser();
	}

	/**
	 * Returns the provider user who last executed approve state
	 * @return the provider user who last executed approve state
	 */
	@Override
	public String getPtaCarApproveUser() {
		return serverOptionOrder.getPtaCarApproveUser();
	}
	
	@Override
	public String getBankTrader(){
		return serverOptionOrder.getExecutingProviderUser();
	}
	

	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#getSefAcountVenue() */
	@Override
	public String getSefAcountVenue() {
		return sefAccountVenue;
	}

	public void setSefAccountVenue(String sefAccountVenue){
		this.sefAccountVenue = sefAccountVenue;
	}

	
	@Override
	public String getTradeCapacity() {
		return tradeCapacity;
	}

	public void setTradeCapacity(String tradeCapacity){
		this.tradeCapacity= tradeCapacity;
	}
	
	public void setSefCtiCode(String sefCtiCode){
		this.sefCtiCode=sefCtiCode;
	}
	

	/**
	 * @return the LockedType of this order
	 */
	public LockedType getLockedType() {
		return lockedType;
	}
	
	/**
	 * @param lockedType the LockedType to set
	 */
	public void setLockedType(LockedType lockedType) {
		this.lockedType = lockedType;
	}

	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#isLockedByMe()
	 */
	@Override
	public boolean isLockedByMe() {
		return lockedType == LockedType.LockedByMe;
	}
	
	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#isLockedByOthers()
	 */
	@Override
	public boolean isLockedByOthers() {
		return lockedType == LockedType.LockedByOthers;
	}
	
	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#getLocker()
	 */
	@Override
	public String getLocker() {
		return locker;
	}
	
	public void setLocker(String locker) {
		this.locker = locker;
	}	

	
	/**
	 * Gets the CCY Pair from OptionsOrder
	 * @return the CCY Pair
	 */
	@Override
	public String getCcyPair() {
		return ccyPair;
	}	
	
	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}
	
	/**
	 * Gets the Base CCY from OptionsOrder 
	 * @return base CCY
	 */
	public String getBaseCcy() {
		return baseCcy;
	}

	/**
	 * Gets the Terms CCY. from OptionsOrder
	 * @return the Terms CCY
	 */
	public String getTermsCcy() {
		return termsCcy;
	}

	/**
	 * Gets the Notional CCY. from OptionsTrade
	 * @return the Notional CCY
	 */
	@Override
	public String getNotionalCcy() {
		// Leg-level columns of the summary row, this one and those below, come from firstTrade, so
		// an order must be loaded first.
		return firstTrade.getNotionalCcy();
	}
	
	/**
	 * Gets the Counter CCY. from OptionsTrade
	 * @return the Counter CCY
	 */
	@Override
	public String getCounterCcy() {
		return firstTrade.getCounterCcy();
	}
	
	/**
	 * Gets the Premium CCY. from OptionsTrade
	 * @return the Premium CCY
	 */
	@Override
	public String getPremiumCcy() {
		return firstTrade.getPremiumCcy();
	}
	
	/**
	 * Gets Put/Call Info. from OptionsTrade
	 * @return return the Put/Call Info
	 */
	@Override
	public String getPutCall() {
		return firstTrade.getPutCall();
	}
	
	/**
	 * Gets the common cut time from OptionsTrade
	 * @return the Common Cut time
	 */
	@Override
	public String getCommonCutTime() {
		return firstTrade.getCommonCutTime();
	}

	
	/** Gets the Barrier 1 from OptionsOrder
	 * @return the Barrier 1
	 */
	@Override
	public String getBarrier1() {
		return firstTrade.getBarrier1();
	}

	/**
	 * Gets the Barrier 2 from OptionsOrder
	 * @return the Barrier 2
	 */
	@Override
	public String getBarrier2() {
		return firstTrade.getBarrier2();
	}
	
	
	/**
	 * Gets the Barrier 1 Type from OptionsOrder
	 * @return the Barrier 1 Type
	 */
	@Override
	public BarrierType getBarrier1Type() {
		return firstTrade.getBarrier1Type();
	}

	@Override
	public BarrierType getBarrier2Type() {
		return firstTrade.getBarrier2Type();
	}
	
	
	/**
	 * Gets the Expiration date from OptionsOrder
	 * @return the Expiration date
	 */
	@Override
	public String getExpirationDate() {
		return firstTrade.getExpirationDate();
	}
	
	/**
	 * Gets the Expiration date as Date from OptionsOrder
	 * @return the Expiration date as Date
	 */
	@Override
	public Date getExpirationDateAsDate() {
		return firstTrade.getExpirationDateAsDate();
	}
	
	/**
	 * Gets the Delivery date from OptionsOrder
	 * @return the Delivery date
	 */
	@Override
	public String getDeliveryDate() {
		return firstTrade.getDeliveryDate();
	}
	
	/**
	 * Gets the Delivery date as Date from OptionsOrder
	 * @return the Delivery date as Date
	 */
	@Override
	public Date getDeliveryDateAsDate() {
		return firstTrade.getDeliveryDateAsDate();
	}

	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#getPremDateAsString()
	 */
	@Override
	public String getPremDateAsString(){
		return firstTrade.getPremDateAsString();
	}

	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#getPremDateAsDate()
	 */
	@Override
	public Date getPremDateAsDate(){
		return firstTrade.getPremDateAsDate();
	}	

	/**
	 * Gets the Option Type from OptionsOrder
	 * @return the Option Type
	 */
	@Override
	public Contract getOptionType() {
		return firstTrade.getOptionType();
	}
	
	/**
	 * Gets the strike rate from OptionsOrder
	 * @return the strike rate
	 */
	@Override
	public String getStrikeRate() {
		return firstTrade.getStrikeRate();
	}
	
	/**
	 * Gets the strike rate as BigDecimal from OptionsOrder
	 * @return the strike rate as a price
	 */
	@Override
	public FXAPrice getStrikeRateAsBigDecimal() {
		return firstTrade.getStrikeRateAsBigDecimal();
	}


	@Override
	public String getStatus() {
		return status.toString();
	}
	
	/**
	 * Sets the status 
	 * @param status new status
	 */
	public void setStatus(GuiDealStatus status) {
		this.status = status;
	}
	
	@Override
	public boolean isDone() {
		return status.isDone();
	}
	
	public boolean isExecuting() {
		return status.isExecuting();
	}
	
	public boolean isReady() {
		return status.isReady();
	}
	
	public boolean isCanceled() {
		return status.isCanceled();
	}
	
	/**
	 * Gets the regVenue field
	 * @return the regVenue
	 */
	public GUIRegVenue getRegVenue() {
		return regVenue;
	}
	
	/**
	 * Sets the regVenue field
	 * @param regVenue the regVenue to set
	 */
	public void setRegVenue(GUIRegVenue regVenue) {
		this.regVenue = regVenue;
	}

	/**
	 * Gets the mtfTradeCapacity field
	 * @return the mtfTradeCapacity
	 */
	public MTFTradeCapacity getMTFTradeCapacity () {
		return mtfTradeCapacity;
	}

	/**
	 * Sets the mtfTradeCapacity field
	 * @param mtfTradeCapacity the mtfTradeCapacity to set
	 */
	public void setMTFTradeCapacity(MTFTradeCapacity mtfTradeCapacity) {
		this.mtfTradeCapacity = mtfTradeCapacity;
	}
	
	/* (non-Javadoc)
	 * @see com.mibevo.gui.options.data.AbstractRowData#getLiquidityAccountVenue()
	 */
	@Override
	public String getLiquidityAccountVenue() {
		// The regulatory venue name is used when set and not BLANK; otherwise the SEF account
		// venue is shown.
		return (regVenue != null && !regVenue.equals(GUIRegVenue.BLANK)) ? regVenue.getName() : sefAccountVenue;
	}
}
