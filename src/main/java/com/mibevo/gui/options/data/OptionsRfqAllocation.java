package com.mibevo.gui.options.data;

import com.mibevo.core.options.UddCollection;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.options.ticket.udfpanel.OptionAllocationTableColumn;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.math.BigDecimal;

public class OptionsRfqAllocation extends AbstractOptionsRfqAllocation{
   /** non price forming trade flag */
   protected String npft;

	/**
	 * @param trade
	 * @param buySell
	 * @param account
	 * @param notionalAmt
	 * @param counterAmt
	 * @param premAmt
	 * @param accountLEI
	 * @param providerBranchLEI
	 * @param USI
	 * @param isDFA
	 * @param isSEFMember
	 * @param remarks
	 * @param uddCollection
	 * @param clientTradeID
	 * @param npft
	 * @param allocationNumber
	 * @param legNum
	 * @param isAppSupportUser
	 */
	public OptionsRfqAllocation(OptionsRfqTrade trade, BuySell buySell, String account, String notionalAmt,String counterAmt, String premAmt, 
			String accountLEI, String providerBranchLEI, String USI, Boolean isDFA, Boolean isSEFMember, String remarks, UddCollection uddCollection, 
			String clientTradeID, Boolean npft, int allocationNumber, int legNum, boolean isAppSupportUser) {
		
		super(trade, buySell, account, notionalAmt, counterAmt, accountLEI, providerBranchLEI, USI, isDFA, isSEFMember, remarks, uddCollection, clientTradeID, npft, allocationNumber, isAppSupportUser);
		// The premium is parsed at the parent's premium dps with half-up rounding.
		setPremiumAmount(new FXAPrice(premAmt, parent.getPremiumAmountDps(),BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * Constructor used for allocations added via alloc panel
	 * @param trade the OptionRfqTrade to which this Allocation object resides under
	 * @param account the account field for this allocation
	 * @param allocationNumber the number which this allocation sorts
	 * @param udfList the UserDefinedField list
	 */
	public OptionsRfqAllocation(OptionsRfqTrade trade, String account, String notionalAmt, int allocationNumber, UserDefinedField[] udfList, boolean isAppSupportUser) {
		super(trade, account, notionalAmt, allocationNumber, isAppSupportUser);
		//need to prevent null exception
		setPremiumAmountStr("");
		// The non price forming flag is copied from the order only when the order has one.
		if(orderData.getNPFT() != null)
			setNPFT(orderData.getNPFT());
		if (udfList != null) {
			// The list is cloned, so edits to this allocation do not change the caller's fields.
			this.udfList = DefaultUserDefinedFieldEx.cloneUserDefinedFields(udfList);
		} else {
			// Set defaults if not set
			this.udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(user, "Allocation");
		}
	}
	
	/**
	 * @param premiumAmount The premiumAmount to set.
	 */
	public void setPremiumAmount(String premiumAmount){
		//need to negate the sign amount if buy or sell
		if(isBuying() && (premiumAmount.startsWith("-") == false)){
			setPremiumAmountStr("-"+premiumAmount);
		}
		else{
			setPremiumAmountStr(premiumAmount);
		}
		//set ticket forms prem
		((OptionsRfqTrade) parent).resetPremiumFromAllocations();
	}
	
	@Override
	public void allocationRemoved() {
		super.allocationRemoved();
		((OptionsRfqTrade) parent).resetPremiumFromAllocations();
	}

	
	/**
	 * @return Returns the premiumAmountDps for rfq.
	 */
	@Override
	public int getPremiumAmountDps() {
		// The dps comes from the premium currency's reference data, not from a stored value.
		return QtRefPrefDataUtils.getCcyDPS(parent.getPremiumCcy());
	}

	/**
	 * @param buySell The side to set.
	 */
	@Override
	public void updateBuySell(BuySell buySell) {
		if(getBuySell().toString().equals(buySell.toString()) == false){
			setBuySell(buySell);
			bdPremiumAmount.negate();
			premiumAmount = bdPremiumAmount.toString(true, false);
		}
	}

	/**
	 * @return The tradeIndex for this object.
	 */
	@Override
	public int getTradeIndex() {
		return parent.getTradeIndex();
	}
	
	public boolean isBuying() {
		return parent.isBuying();
	}
	
	public boolean isSelling() {
		return parent.isSelling();
	}
	
	/** 
	 * Calculates CounterAmount and refreshes the counter amount cell when it was modified
	 * and not set manually.
	 */
	@Override
	public void calcCounterAmount() {
		super.calcCounterAmount();
		
		// The counter amount cell is refreshed only when it was not set by hand and the
		// recalculation changed it.
		if (isCounterAmountManuallySet() == false) {

			if (isCellCARModified(OptionAllocationTableColumn.COUNTER_AMOUNT.ordinal())) {
				valueUpdated(OptionAllocationTableColumn.COUNTER_AMOUNT.ordinal(), getCounterAmount());
			}
		}
	}
	
	/**
	 * Rescales the premium to the parent's premium dps.
	 */
	public void updatePremiumDps(){
		if(null != bdPremiumAmount){
			bdPremiumAmount.setScale(parent.getPremiumAmountDps(), BigDecimal.ROUND_HALF_UP);
			premiumAmount = bdPremiumAmount.toString(true, false);
		}

	}
	/**
	 * Returns the structure index of the parent trade
	 */
	@Override
	public int getStructureIndex() {
		return parent.getStructureIndex();
	}

	/**
	 * Uses structure and trade index to build allocation key used by the table
	 * @return the allocation key
	 */
	@Override
	public int getAllocationKey() {
		// Structure 2, trade 3 gives key 203; keys stay unique while trade indexes are below 100.
		return getTradeIndex() + getStructureIndex() * 100;
	}

	@Override
	public int getStructureKey(){
		return getStructureIndex();
	}	

	/**
	 * @param premiumAmount The premiumAmount to set.
	 */
	public void setPremiumAmountStr(String premiumAmount) {
		// The string form is rebuilt from the parsed price so both premium fields match.
		bdPremiumAmount = new FXAPrice(premiumAmount, getPremiumAmountDps());
		this.premiumAmount = bdPremiumAmount.toString(true, false);
	}

}
