/*
 * Turns a post-trade cash order into an editable deal row with a tree of legs and allocations.
 * createCashDeal fills this instance from a PTACashOrder. It creates one DealLeg per order leg and
 * one LegAllocation per allocation, gathers distinct field values into value-set maps that
 * CARUtils turns into summary columns, and derives the deal's side and amounts from the legs. The
 * copy constructor builds a working copy that records each editable column's starting value, so
 * that setModifiedFieldsMap can mark edited columns. setBaseOrderFields writes the edits onto a
 * clone of the base order and builds the modified-fields string. The class also serves as a Swing
 * TreeNode (legs as children, manager as parent) and builds the lock and release messages for its
 * ticket.
 */
package com.mibevo.posttrade.datamodel;

import com.mibevo.car.AbstractCARPanel;
import com.mibevo.car.CAREventListener;
import com.mibevo.car.DealInterface;
import com.mibevo.car.PTARowInterface;
import com.mibevo.car.PTOAction;
import com.mibevo.core.busutils.TradeBookingType;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.pta.PTACashOrder;
import com.mibevo.core.oms2.pta.PTAOrder;
import com.mibevo.core.oms2.states.PTAState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.core.util.LongArray;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.tradingpanel.Utils;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.posttrade.gui.cancelrebook.AccountLeiUtils;
import com.mibevo.posttrade.gui.cancelrebook.AllocationMifidParameter;
import com.mibevo.posttrade.gui.cancelrebook.CARModifiedFields;
import com.mibevo.posttrade.gui.cancelrebook.CARPanel;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;
import com.mibevo.posttrade.gui.cancelrebook.IMifidParameter;
import com.mibevo.posttrade.gui.cancelrebook.OrderMifidParameter;
import com.mibevo.posttrade.gui.cancelrebook.ValidationManager;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.DataUtils;
import com.mibevo.ui.utils.LockedType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class Deal extends RowData implements TreeNode,
		Serializable, DealInterface, Cloneable {

	private Logger logger = Logger.getLogger(Deal.class);
	/**
	 * Tree parent returned by getParent; isEditable grants editing only when this is a
	 * PostTradeOperationsManager whose user has the assemble entitlement.
	 */
	private TreeNode manager;

	private long ticketID;
	private long dealID;
	private DealType dealType;
	private FXAPrice dealRate;
	private FXAPrice dealtAmount;
	private String dealSide;
	private String provider;
	private Date tradeDate;
	private String amendmentType;

	private String ccyPair;
	private String dealtCCY;
	private String contraCCY;
	private FXAPrice contraAmount;
	
	private String baseCCY;
	private String termCCY;
	
	private String tradeDateString;
	private Date executionTime;
	private String executionString;

	private String specialMessage;

	/**
	 * A PTAState byte value; every access goes through synchronized methods, and
	 * setStatusIndicator also pushes the state onto the order when one is set.
	 */
	private byte statusIndicator;
	private boolean submittable = false;
	private boolean saving = false;
	/**
	 * Lazily built working copy returned by getDummy, with its own cloned legs; distroyDummy
	 * clears it so the next getDummy rebuilds from the current legs.
	 */
	private volatile Deal dummy = null;
	/**
	 * Zero used by the dummy's addNewLegAllocation to decide, at 6 digits, whether the unallocated
	 * remainder is negative.
	 */
	private FXAPrice zeroPrice = new FXAPrice("0.00", 2);
	
	/**
	 * User name holding the lock; setLocker derives lockedType from it.
	 */
	private String locker = null;
	
	private boolean hasMixAllocationsType;
	private LockedType lockedType;
	
	/**
	 * Children of this tree node; getLegs hands out a read-only view, so changes go through addLeg
	 * and removeLeg.
	 */
	protected List<DealLeg> legs;
	
	/**
	 * The order the deal was built from; setBaseOrderFields writes edits into orderClone, a clone
	 * taken from it.
	 */
	private BaseOrder order;
	private BaseOrder orderClone;
	
	private String ptaCarReason = "";
	private String senderMessageId = "";
	
	private ArrayList<CAREventListener> listeners = new ArrayList<CAREventListener>();
	
	/**
	 * Distinct values per field key (for example "Accounts", "LegAcct", "Remarks"), gathered from
	 * every allocation of the deal and passed to CARUtils to fill summary cells.
	 */
	private Map<String, Set<String>> valuesSetMap = new HashMap<>();
	/**
	 * Cleared in the copy constructor.
	 */
	private Map<String, Set<String>> legValuesSetMap = new HashMap<>();
	/**
	 * Distinct UDF values across the whole deal, keyed by UDF index as a string ("0", "1", ...).
	 */
	private Map<String, Set<String>> udfDealValuesSetMap = new HashMap<>();
	/**
	 * Distinct UDF values of the leg being built, keyed "legIndex_udfIndex"; createCashDeal clears
	 * it at the start of each leg.
	 */
	private Map<String, Set<String>> udfLegValuesSetMap = new HashMap<>();
	private boolean isPtaCarNewDeal = false;
	
	/**
	 * Decimal-place defaults; createCashDeal replaces them with reference-data values for the
	 * currency pair and the dealt and contra currencies.
	 */
	private int amountDps = 2;
	private int contraAmountDps = 2;
	private int spotRateDps = 4;
	private int allInRateDps = 5;
	private int fwdPtsDps = 3;
	private PostTradeLifecycleType postTradeLifecycleType;
	private String ptaCarModifiedFields = "";
	
	//Extra fields for managing edition of Pta Car Fields
	private boolean isPtaCarDetailsEditable;
	private boolean isPtaModeDetailEditable;
	private TradeBookingType tradeBookingType;
	
	/**
	 * Non-empty account groups found on the allocations; the copy constructor shares this same set
	 * instance with the source deal.
	 */
	private Set<String> accountGroupsSet = new HashSet<String>();
	/**
	 * Read from reference preferences when the deal is constructed; the copy constructor
	 * overwrites it with the source's value.
	 */
	private boolean forceAccountGroupSegregation= QtRefPrefDataUtils.isForceAccountGroupSegregation();
	private boolean isMT304Enabled;
	
	private PTAOrder ptaOrder;
	
	public Deal() {
		legs = new ArrayList<DealLeg>();
	}
	
	/**
	 * Fills this instance rather than a new one and returns it, or returns null when the order is
	 * missing or has no leg IDs. Each leg found is appended through addLeg, so a second call on
	 * the same deal adds a second set of legs. The deal-wide maps are cleared first, so only this
	 * order's values reach the summaries.
	 */
	public Deal createCashDeal(PTACashOrder ptaCashOrder, String senderMessageId, String locker, int postTradeLifeCycleType, byte status, String carReason, String ptaCarModifiedFields) {
		
		BaseOrder order = ptaCashOrder.getOrder();
		if(order == null)
			return null;
		logger.info("baseOrder---> " + order);
		
		LongArray array = order.getLegIDs();
		int legSize = array.size();
		if(legSize == 0) {
			logger.info("Unable to create Deal, no leg for order with id = " + order.getCoreId());
			return null;
		}
		
		valuesSetMap.clear();
		udfDealValuesSetMap.clear();
		
		setPtaOrder(ptaCashOrder);
		setDealID(order.getGtmsId());
		setOrderCoreId(order.getCoreId());
		setTicketID(order.getTicketId());
		setPtaCarReason(carReason == null ? "" : carReason);
		setPtaCarModifiedFields(ptaCarModifiedFields == null ? "" : ptaCarModifiedFields);
		
		DealType dealType = order.getDealType();

		// A missing deal type becomes UNKNOWN, so later reads such as getDealTypeAsString and
		// isDealSwapOrNdfSwap get a value.
		setDealType(dealType == null ? DealType.UNKNOWN : dealType);
		logger.info("DEAL_TYPE---> " + order.getDealType());
		setTradeBookingType(order.getBookingType());
		setTradeDate(new Date(order.getTradeDate()));

		setExecutionTime(new Date(order.getDealDate()));
		setProvider(order.getProvider());

		setSenderMessageId(senderMessageId);
		// setOrder runs after this call, so the order's PTA state is not updated here.
		setStatusIndicator(status);
		setPostTradeLifecycleType(postTradeLifeCycleType);
		// setLocker compares the name with the current user to set lockedType, so a null locker
		// gives LockedType.None.
		setLocker(locker);
		
		setCustomerLei(order.getCustomerLei());
		setProviderLei(order.getProviderLei());
		
		setOrder(order);
		
		// Leg 0 supplies the pair, the dealt, base and term currencies and the NDF settlement
		// currency for the whole deal. The leg-count check above looks at the leg IDs.
		Leg leg0 = order.getLeg(0);

		String ccyPair = leg0.getLegSymbol();
        setCcyPair(ccyPair);
		
		setFwdPtsDps(QtRefPrefDataUtils.getFwdPtsDPS(ccyPair));
		setSpotRateDps(QtRefPrefDataUtils.getSpotDPS(ccyPair));
		setAllInRateDps(QtRefPrefDataUtils.getAllinDPS(ccyPair));

		String dealtCcy = leg0.getLegDealtCCY();
		setDealtCCY(dealtCcy);
		
		// set MT304 for current Deal
		setMT304Enabled(ReferenceData.isMT304Enabled());

		// Amounts use the dealt currency's decimal places and contra amounts use those of the
		// contra currency, which DataUtils derives from the dealt, base and term currencies.
		int amountDps = QtRefPrefDataUtils.getCcyDPS(dealtCcy);
		setAmountDps(amountDps);

		int contraAmountDps = QtRefPrefDataUtils.getCcyDPS(DataUtils.getContraCcy(dealtCcy, leg0.getBaseCCY(), leg0.getTermsCCY()));
		setContraAmountDps(contraAmountDps);
		
		setBaseCCY(leg0.getBaseCCY());
		setTermCCY(leg0.getTermsCCY());
		setContraCCY(DataUtils.getContraCcy(leg0.getLegDealtCCY(), leg0.getBaseCCY(), leg0.getTermsCCY()));
		
		FXAPrice amount = null;
	
		String ndfSettlCcy = leg0.getSettleCcy() == null ? "" : leg0.getSettleCcy();
		setNdfSettlCcy(ndfSettlCcy);
		
		List<Leg> legs = order.getLegs();
		int legCount = 0;
		int allocCount = 0;
		
		// rounding mode 4 is half-up
		FXAPrice bdAmount = FXAPrice.FXAPRICE_ZERO.clone(); 
		bdAmount.setScale(getAmountDps(), 4);
		FXAPrice bdContraAmount = FXAPrice.FXAPRICE_ZERO.clone();
		bdContraAmount.setScale(getContraAmountDps(), 4);
		
		FXAPrice bdBuyAmount  = FXAPrice.FXAPRICE_ZERO.clone();
		bdBuyAmount.setScale(getAmountDps(), 4);
		FXAPrice bdSellAmount = FXAPrice.FXAPRICE_ZERO.clone();
		bdSellAmount.setScale(getAmountDps(), 4);
		FXAPrice bdBuyContraAmount  = FXAPrice.FXAPRICE_ZERO.clone();
		bdBuyContraAmount.setScale(getContraAmountDps(), 4);
		FXAPrice bdSellContraAmount = FXAPrice.FXAPRICE_ZERO.clone();
		bdSellContraAmount.setScale(getContraAmountDps(), 4);
		FXAPrice amt = FXAPrice.FXAPRICE_ZERO.clone();
		amt.setScale(getAmountDps(), 4);
		FXAPrice amtContra = FXAPrice.FXAPRICE_ZERO.clone();
		amtContra.setScale(getAmountDps(), 4);
		
		setMifidFields(order);
		
		// Holds the side of the first leg, despite its name; mixedTrade becomes true as soon as
		// any later leg has a different side.
		String firstAllocSide = "";
		boolean mixedTrade = false;
		for(Leg leg : legs) {
			// Reset for each leg so that updateLeg sees only this leg's UDF values.
			udfLegValuesSetMap.clear();
			
			DealLeg dleg = new DealLeg(this);
			addLeg(dleg);
			
			dleg.setDealLegSide(leg.getLegSide().getName());
			
			amount = leg.getLegQty();
			amount.setScale(amountDps, 4);
			dleg.setLegAmount(leg.getLegQty());
			
			Date valueDate = new Date(leg.getValueDate());
			dleg.setValueDate(valueDate);
			
			FXAPrice spotRate = leg.getSpotRate();
			dleg.setSpotRate(spotRate);
			
			FXAPrice fwdPts = leg.getForwardPoints();
			// Missing forward points count as zero so that the division below still works.
			fwdPts = fwdPts == null ? FXAPrice.FXAPRICE_ZERO : fwdPts;
			dleg.setFwdPoints(fwdPts);
			
			FXAPrice allInRate = leg.getAllInRate();
			dleg.setAllIn(allInRate);
			
			// Recomputes the all-in rate as spot plus forward points divided by 10^coefficient,
			// with 8 decimals during the division and the all-in decimals for the result, and
			// stores how far the leg's own all-in rate differs. Example: spot 1.1000, points 25,
			// coefficient 4: 25 / 10000.0 = 0.0025, so 1.10250 at 5 dps. A leg all-in of 1.10252
			// gives an adjustment of 0.00002.
			int fpCoefficient = Utils.getFwdPtsCoefficient(ccyPair);
			FXAPrice fxaFwdPts = fwdPts.clone().divide(new FXAPrice(Double.valueOf(Math.pow(10, fpCoefficient)).toString()), 8, 4);
			FXAPrice fxaAllInRate = fxaFwdPts.clone().add(spotRate);
			logger.info("ACTUAL ALL_IN_RATE---> "  + fxaAllInRate + " leg all in rate---> " + allInRate + " fwd pts---> " + fxaFwdPts  + " sporRate---> " + spotRate);
			int allInDps = getAllInRateDps();
			fxaAllInRate.setScale(allInDps, 4);
			dleg.setAllInRateAdjustment(allInRate.clone().subtract(fxaAllInRate));
			logger.info("ALL_IN_RATE_ADJUSTMENT---> "  + getDealID() + " leg#--> " + legCount + "   " + dleg.getAllInRateAdjustment());
			
			// A missing cumulative contra quantity counts as zero.
			FXAPrice legContraAmount = leg.getCumContraQty() == null ? FXAPrice.FXAPRICE_ZERO : leg.getCumContraQty();
			dleg.setContraAmount(legContraAmount);

			dleg.setCoreId(leg.getCoreId());
			dleg.setTenor(leg.getTenor());

			String formattedNdfFixDate = "";
			// A fixing date of 0 means the leg has none; the leg and its allocations then keep an
			// empty fix date. The catch ignores any exception from formatting and carries on with
			// the next step.
			long fixingDate = leg.getFixingDate();
			if(fixingDate != 0) {
				try {
					Date ndfFixDate = new Date(leg.getFixingDate());
					formattedNdfFixDate = DataFormatter.getTradeDateString(ndfFixDate);
					dleg.setNdfFixDate(formattedNdfFixDate);
					CARUtils.populateValueSetMap(valuesSetMap, "NdfFixDate", formattedNdfFixDate);
				} catch(Exception e){
					
				}
			}
			dleg.setNdfSettlCcy(ndfSettlCcy);

			// amt sums every leg regardless of side and is used when all legs share one side. The
			// buy and sell totals are used when the sides are mixed.
			bdAmount = dleg.getLegAmount();
			bdContraAmount = dleg.getContraAmount() == null ? FXAPrice.FXAPRICE_ZERO : dleg.getContraAmount();
			String side = dleg.getDealLegSide();
			amt = amt.clone().add(bdAmount);
			amtContra = amtContra.clone().add(bdContraAmount);
			
			// isBuying decides which side's totals the leg's amount and contra amount join.
			if(dleg.isBuying()){
				bdBuyAmount = bdBuyAmount.clone().add(bdAmount);
				bdBuyContraAmount = bdBuyContraAmount.clone().add(bdContraAmount);
			}
			else {
				bdSellAmount = bdSellAmount.clone().add(bdAmount);
				bdSellContraAmount = bdSellContraAmount.clone().add(bdContraAmount);
			}
			
			if(legCount == 0) {
				firstAllocSide = side;
			}
			
			if(!firstAllocSide.equals(side)) {
				mixedTrade = true;
			}
			
			dleg.setMifidFields(order);
			dleg.setMifidColumns(dleg);
			
			List<Allocation> allocations = leg.getAllocations();
			for(Allocation alloc : allocations) {
			
				LegAllocation lAlloc = new LegAllocation(dleg, alloc);
				
				lAlloc.setMifidFields(alloc, order);
				lAlloc.setMifidColumns();
				
				// isBreakAccount works from the allocation and the order; the check below also
				// needs PTA mode and a leg with a single allocation.
				boolean isBreakAccount = CARUtils.isBreakAccount(alloc, ptaCashOrder.getOrder());
				String fullAcc = alloc.getAccount();
				
				// a single break account in PTA mode is shown as a new allocation without an account
				if (ptaCashOrder.isPTAMode() && isBreakAccount && allocations.size() == 1) {
					lAlloc.setIsNew(true);
					fullAcc = "";
				}
				
				lAlloc.setLegDBId(alloc.getLegDBId());
				lAlloc.setAllocDBId(alloc.getAllocDBId());
				
				dleg.addAllocation(lAlloc, false);
				String accountGroup = "";
				// An account group is looked up only for a non-empty account. A null or "-" group
				// counts as none and is not added to the set.
				if(!fullAcc.isEmpty()) {
					accountGroup = QtRefPrefDataUtils.getAccountGroupForAccount(alloc.getAccount());
				}
				
				logger.error("accountGroup----> " + accountGroup + "   " + fullAcc);
				accountGroup = accountGroup == null || accountGroup.equals("-") ? "" : accountGroup;
				if(!accountGroup.isEmpty()) {
					getAccountGroupsSet().add(accountGroup);
				}
				
				// The allocation shows the stripped name and also keeps the full name;
				// setBaseOrderFields later maps the stripped name back to a full name.
				String stripped = CARUtils.strip(fullAcc);
				lAlloc.setAccount(new Account(0L, stripped, fullAcc), false );
				String account = lAlloc.getAccount().getAccountName();
				// Each value goes into the deal-wide map under both a deal key and a leg key, so
				// both the deal and the leg summaries can use it.
				if (account != null && !account.trim().isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "Accounts", account);
					CARUtils.populateValueSetMap(valuesSetMap, "LegAcct", account);
				}
				
				// The allocation amount is rescaled to the dealt currency's decimal places before
				// it is stored.
				amount = alloc.getAmount();	
				amount.setScale(amountDps, 4);
				lAlloc.setAllocationAmount(amount);
				
				// A missing contra amount becomes a fresh zero copy, so the setScale call does not
				// touch the shared constant.
				FXAPrice contraAmount = alloc.getContraAmt() == null ? FXAPrice.FXAPRICE_ZERO.clone() : alloc.getContraAmt();
				contraAmount.setScale(contraAmountDps, 4);
				lAlloc.setContraAmount(contraAmount);
			
				lAlloc.setAllocationSide(alloc.getSide().getName());
				lAlloc.setCoreId(alloc.getCoreId());
				
				lAlloc.setNdfFixDate(formattedNdfFixDate);
				lAlloc.setNdfSettlCcy(ndfSettlCcy);
				
				String sourceId = alloc.getSourceId() == null ? "" : alloc.getSourceId();
				lAlloc.setSourceId(sourceId);
				if (!sourceId.isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "SourceId", sourceId);
					CARUtils.populateValueSetMap(valuesSetMap, "LegSourceId", sourceId);
				}

				String remarks = alloc.getRemarks() == null ? "" : alloc.getRemarks();
				lAlloc.setRemarks(remarks);
				if (!remarks.isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "Remarks", remarks);
					CARUtils.populateValueSetMap(valuesSetMap, "LegRem", remarks);
				}
				
				String mt304 = alloc.getMt304() == null ? "" : alloc.getMt304();
				lAlloc.setMt304(mt304);
				if (!mt304.isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "MT304", mt304);
					CARUtils.populateValueSetMap(valuesSetMap, "LegMT304", mt304);
				}
				
				// A null flag becomes "" and is not recorded; true becomes "Y" and false becomes
				// "N".
				String npft = alloc.getNonPriceFormingTrade() == null ? "" : alloc.getNonPriceFormingTrade() ? "Y" : "N";
				if(!npft.isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "Npft", npft);
					CARUtils.populateValueSetMap(valuesSetMap, "LegNpft", npft);
				}
				
				String tradecap = alloc.getTakerMTFTradeCapacity() == null ? "" : alloc.getTakerMTFTradeCapacity().getName();
				if(!tradecap.isEmpty()) {
					CARUtils.populateValueSetMap(valuesSetMap, "TradeCapacity", tradecap);
					CARUtils.populateValueSetMap(valuesSetMap, "LegTradeCapacity", tradecap);
				}
				
				// The same UDF array goes to the allocation, the leg and the deal, so the leg and
				// the deal end up holding the array of their last allocation.
				GuiBlotterUDF[] guiBlotterUDFs = UserDefinedFieldsUtils.retrieveUDFData(alloc);
				lAlloc.setGuiBlotterUDF(guiBlotterUDFs);
				dleg.setGuiBlotterUDF(guiBlotterUDFs);
				setGuiBlotterUDF(guiBlotterUDFs);
				StringBuilder stringBuilder = new StringBuilder(); 
				// Non-empty UDF values go into the deal map under the UDF index and into the leg
				// map under "leg_udf", for example "1_2" for UDF 2 on the second leg. Empty values
				// are set on the allocation but not recorded.
				for (int k = 0; k < guiBlotterUDFs.length; k++) {
					GuiBlotterUDF guiBlotterUDF = guiBlotterUDFs[k];
					
					String value = guiBlotterUDF.getValue() == null ? "" : guiBlotterUDF.getValue();
					lAlloc.setUdfValue(k, value);
					stringBuilder.delete(0, stringBuilder.length());
					stringBuilder.append(legCount).append("_").append(k);
					
					if (!value.isEmpty()) {
						CARUtils.populateValueSetMap(udfDealValuesSetMap, String.valueOf(k), value);	
						CARUtils.populateValueSetMap(udfLegValuesSetMap, stringBuilder.toString(), value);
					}
					
				}
				allocCount++;
			}
			
			// Fills the leg's summary cells from the deal-wide map built so far and this leg's UDF
			// map.
			CARUtils.updateLeg(dleg, valuesSetMap, udfLegValuesSetMap);
			legCount++;
		}
		
		
		// With mixed sides, the deal takes the side of the larger total and the net difference as
		// its amount. compareTo being neither 0 nor 1 means buy is below sell. Example: buy
		// 1,000,000 and sell 4,000,000 give SELL 3,000,000; equal totals give BUY with zero.
		if(mixedTrade) {
			FXAPrice max;
			FXAPrice min;
			if(bdBuyAmount.compareTo(bdSellAmount)!=0 && bdBuyAmount.compareTo(bdSellAmount)!=1) { 
				max = bdSellAmount;
				min = bdBuyAmount;
				setDealSide("SELL");
			}
			else {
				max = bdBuyAmount;
				min = bdSellAmount;
				setDealSide("BUY");
			}
			
			bdAmount  = max.subtract(min);
			bdAmount.setScale(amountDps, 4);
			setDealtAmount(bdAmount);
			
			// The contra net is chosen on its own comparison of the buy and sell contra totals,
			// and only its size is kept.
			if(bdBuyContraAmount.compareTo(bdSellContraAmount)!=0 && bdBuyContraAmount.compareTo(bdSellContraAmount)!=1) { 
				max = bdSellContraAmount;
				min = bdBuyContraAmount;
			}
			else {
				max = bdBuyContraAmount;
				min = bdSellContraAmount;
			}
			bdContraAmount  = max.subtract(min);
			bdContraAmount.setScale(contraAmountDps, 4);
			setContraAmount(bdContraAmount);
			
		}
		else {
			// With one side throughout, the deal amount is the sum of all legs and the side is the
			// first leg's side.
			amt.setScale(amountDps, 4);
			setDealtAmount(amt);
			setDealSide(firstAllocSide);
			amtContra.setScale(contraAmountDps, 4);
			setContraAmount(amtContra);
		}

		//update deal
		CARUtils.updateDeal(this, valuesSetMap, udfDealValuesSetMap);
		
		logger.info("leg count = " + legCount + " alloc count= " + allocCount);
		return this;
	}

	//Cloning
	public Deal(Deal deal) {

		// Copies the header fields and records each editable column's current value as its
		// original with setOriginalValueAt, which setModifiedFieldsMap later compares against. The
		// order and ptaOrder are the same objects as in the source, not copies.
		this();
		valuesSetMap.clear();
		legValuesSetMap.clear();
		setDealID(deal.getDealID());
		
		setSenderMessageId(deal.getSenderMessageId());
		setPostTradeLifecycleType(deal.getPostTradeLifecycleType().ordinal());
	
		setOrderCoreId(deal.getCoreId());
		setTicketID(deal.getTicketID());
		setDealType(deal.getDealType());
		setTradeBookingType(deal.getTradeBookingType());
		setPtaCarReason(deal.getPtaCarReason());
		setTradeDate(deal.getTradeDate());
		
		setMT304Enabled(deal.isMT304Enabled());

		String account = deal.getAccountAsString();
		setAccountAsString(account);
		// The stored original is the same text that getValueAt returns for the column, so an
		// unchanged cell compares equal.
		setOriginalValueAt(account, CARTableModel.ColumnName.ACCOUNT.ordinal());

		String valueDate = deal.getValueDateAsString();
		setValueDate(valueDate);
		setOriginalValueAt(valueDate, CARTableModel.ColumnName.VALUE_DATE.ordinal());
		
		setProvider(deal.getProvider());

		//Set Order
		setOrder(deal.order);
		
		// set ptaOrder ptaCarDetailEditable
		setPtaOrder(deal.ptaOrder);
		// Must come after setPtaOrder, because it reads ptaOrder to decide whether details are
		// editable.
		setPtaModeDetailEditable();
		
		String ccyPair = deal.getCcyPair();
		setCcyPair(ccyPair);
		
		setSpotRateDps(deal.getSpotRateDps());
		setFwdPtsDps(deal.getFwdPtsDps());
		setAllInRateDps(deal.getAllInRateDps());
		
		String dealCcy = deal.getDealtCCY();
		setDealtCCY(dealCcy);
		setOriginalValueAt(dealCcy, CARTableModel.ColumnName.DEALT_CCY.ordinal());
		
		setAmountDps(deal.getAmountDps());
		setContraAmountDps(deal.getContraAmountDps());

		setBaseCCY(deal.getBaseCCY());
		setTermCCY(deal.getTermCCY());
		setContraCCY(deal.getContraCCY());

		setExecutionTime(deal.getExecutionTime());


		String side = deal.getDealSide();
		setDealSide(side);
		setOriginalValueAt(side, CARTableModel.ColumnName.SIDE.ordinal());
		
		FXAPrice amount = deal.getDealtAmount();
		setDealtAmount(amount);
		// The original amount is stored in the same formatted text that getValueAt gives for the
		// AMOUNT column.
		setOriginalValueAt(amount.toString(true, false), CARTableModel.ColumnName.AMOUNT.ordinal());
		
		setContraAmount(deal.getContraAmount());

		setDealSide(deal.getDealSide());
		setStatusIndicator(deal.getStatusIndicator());
		
		String ndfFixDate = deal.getNdfFixDate();
		setNdfFixDate(ndfFixDate);
		setOriginalValueAt(ndfFixDate, CARTableModel.ColumnName.NDF_FIX_DATE.ordinal());
		
		String ndfCcy = deal.getNdfSettlCcy();
		setNdfSettlCcy(ndfCcy);
		setOriginalValueAt(ndfCcy, CARTableModel.ColumnName.NDF_SETTL_CCY.ordinal());
		
		String remarks = deal.getRemarks();
		setRemarks(remarks);
		setOriginalValueAt(remarks, CARTableModel.ColumnName.REMARKS.ordinal());
		
		String sourceId = deal.getSourceId();
		setSourceId(sourceId);
		setOriginalValueAt(sourceId, CARTableModel.ColumnName.SOURCE_ID.ordinal());
		
		String mt304 = deal.getMt304();
		setMt304(mt304);
		setOriginalValueAt(mt304, CARTableModel.ColumnName.MT304.ordinal());

		setCustomerLei(deal.getCustomerLei());
		setOriginalValueAt(getCustomerLei(), CARTableModel.ColumnName.CUSTOMER_LEI.ordinal());
		setProviderLei(deal.getProviderLei());
		setOriginalValueAt(getProviderLei(),  CARTableModel.ColumnName.PROVIDER_LEI.ordinal());
		
		// The LEI summaries are derived from the allocations on the order's legs, so setOrder must
		// already have run.
		setAccountLei(AccountLeiUtils.getLegAccountLei(order.getLegs(), Allocation::getAcctLei));
		setOriginalValueAt(getAccountLei(), CARTableModel.ColumnName.ACCOUNT_LEI.ordinal());
		setPbLei(AccountLeiUtils.getLegAccountLei(order.getLegs(), Allocation::getPbLei));
		setOriginalValueAt(getPbLei(), CARTableModel.ColumnName.PB_LEI.ordinal());
		setPbAccountLei(AccountLeiUtils.getLegAccountLei(order.getLegs(), Allocation::getPbAcctLei));
		setOriginalValueAt(getPbAccountLei(), CARTableModel.ColumnName.PB_ACCOUNT_LEI.ordinal());
		setProviderBranchLei(AccountLeiUtils.getLegAccountLei(order.getLegs(), Allocation::getProvBranchLei));
		setOriginalValueAt(getProviderBranchLei(), CARTableModel.ColumnName.PROVIDER_BRANCH_LEI.ordinal());

		setMifidFields(order);
		setMifidColumns(deal);

		setArrayOfUDFs(deal.getArrayOfUDFs());
		// Records the starting UDF values so that UDF edits can be compared in the same way.
		populateOriginalUdfValues(getArrayOfUDFs());
		
		setAccountGroupsSet(deal.getAccountGroupsSet());
		
		setForceAccountGroupSegregation(deal.isForceAccountGroupSegregation());
		
		List<DealLeg> legs = deal.getLegs();

		int numleg = 0;

		// Each new leg is created with the source deal, but addLeg rebinds it to this copy;
		// setDealLeg copies the source leg by its index.
		for(DealLeg leg : legs) {
			DealLeg newLeg = new DealLeg(deal);
			addLeg(newLeg);
			newLeg.setDealLeg(deal, order, leg, numleg++);
		}

		// Restores the source's modified-fields string, then lets CARUtils turn it back into marks
		// on this copy.
		setPtaCarModifiedFields(deal.getPtaCarModifiedFields());
		CARUtils.populatePtaCarModifiedFields(this);
		
	}

	public boolean isPtaModeDetailEditable() {
		return isPtaModeDetailEditable;
	}

	/**
	 * Details are editable only when the PTA order is in PTA mode
	 */
	public void setPtaModeDetailEditable() {
		// Editable only with a PTA order that is in PTA mode; a null ptaOrder gives false.
		if (ptaOrder != null && ptaOrder.isPTAMode()) {
			isPtaModeDetailEditable = true;
		} else {
			isPtaModeDetailEditable = false;
		}
	}

	public void setManager(TreeNode manager) {
		this.manager = manager;
	}

	public long getDealID() {
		return dealID;
	}

	public void setDealID(long dealID) {
		this.dealID = dealID;
	}
	
	public DealType getDealType() {
		return dealType;
	}
	
	public String getDealTypeAsString() {
		return dealType == null ? "" : dealType.getDisplayName();
	}

	public void setDealType(DealType dealType) {
		this.dealType = dealType;
	}

	public TradeBookingType getTradeBookingType() {
		return tradeBookingType;
	}

	public void setTradeBookingType(TradeBookingType tradeBookingType) {
		this.tradeBookingType = tradeBookingType;
	}
	
	public FXAPrice getDealRate() {
		return dealRate;
	}

	public void setDealRate(FXAPrice dealRate) {
		this.dealRate = dealRate;
	}

	public FXAPrice getDealtAmount() {
		return dealtAmount;
	}

	public void setDealtAmount(FXAPrice dealAmount) {
		this.dealtAmount = dealAmount;
	}

	public String getDealSide() {
		return dealSide;
	}

	public void setDealSide(String dealSide) {
		this.dealSide = dealSide;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
		// Keeps tradeDateString in step with the date, so the trade date should be changed only
		// through this setter.
		tradeDateString = DataFormatter.getTradeDateString(tradeDate);
	}

	public String getAmendmentType() {
		return amendmentType;
	}

	public void setAmendmentType(String amendmentType) {
		this.amendmentType = amendmentType;
	}

	public synchronized String getStatus() {
		// Maps the stored byte back to a PTAState to get its name.
		return PTAState.getEnumByValue(statusIndicator).getName();
	}

	public String getCcyPair() {
		return ccyPair;
	}

	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}
	
	public String getDealtCCY() {
		return dealtCCY;
	}

	public void setDealtCCY(String dealCCY) {
		this.dealtCCY = dealCCY;
	}

	public String getContraCCY() {
		return contraCCY;
	}

	public void setContraCCY(String contraCCY) {
		this.contraCCY = contraCCY;
	}

	public void addLeg(DealLeg leg) {
		// Rebinds the leg to this deal before adding it, so legs built for another deal end up
		// owned here.
		leg.setDeal(this);

		legs.add(leg);
	}

	public boolean removeLeg(DealLeg leg) {
		return legs.remove(leg);
	}

	public List<DealLeg> getLegs() {
		// A read-only view of the live list: it shows later adds and removes, but changes must go
		// through addLeg and removeLeg.
		return Collections.unmodifiableList(legs);
	}

	/**
	 * The TreeNode methods below expose the legs as children, in list order, and the manager as
	 * parent.
	 */
	public TreeNode getChildAt(int childIndex) {
		return legs.get(childIndex);
	}

	public int getChildCount() {
		return legs.size();
	}

	public TreeNode getParent() {
		return manager;
	}

	public int getIndex(TreeNode node) {
		return legs.indexOf(node);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	public Enumeration children() {
		return Collections.enumeration(legs);
	}

	@Override
	public String toString() {
		// The tree label for a deal row is a single space.
		return " ";
	}

	public FXAPrice getContraAmount() {
		return contraAmount;
	}

	public void setContraAmount(FXAPrice contraAmount) {
		this.contraAmount = contraAmount;
	}

	public long getTicketID() {
		return ticketID;
	}

	public void setTicketID(long ticketID) {
		this.ticketID = ticketID;
	}

	public LockedType getLockedType() {
		return lockedType;
	}

	public void setLockedType(LockedType lockedType) {
		this.lockedType = lockedType;
	}

	
	public String getTradeDateString() {
		return tradeDateString;
	}

	public String getExecutionString() {
		return executionString;
	}

	public Date getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(Date executionTime) {
		this.executionTime = executionTime;
		// Keeps executionString in step with the execution time.
		executionString = DataFormatter.getTradeDateTimeString(executionTime);
	}

	public synchronized String getSpecialMessage() {
		return specialMessage;
	}

	public synchronized void setSpecialMessage(String specialMessage) {
		this.specialMessage = specialMessage;
	}

	public synchronized boolean isEditable() {
		// Editable only for a user with the assemble entitlement under a
		// PostTradeOperationsManager, and only in the BUILDING, BUILT, READY, REJECTED or WAITING
		// states.
		if (manager instanceof PostTradeOperationsManager && ((PostTradeOperationsManager)manager).getUser().hasAssembleEntitlement()) {
			return statusIndicator == PTAState.BUILDING.getValue() ||
					statusIndicator == PTAState.BUILT.getValue()    ||
					statusIndicator == PTAState.READY.getValue()    ||
					statusIndicator == PTAState.REJECTED.getValue() ||
					statusIndicator == PTAState.WAITING.getValue();
		}
		else {
			return false;
		}
	}

	public synchronized boolean isDone() {
		return statusIndicator == PTAState.DONE.getValue();
	}

	public synchronized byte getStatusIndicator() {
		return statusIndicator;
	}

	public synchronized void setStatusIndicator(byte dealStatusIndicator) {
		this.statusIndicator = dealStatusIndicator;
		// The order's PTA state follows the deal's status only once an order is set.
		if(order != null) {
			order.setPTAState(PTAState.getEnumByValue(dealStatusIndicator));
		}
	}

	public boolean isSubmittable() {
		return submittable;
	}

	public void setSubmittable(boolean submittable) {
		this.submittable = submittable;
	}

	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	public String getTermCCY() {
		return termCCY;
	}

	public void setTermCCY(String termCCY) {
		this.termCCY = termCCY;
	}
	
	public String getBaseCCY() {
		return baseCCY;
	}

	public void setBaseCCY(String baseCCY) {
		this.baseCCY = baseCCY;
	}
	
	public void removeAllAllocations(DealLeg leg) {
		// The plain deal refuses allocation edits; the working copy from getDummy overrides these
		// five methods to act on its legs.
		throw new UnsupportedOperationException();
	}

	public void removeAllAllocationsExceptTheFirst(DealLeg leg) {
		throw new UnsupportedOperationException();
	}

	public void removeAllocation(DealLeg leg, LegAllocation allocation) {
		throw new UnsupportedOperationException();
	}

	public void addNewLegAllocation(DealLeg leg, boolean beginning) {
		throw new UnsupportedOperationException();
	}

	public void addAllocation(DealLeg leg, LegAllocation legAllocation, boolean beginning) {
		throw new UnsupportedOperationException();
	}

	public Deal getDummy() {
		// Builds the working copy once and then returns the same instance. It copies the
		// currencies, pair, amount decimals and NDF fields, and clones each leg, rebinding the
		// clones to the copy so that edits do not reach this deal's legs.
		if (dummy == null) {
			dummy = new Deal() {

				// Counts down from 0, so new allocations get matchers -1, -2, and so on.
				long allocationMatcher = 0;

				public void addLegAllocation(DealLeg leg, LegAllocation allocation, boolean beginning) {
					leg.addAllocation(allocation, beginning);
				}

				@Override
				public void removeAllAllocations(DealLeg leg) {
					leg.removeAllAllocations();
				}

				@Override
				public void removeAllAllocationsExceptTheFirst(DealLeg leg) {
					leg.removeAllAllocationsExceptTheFirst();
				}

				@Override
				public void removeAllocation(DealLeg leg, LegAllocation allocation) {
					leg.removeAllocation(allocation);
				}

				@Override
				public void addAllocation(DealLeg leg, LegAllocation legAllocation, boolean beginning) {
					addLegAllocation(leg, legAllocation, beginning);

				}

				@Override
				public void addNewLegAllocation(DealLeg leg, boolean beginning) {
					LegAllocation newAllocation = new LegAllocation(leg);
					List<Account> accounts = PostTradeOperationsManager.getOpenDealsManager().getAllocationAccounts();
					// With exactly two allocation accounts, the new allocation takes the first one
					// that is not the blank account; otherwise it takes the blank account.
					if(accounts.size() == 2) {
						Account nonBlankAccount = null;
						for(Account account : accounts) {
							if(!account.equals(Account.getBlankAccount())) {
								nonBlankAccount = account;
								break;
							}
						}
						boolean forceSegregate = false;
						newAllocation.setAccount(nonBlankAccount, forceSegregate);
					}
					else {
						boolean forceSegregate = false;
						newAllocation.setAccount(Account.getBlankAccount(), forceSegregate);
					}

					allocationMatcher--;
					newAllocation.setAllocationMatcher(allocationMatcher);
					// A positive or zero remainder goes on the leg's side. A negative one goes on
					// the opposite side as a positive amount; for example, -200,000 on a BUY leg
					// gives a SELL allocation of 200,000.
					FXAPrice unallocated = leg.calculateTotalUnAllocated();
					if(unallocated.compareTo(zeroPrice,6)>=0) {
						newAllocation.setAllocationAmount(unallocated);
						newAllocation.setAllocationSide(leg.getDealLegSide());
					}
					else {
						newAllocation.setAllocationAmount(unallocated.abs());
						newAllocation.setAllocationSide(leg.getDealLegSide().equalsIgnoreCase("BUY") ? "SELL" : "BUY");
					}
					addLegAllocation(leg, newAllocation, beginning);
				}
			};

			dummy.setBaseCCY(getBaseCCY());
			
			dummy.setAmountDps(getAmountDps());
			
			dummy.setTermCCY(getTermCCY());
			dummy.setContraCCY(getContraCCY());
			dummy.setDealtCCY(getDealtCCY());
			dummy.setCcyPair(getCcyPair());
			dummy.setNdfFixDate(getNdfFixDate());
			dummy.setNdfSettlCcy(getNdfSettlCcy());
			dummy.legs = new ArrayList<>();
			for (DealLeg leg: legs) {
				DealLeg cloned = leg.clone();
				cloned.setDeal(dummy);
				dummy.legs.add(cloned);
			}
		}
		return dummy;
	}

	@Override
	public void distroyDummy() {
		// Drops the working copy so the next getDummy rebuilds it from the current legs.
		this.dummy = null;
	}
	
	@Override
	public String getLocker() {
		return this.locker;
	}
	
	@Override
	public void setLocker(String locker) {
		this.locker = locker; 
		if(locker!=null) {
			// Case-insensitive comparison with the current user's name decides whether the lock is
			// this user's or someone else's.
			if(getLocker().equalsIgnoreCase(PostTradeOperationsManager.getOpenDealsManager().getUser().getName()))
				setLockedType(LockedType.LockedByMe);
			else 
				setLockedType(LockedType.LockedByOthers);
		}
		else {
			setLockedType(LockedType.None);
		}
	}
	
	public void setOrderCoreId(long coreId) {
		// Writes the inherited coreId, which validate paths and setBaseOrderFields read through
		// getCoreId.
		this.coreId = coreId;
	}

	public boolean hasMixAllocationsType() {
		return hasMixAllocationsType;
	}

	public void setHasMixAllocationsType(boolean hasMixAllocationsType) {
		this.hasMixAllocationsType = hasMixAllocationsType;
	}
	
	public void setOrder(BaseOrder order) {
		this.order = order;
	}

	public BaseOrder getBaseOrder() {
		return order;
	}

	public BaseOrder getBaseOrderClone() {
		return orderClone;
	}
	
	public boolean canAction() {
		// Actions need an editable status, no mixed allocation types, a lock held by this user and
		// the assemble entitlement.
		if(isEditable() && !hasMixAllocationsType() && getLockedType()==LockedType.LockedByMe &&
				PostTradeOperationsManager.getOpenDealsManager().getUser().hasAssembleEntitlement()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void addListener(CAREventListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(CAREventListener listener) {
		listeners.remove(listener);
	}

	public void setAmountDps(int dps) {
		this.amountDps = dps;
	}

	public int getAmountDps() {
			return amountDps;
	}

	public void setContraAmountDps(int dps) {
		this.contraAmountDps = dps;
	}

	public int getContraAmountDps() {
		return contraAmountDps;
	}
	
	public void setFwdPtsDps(int dps) {
		this.fwdPtsDps = dps;
	}

	public int getFwdPtsDps() {
			return fwdPtsDps;
	}

	public void setSpotRateDps(int dps) {
		this.spotRateDps = dps;
	}
	
	public int getSpotRateDps() {
		return spotRateDps;
	}
	
	public void setAllInRateDps(int dps) {
		this.allInRateDps = dps;
	}

	public int getAllInRateDps() {
		return allInRateDps;
	}
	
	public String getPtaCarReason() {
		return ptaCarReason;
	}

	public void setPtaCarReason(String ptaCarReason) {
		this.ptaCarReason = ptaCarReason;
	}

	public String getSenderMessageId() {
		return senderMessageId;
	}

	public void setSenderMessageId(String senderMessageId) {
		this.senderMessageId = senderMessageId;
	}
	
	public boolean isPtaCarNewDeal() {
		return isPtaCarNewDeal;
	}

	public void setPtaCarNewDeal(boolean isNewDeal) {
		this.isPtaCarNewDeal = isNewDeal;
	}

	public PostTradeLifecycleType getPostTradeLifecycleType() {
		return postTradeLifecycleType;
	}

	public void setPostTradeLifecycleType(int postTradeLifecycleType) {
		// The int is mapped to the enum with getEnumByValue.
		this.postTradeLifecycleType = PostTradeLifecycleType.getEnumByValue(postTradeLifecycleType);
	}
	
	public boolean isCancel() {
		// Unlike isCancelOrRebook, this expects postTradeLifecycleType to be set.
		return  postTradeLifecycleType.getValue() == PostTradeLifecycleType.CANCEL.getValue();
	}
	
	public boolean isCancelOrRebook() {
		if(postTradeLifecycleType == null)
			return false;
		// MODIFY and ALLOCATION lifecycles count as well as CANCEL; a null lifecycle gives false.
		return  postTradeLifecycleType.getValue() == PostTradeLifecycleType.CANCEL.getValue() || 
				postTradeLifecycleType.getValue() == PostTradeLifecycleType.MODIFY.getValue() || 
				postTradeLifecycleType.getValue() == PostTradeLifecycleType.ALLOCATION.getValue();
	}

	public boolean isCashOrder() {
		// A deal counts as a cash deal whenever an order is attached.
		return order != null;
	}

	public String getPtaCarModifiedFields() {
		return ptaCarModifiedFields;
	}

	@Override
	public void setPtaCarDetailEditable(boolean isPtaCarDetailsEditable) {
		this.isPtaCarDetailsEditable = isPtaCarDetailsEditable;
	}
	
	@Override
	public boolean isPtaCarDetailsEditable() {
		return isPtaCarDetailsEditable;
	}
	
	public void setPtaCarModifiedFields(String ptaCarModifiedFields) {
		this.ptaCarModifiedFields = ptaCarModifiedFields;
	}

	/**
	 * @return Number of legs with a non-empty NDF Fixing Date
	 */
	public int getNdfFixDateCount() {
		int count = 0;
		List<DealLeg> legs = getLegs();
		for (DealLeg leg: legs) {
			if (!leg.getNdfFixDate().isEmpty())
				count++;
		}
		return count;
	}

	/**
	 * @return whether deal's tradeBookingType is SEND_DETAILS or MANUAL_TRADE
	 */
	public boolean isSendDetailsOrManualTrades() {
		return this.tradeBookingType == TradeBookingType.SEND_DETAILS
				|| this.tradeBookingType == TradeBookingType.MANUAL_TRADE;
	}

	/**
	 * @return whether deal dealType is SWAP or NDFSWAP
	 */
	public boolean isDealSwapOrNdfSwap() {
		// Needs dealType to be set; createCashDeal stores UNKNOWN in place of null.
		return this.dealType.getValue() == DealType.SWAP.getValue() || this.dealType.getValue() == DealType.NDFSWAP.getValue();
	}
	
	/**
	 * @return true if any leg has fewer allocations than the matching base order leg, otherwise false
	 */
	public boolean hasAllocationsDeleted() {
		// Pairs order legs and deal legs by index, so the deal must have at least as many legs as
		// the order.
		List<Leg> baseOrderlegs = order.getLegs();
		int baseOrderLegsSize = baseOrderlegs.size();
		List<DealLeg> dealLegs = getLegs();
		
		for(int i = 0; i < baseOrderLegsSize; i++) {
			List<Allocation> baseOrderAllocs = baseOrderlegs.get(i).getAllocations();
			int baseOrdersAllocsSize = baseOrderAllocs.size();
			List<LegAllocation> dealAllocs = dealLegs.get(i).getAllocations();
			int dealAllocsSize = dealAllocs.size();
			if(dealAllocsSize < baseOrdersAllocsSize)
				return true;
		}
		return false;
	}
	
	/**
	 * The distinct values of the deal's rows by field constant, that the summaries are built from.
	 */
	public Map<String, Set<String>> getValuesSetMap() {
		// Returns the live map, which createCashDeal and the copy constructor clear.
		return valuesSetMap;
	}

	public Set<String> getAccountGroupsSet() {
		return accountGroupsSet;
	}

	public void setAccountGroupsSet(Set<String> accountGroupsSet) {
		this.accountGroupsSet = accountGroupsSet;
	}
	
	public boolean isForceAccountGroupSegregation() {
		return forceAccountGroupSegregation;
	}

	public void setForceAccountGroupSegregation(boolean forceAccountGroupSegregation) {
		this.forceAccountGroupSegregation = forceAccountGroupSegregation;
	}
	
	public boolean isMT304Enabled() {
		return isMT304Enabled;
	}

	public void setMT304Enabled(boolean mt304Enabled) {
		isMT304Enabled = mt304Enabled;
	}

	public Deal getDeal() {
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;

		if(obj == this)
			return true;

		if(!(obj instanceof Deal))
			return false;

		Deal deal = (Deal)obj;

		// Two deals are equal when their deal IDs match, whatever their other fields.
		return deal.dealID == dealID;
	}

	public String getDealIDForBlotter() {
		return String.valueOf(getDealID());
	}

	public String getValueDateForBlotter() {
		int legs = getLegs().size();
		// Reads leg 0 before any check, so at least one leg must exist. With three legs the result
		// is "3 dates"; cancel or rebook deals show the deal's own value date.
		DealLeg legV = getLegs().get(0);
		
		if(isCancelOrRebook())
			return getValueDateAsString();
		else
			return legs <=1  ?  legV.getValueDateAsString() : legs + " dates";
	}

	@Override
	public String getNonPriceFormingTrade() {
		// Only for an MTF venue with global MiFID enabled: differing leg values give "Y", one
		// shared value is returned as it is, and other cases give "".
		if(CARUtils.isMTFVenue(getVenue()) && QtRefPrefDataUtils.isGlobalMIFIDEnabled()) {
			HashSet<String> legSet = new HashSet<String>();
			for(DealLeg leg : getLegs()) {
				legSet.add(leg.getNonPriceFormingTrade());
			}
			if(legSet.size() > 1) {
				return "Y";
			}
			else if(legSet.size() == 1) {
				return legSet.toArray(new String[0])[0];
			}
		}
		return "";
	}
	
	public String getAccountString() {
		// Cancel or rebook deals show the deal's account. Otherwise the distinct allocation
		// account names are gathered, skipping those the manager filters out: one name is returned
		// as it is, and none or several give a count such as "0 accounts" or "3 accounts".
		if(isCancelOrRebook()) {
			return getAccountAsString();
		}
		HashSet<String> set = new HashSet<String>();
		for(DealLeg leg : getLegs()) {
			for(LegAllocation alloc : leg.getAllocations()) {
				// skip allocations the manager filters out
				if (PostTradeOperationsManager.shouldFilterOut(alloc.getAccount()))
					continue;
				set.add(alloc.getAccount().getAccountName());
			}
		}
		int size = set.size();
		if(size == 1) {
			return (String)set.toArray()[0];
		}
		else if (size != 0 && size < 2){
			return null;
		}
		else
			return size + " accounts";
	}

	public String getDealtAmountAsString() {
		// A null dealt amount shows the zero constant's plain text, while a null contra amount
		// shows an empty string.
		return getDealtAmount() == null ? FXAPrice.FXAPRICE_ZERO.toString() : getDealtAmount().toString(true, false);
	}

	public String getContraAmountAsString() {
		return getContraAmount() == null ? "" : getContraAmount().toString(true, false);
	}

	public PTOAction getPTOAction() {
		return PTOAction.postTradeLifecycleTypeToAction(getPostTradeLifecycleType(), getPTAOrder());
	}

	private boolean hasBreakAccount() {
		
		// True only when the customer has a non-empty default break account that equals the first
		// allocation's account on the first leg.
		String defaultBreakAccount = RefPrefDataUtils.getDefaultBreakAccount(order.getCustomer());
		Leg leg = order.getLegs().get(0);
		String account = "";
		if (leg.getAllocations().size() > 0) {
			account = leg.getAllocation(0).getAccount();
		}
		boolean hasBreakAccount = false;
		
		if(defaultBreakAccount != null && !defaultBreakAccount.isEmpty() && defaultBreakAccount.equals(account)) {
			hasBreakAccount = true;
		}
		
		return hasBreakAccount;
	}

	/**
	 * Deal rows carry no rates; these values live on the legs.
	 */
	public FXAPrice getFwdPoints() {
		return null;
	}
	
	public FXAPrice getAllIn() {
		return null;
	}
	
	public FXAPrice getSpotRate() {
		return null;
	}

	public PTARowInterface.PTARowType getPTARowType() {
		return PTARowInterface.PTARowType.DEAL;
	}
	
	@Override
	public byte builtOrBuildingState() {
		// BUILT needs the deal to be submittable and every leg to be valid; with no legs, only the
		// submittable flag counts.
		boolean isValid = true;
		List<DealLeg> legs = getLegs();
		if(legs != null) {
			for (DealLeg dealLeg : legs) {
				isValid &= dealLeg.isValid();
			}
		}
		return (isSubmittable() && isValid ) ?
				PTAState.BUILT.getValue() : PTAState.BUILDING.getValue();
	}

	@Override
	public void clearDeletedAllocations() {
		for(DealLeg leg : getLegs()) {
			leg.clearDeletedAllocations();
		}
	}

	@Override
	public boolean allowAllocation() {
		return true;
	}

	@Override
	public AbstractCARPanel createPanelForDeal() {
		return new CARPanel(this);
	}

	@Override
	public String validate() {
		return ValidationManager.validate(this);
	}

	@Override
	public String validateSubmit() {
		// With no order, validation gets an empty customer.
		String customer = "";
		BaseOrder order = getBaseOrder();
		if(order != null) {
			customer = order.getCustomer();
		}
		return ValidationManager.validateSubmit(this, customer);
	}
	
	public boolean isModified() {
		return false;
	}
	
	@Override
	public PTAOrder getPTAOrder() {
		return ptaOrder;
	}
	
	@Override
	public MessageCommand getRequestLockCommand() {
		// The message is built when createMessage runs, so it carries the ticket ID and user name
		// of that moment: a PTA_LOCK with TICKET_ID and USER.
		MessageCommand messageCommand = new MessageCommand() {
			
			public ByteArray  createMessage(ByteArray byteArray, MessageBuilder builder){
				builder.setBuffer(byteArray);
	            builder.reset(OrderPortProtocol.PTA_LOCK);
	            builder.put( OrderPortProtocol.TICKET_ID, ticketID);
	            builder.put( OrderPortProtocol.USER, PostTradeOperationsManager.getOpenDealsManager().getUser().getName());
	            builder.finishAndFlip();
	            
	    		return byteArray;
			}
		};
		return messageCommand;
	}
	
	@Override
	public MessageCommand getReleaseLockCommand() {
		// Same layout as the lock request, with PTA_RELEASE as the message type.
		MessageCommand messageCommand = new MessageCommand() {
			
			public ByteArray  createMessage(ByteArray byteArray, MessageBuilder builder){
				builder.setBuffer(byteArray);
	            builder.reset(OrderPortProtocol.PTA_RELEASE);
	            builder.put( OrderPortProtocol.TICKET_ID, ticketID);
	            builder.put( OrderPortProtocol.USER, PostTradeOperationsManager.getOpenDealsManager().getUser().getName());
	            builder.finishAndFlip();
	            
	    		return byteArray;
			}
		};
		return messageCommand;
	}
	
	@Override
	public long getIDForLocking() {
		return getDealID();
	}

	@Override
	public long getGtmsID() {
		return getDealID();
	}
	
	public void setPtaOrder(PTAOrder ptaOrder) {
		this.ptaOrder = ptaOrder;
	}
	
	@Override
	public void setMifidFields(IMifidParameter mifidParameter) {
		// Writes the deal's venue, non-price-forming flag, SecFinTrans and trade capacity into the
		// parameter only when global MiFID is enabled.
		if(QtRefPrefDataUtils.isGlobalMIFIDEnabled()) {
			mifidParameter.setVenue(getVenue());
			mifidParameter.setNonPriceFormingTrade(getNonPriceFormingTrade());
			mifidParameter.setSecFinTrans(getSecFinTrans());
			mifidParameter.setTradeCapacity(getTradeCapacity());
		}
	}
	
	/**
	 * Create the base order from all the field and information in the deal
	 */
	public void setBaseOrderFields() {
		// Edits go onto orderClone, taken from the current base order, and legs are paired by
		// index, so the order needs at least as many legs as the deal. The modified-fields string
		// lists the deal first (keyed by deal ID), then each leg with "_L_" and each allocation
		// with "_A_".
		setBaseOrderClone(getBaseOrder());
		BaseOrder baseOrder = getBaseOrderClone();
		// The status string from getStatus is mapped back to a PTAState for the clone.
		baseOrder.setPTAState(PTAState.getEnumByString(getStatus()));
		List<Leg> legs = baseOrder.getLegs();
		List<DealLeg> dealLegs = getLegs();
		int legSize  = dealLegs.size();
		
		StringBuilder stringBuilderModFields = new StringBuilder();
		stringBuilderModFields.delete(0, stringBuilderModFields.length());
		CARModifiedFields carModifiedFields = getCarModifiedFields();
		carModifiedFields.addModifiedFields(stringBuilderModFields, getDealID(), this);
		setMifidFields(new OrderMifidParameter(baseOrder));
		baseOrder.setCustomerLei(getCustomerLei());
		baseOrder.setProviderLei(getProviderLei());
		for(int k = 0; k < legSize; k++) {
			Leg leg = legs.get(k);
			DealLeg dealLeg = dealLegs.get(k);
			leg.setValueDate(dealLeg.getValueDate().getTime());
			leg.setLegQty(dealLeg.getLegAmount());
			leg.setLegSide(Side.getEnumByString(dealLeg.getDealLegSide()));
			leg.setLegDealtCCY(getDealtCCY());
			
			leg.setSpotRate(dealLeg.getSpotRate());
			leg.setForwardPoints(dealLeg.getFwdPoints());
			leg.setAllInRate(dealLeg.getAllIn());
			logger.error("to server NDF_FIX_DATE-----> " + dealLeg.getNdfFixDateAsDate() + " as string  " + dealLeg.getNdfFixDate() + " NDF SETTL CCY---> " + dealLeg.getNdfSettlCcy());
			// A leg with no NDF fix date sends 0 as its fixing date.
			leg.setFixingDate(dealLeg.getNdfFixDateAsDate() != null ? dealLeg.getNdfFixDateAsDate().getTime() : 0);
			leg.setSettleCcy(dealLeg.getNdfSettlCcy());
			carModifiedFields = dealLeg.getCarModifiedFields();
			carModifiedFields.addModifiedFields( stringBuilderModFields, leg.getCoreId(), dealLeg, "_L_");
			
			List<LegAllocation> legAllocations = dealLeg.getAllocations();
			// The old allocations are copied aside and the leg is cleared, then allocations are
			// rebuilt by position. Positions that existed before start from a copy of the old
			// allocation, and extra positions start empty. Example: 2 old and 3 edited gives two
			// copies and one new allocation; 3 old and 2 edited drops the third.
			List<Allocation> allocations = new ArrayList<Allocation>();
			for(Allocation existingAllocation : leg.getAllocations()) {
				allocations.add(existingAllocation);
			}
			int currentAllocSize = legAllocations.size();
			int allocationsSize  = allocations.size();
			
			//deleting all the allocations, update by adding
			leg.getAllocations().clear();
			for(int i = 0; i < currentAllocSize; i++) {
				LegAllocation legAllocation = legAllocations.get(i);
				
				Allocation allocation = null;
				boolean isAllocNew = false;
				if(i < allocationsSize) {	
					allocation = new Allocation(allocations.get(i));
				}
				else {
					isAllocNew = true;
					allocation = new Allocation();
				}
				allocation.setTicketId(getTicketID());
				allocation.setOrderId(getCoreId());
				allocation.setLegId(leg.getCoreId());
				allocation.setLegDBId(legAllocation.getLegDBId());
				allocation.setAllocDBId(legAllocation.getAllocDBId());
				allocation.setCoreId(legAllocation.getCoreId());
				allocation.setAmount(legAllocation.getAllocationAmount());
				allocation.setDealtAmt(legAllocation.getAllocationAmount());
				allocation.setSide(Side.getEnumByString(legAllocation.getAllocationSide()));
			    
				
				// The table shows a stripped account name, so the full name is looked up again
				// before it is sent.
				String accountFullName = CARUtils.getAccountFullName(legAllocation.getAccount().getAccountName());
				allocation.setAccount(accountFullName);
				allocation.setDealtCCY(getDealtCCY());
				
				String sourceId = legAllocation.getSourceId();
				// Empty source ID, remarks and MT304 values are sent as null.
				sourceId = sourceId != null && sourceId.isEmpty() ?  null : sourceId;
				allocation.setSourceId(sourceId);
				
				String remarks = legAllocation.getRemarks();
				remarks = remarks != null && remarks.isEmpty() ?  null : remarks;
				allocation.setRemarks(remarks);
				
				String mt304 = legAllocation.getMt304();
				mt304 = mt304 != null && mt304.isEmpty() ?  null : mt304;
				allocation.setMt304(mt304);
				
				// LEIs from the allocations are sent only when the PTA order is in app support
				// mode.
				if(getPTAOrder() != null && getPTAOrder().isAppSupport()) {
					allocation.setAcctLei(legAllocation.getAccountLei());
					allocation.setPbLei(legAllocation.getPbLei());
					allocation.setPbAcctLei(legAllocation.getPbAccountLei());
					allocation.setProvBranchLei(legAllocation.getProviderBranchLei());
				}
				
				// The leg allocation writes its MiFID values into the new allocation through an
				// AllocationMifidParameter wrapper.
				legAllocation.setMifidFields(new AllocationMifidParameter(allocation));
					
				//update UDFs from legAllocation
				if(legAllocation.getArrayOfUDFs() != null){
					
					int udfsLength = legAllocation.getArrayOfUDFs().getArraySize();
					StringBuilder stringBuilder = new StringBuilder();
					for (int j = 0; j < udfsLength; j++) {
						stringBuilder.delete(0, stringBuilder.length());
						// UDF values go out as extra fields named "UDF0", "UDF1", and so on, by
						// position.
						stringBuilder.append("UDF").append(j);
						allocation.setExtraField(stringBuilder.toString(), legAllocation.getUdfValue(j));
					}
					
				}
				
				carModifiedFields = legAllocation.getCarModifiedFields();
				carModifiedFields.addModifiedFields(stringBuilderModFields, legAllocation.getCoreId(), legAllocation, "_A_");
				leg.addAllocation(allocation);
			}
		}
		
		
		// Stores the combined string so that the copy constructor can restore the marks through
		// CARUtils.
		setPtaCarModifiedFields(stringBuilderModFields.toString());
		logger.info("modified fields---> " + stringBuilderModFields.toString());
	}

	private void setBaseOrderClone(BaseOrder baseOrder) {
		this.orderClone = baseOrder.clone();
	}
	
	public Date getValueDate(String valueDateString) {
		// Defaults to the current date when the text is null, empty, or a multi-leg summary such
		// as "3 dates".
		Date valueDate = new Date();
		if(valueDateString != null && !valueDateString.isEmpty() && !valueDateString.contains("dates")) {
			valueDate = DataFormatter.getValueDateFromString(valueDateString);
		}
		return valueDate;
	}
	
	/**
	 * If the edited value differs from the original, the column is marked modified on the deal,
	 * every leg and every allocation; a value back to the original clears the marks.
	 */
	@Override
	public void setModifiedFieldsMap(String cellEditorValue, int modelIndex) {
		// Any column whose value differs from its recorded original is marked on the deal, every
		// leg and every allocation. cellEditorValue must not be null.
		String origValue = getOriginalValueAt(modelIndex);
		if (!cellEditorValue.equals(origValue)) {
			getCarModifiedFields().getModifiedFields().add(modelIndex);
			if (getLegs() != null && getLegs().size() > 0) {
				for (DealLeg leg : getLegs()) {
					leg.getCarModifiedFields().getModifiedFields().add(modelIndex);
					if (leg.getAllocations() != null && leg.getAllocations().size() > 0) {
						for (LegAllocation alloc : leg.getAllocations()) {
							alloc.getCarModifiedFields().getModifiedFields().add(modelIndex);
						}
					}
				}
			}
		} else {
					getCarModifiedFields().getModifiedFields().remove(modelIndex);
					if (getLegs() != null && getLegs().size() > 0) {
						for (DealLeg leg : getLegs()) {
							leg.getCarModifiedFields().getModifiedFields().remove(modelIndex);
							if (leg.getAllocations() != null && leg.getAllocations().size() > 0) {
								for (LegAllocation alloc : leg.getAllocations()) {
									alloc.getCarModifiedFields().getModifiedFields().remove(modelIndex);
								}
							}
						}
					}
		}
	}

	@Override
	public void setValueAt(Object aValue, Object data, int columnIndex) {
		// UDF columns follow the enum columns; for example, with 20 enum columns, column 22 is UDF
		// 2.
		int columnsLength = CARTableModel.ColumnName.values().length;
		int udfColumnIndex = columnIndex - columnsLength;
		String value = aValue == null ? "" : aValue.toString();
		// Acts on the row passed in, which must be a Deal, not necessarily on this instance.
		Deal rowData = (Deal) data;
		
		if(columnIndex < columnsLength) {
			switch(CARTableModel.ColumnName.values()[columnIndex]) {
			case VALUE_DATE: rowData.setValueDate(value); break;
			case ACCOUNT: rowData.setAccountAsString(value);break;
			case SIDE: rowData.setDealSide(value); break;
			case DEALT_CCY: rowData.setDealtCCY(value); break;
			case NDF_FIX_DATE: rowData.setNdfFixDate(value); break;
			case NDF_SETTL_CCY: rowData.setNdfSettlCcy(value); break;
			case MT304: rowData.setMt304(value); break;
			case SOURCE_ID: rowData.setSourceId(value); break;
			case REMARKS: rowData.setRemarks(value); break;
			case CUSTOMER_LEI: rowData.setCustomerLei(value); break;
			case PROVIDER_LEI: rowData.setProviderLei(value); break;
			// Columns not listed here, such as AMOUNT or the account LEI columns, ignore edits.
			default: break;
			}
		}
		else {
			rowData.setUdfValue(udfColumnIndex, value);
		}
	}

	@Override
	public Object getValueAt(Object data, int columnIndex) {
		
		int columnsLength = CARTableModel.ColumnName.values().length;
		int udfColumnIndex = columnIndex - columnsLength;
		Deal rowData = (Deal) data;
			
		if(columnIndex < columnsLength) {
			switch(CARTableModel.ColumnName.values()[columnIndex]) {
			case VALUE_DATE: return rowData.getValueDateAsString();
			case ACCOUNT: return rowData.getAccountAsString();
			case SIDE: return rowData.getDealSide();
			case DEALT_CCY: return rowData.getDealtCCY(); 
			case NDF_FIX_DATE: return rowData.getNdfFixDate();
			case NDF_SETTL_CCY: return rowData.getNdfSettlCcy();
			case MT304: return rowData.getMt304();
			case SOURCE_ID: return rowData.getSourceId();
			case REMARKS: return rowData.getRemarks();
			case CUSTOMER_LEI: return rowData.getCustomerLei();
			case PROVIDER_LEI: return rowData.getProviderLei();
			case EXPAND_COLLAPSE : return "";
			// Amount text uses the same format as the original recorded in the copy constructor.
			case AMOUNT : return rowData.getDealtAmount().toString(true, false);
			default: return "";
			}
		}
		else {
			// A missing UDF value shows as an empty string.
			return rowData.getUdfValue(udfColumnIndex) == null ? "" : rowData.getUdfValue(udfColumnIndex);
		}
	}
	
	public boolean isNDF() {
		// NDF, NDFSSP and NDFSWAP all count as NDF deals.
		return this.dealType == DealType.NDF || this.dealType == DealType.NDFSSP || this.dealType == DealType.NDFSWAP;
	}
}
