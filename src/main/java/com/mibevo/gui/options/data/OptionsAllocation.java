/*
 * Holds one account's share of a trade row: its own account, amounts, side, LEIs, remarks, number,
 * exercise status and user-defined fields, while the contract terms, currencies, dates and decimal
 * places are read live from the parent OptionsTrade. A row is built either empty from its trade,
 * copying the trade's order links, id and status, or from a server allocation, which then fills
 * the amounts and fields. calcCounterAmount works the counter amount out from the notional and the
 * parent's strike. allocationRemoved edits the parent's allocation list, which is also the
 * parent's list of tree children.
 */
package com.mibevo.gui.options.data;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.Contract;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * An allocation row: the part of a trade booked to one account. Its contract values are its trade's.
 */
public class OptionsAllocation extends AbstractRowData {

	/**
	 * Typed as OptionsTrade; the constructor sets both this field and the inherited parent, so
	 * both name the same trade.
	 */
	protected OptionsTrade parent;
	protected String udfRemarks;
	protected int allocationNumber;
	/**
	 * Only read and written through its accessors here; calcCounterAmount does not consult it.
	 */
	protected boolean counterAmountManuallySet;
	protected String accountLEI;
	protected String providerBranchLEI;
	protected String usi;
	protected Boolean isDFA;
	protected Boolean isSEFMember;
	/**
	 * Starts as "" so the status reads as empty for rows not built from a server allocation.
	 */
	protected String exerciseStatus = "";

	public OptionsAllocation(OptionsTrade parent) {
		this.parent = parent;
		super.parent = parent;
		optionsOrder = parent.optionsOrder;
		serverOptionOrder = parent.serverOptionOrder;
		mibevoId = parent.mibevoId;
		status = parent.status;
		// The user is always the super user's name, whatever the parent's user is.
		user = QtRefPrefDataUtils.getUserName(QtRefPrefDataUtils.getSuperUserEntity());
	}

	/** The row of a server allocation. */
	public OptionsAllocation(OptionsTrade parent, BaseTrade.Allocation allocation) {
		this(parent);
		account = allocation.getAccount();
		// The side comes from the parent trade, not from the server allocation.
		setBuySell(parent.getBuySell());
		setNotionalAmount(allocation.getNotional());
		setCounterAmount(allocation.getCounterAmount());
		setPremiumAmount(allocation.getPremium());
		setAccountLEI(allocation.getAccountLei());
		setProviderBranchLEI(allocation.getProviderBranchLei());
		setRemarks(allocation.getRemarks());
		setAllocationNumber(allocation.getAllocationNumber());
		clientTradeId = allocation.getClientTradeId();
		exerciseStatus = allocation.getExerciseStatus();
		// Fields of the "Allocation" kind for the order's client, filled from the allocation's own
		// values.
		udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(serverOptionOrder.getClient(), "Allocation",
				allocation.getUdds());
	}

	@Override
	public OptionsTrade getParent() {
		return parent;
	}

	public boolean isHedge() {
		return parent instanceof OptionsHedgeTrade;
	}

	/** The counter amount of the notional at the strike, unless it was typed in. */
	public void calcCounterAmount() {
		FXAPrice strike = parent.getStrikeRateAsBigDecimal();
		// A missing or NaN notional, or a missing, NaN or zero strike, leaves an empty counter
		// amount instead of dividing by zero.
		if (bdNotionalAmount == null || bdNotionalAmount.isNaN() || strike == null || strike.isNaN() || strike.isZero()) {
			setCounterAmount(new FXAPrice(""));
			return;
		}
		BigDecimal notional = bdNotionalAmount.toBigDecimal();
		// The notional counts as base when the pair's name starts with its currency; a null
		// notional currency counts as counter.
		boolean notionalIsBase = getNotionalCcy() != null && getCcyPair().startsWith(getNotionalCcy());
		// Example: a notional of 1,000,000 at strike 1.1 gives 1,100,000.0 when the notional is
		// base (multiplied, at full scale), or 1,000,000 / 1.1 = 909090.91 when it is counter and
		// the counter currency has two decimal places (rounded half up).
		BigDecimal counter = notionalIsBase ? notional.multiply(strike.toBigDecimal())
				: notional.divide(strike.toBigDecimal(), getCounterAmountDps(), RoundingMode.HALF_UP);
		setCounterAmount(new FXAPrice(counter));
	}

	public boolean isCounterAmountManuallySet() {
		return counterAmountManuallySet;
	}

	public void setCounterAmountManuallySet(boolean counterAmountManuallySet) {
		this.counterAmountManuallySet = counterAmountManuallySet;
	}

	public int getAllocationNumber() {
		return allocationNumber;
	}

	public void setAllocationNumber(int allocationNumber) {
		this.allocationNumber = allocationNumber;
	}

	public String getAccountLEI() {
		return accountLEI;
	}

	public void setAccountLEI(String accountLEI) {
		this.accountLEI = accountLEI;
	}

	public String getProviderBranchLEI() {
		return providerBranchLEI;
	}

	public void setProviderBranchLEI(String providerBranchLEI) {
		this.providerBranchLEI = providerBranchLEI;
	}

	public void setUSI(String usi) {
		this.usi = usi;
	}

	public void setIsDFA(Boolean isDFA) {
		this.isDFA = isDFA;
	}

	public void setIsSEFMember(Boolean isSEFMember) {
		this.isSEFMember = isSEFMember;
	}

	public String getRemarks() {
		return udfRemarks;
	}

	public void setRemarks(String remarks) {
		this.udfRemarks = remarks;
	}

	/** "", "Exercised" or "Expired". */
	public String getExerciseStatus() {
		return exerciseStatus;
	}

	/** Takes the side of a trade whose side changed. */
	public void updateBuySell(BuySell buySell) {
		setBuySell(buySell);
	}

	/** Takes the row out of its trade. */
	public void allocationRemoved() {
		// Removes the first element of the parent's list that equals this row; that list is what
		// the tree shows below the trade.
		parent.getAllocations().remove(this);
	}

	/**
	 * Both indices come from the parent, so they follow any renumbering of the trade.
	 */
	public int getTradeIndex() {
		return parent.getTradeIndex();
	}

	public int getStructureIndex() {
		return parent.getStructureIndex();
	}

	/**
	 * Decimal places are the parent's, so the amounts round by the same currencies as the trade's.
	 */
	@Override
	public int getNotionalAmountDps() {
		return parent.getNotionalAmountDps();
	}

	@Override
	public int getPremiumAmountDps() {
		return parent.getPremiumAmountDps();
	}

	@Override
	public int getCounterAmountDps() {
		return parent.getCounterAmountDps();
	}

	/**
	 * Every term from here on is read from the parent each time and not copied, so a change to the
	 * trade shows in all its allocations at once.
	 */
	@Override
	public String getCcyPair() {
		return parent.getCcyPair();
	}

	@Override
	public String getNotionalCcy() {
		return parent.getNotionalCcy();
	}

	@Override
	public String getCounterCcy() {
		return parent.getCounterCcy();
	}

	@Override
	public String getPremiumCcy() {
		return parent.getPremiumCcy();
	}

	@Override
	public String getPutCall() {
		return parent.getPutCall();
	}

	@Override
	public String getCommonCutTime() {
		return parent.getCommonCutTime();
	}

	@Override
	public String getBarrier1() {
		return parent.getBarrier1();
	}

	@Override
	public String getBarrier2() {
		return parent.getBarrier2();
	}

	@Override
	public BarrierType getBarrier1Type() {
		return parent.getBarrier1Type();
	}

	@Override
	public BarrierType getBarrier2Type() {
		return parent.getBarrier2Type();
	}

	@Override
	public String getExpirationDate() {
		return parent.getExpirationDate();
	}

	@Override
	public Date getExpirationDateAsDate() {
		return parent.getExpirationDateAsDate();
	}

	@Override
	public String getDeliveryDate() {
		return parent.getDeliveryDate();
	}

	@Override
	public Date getDeliveryDateAsDate() {
		return parent.getDeliveryDateAsDate();
	}

	@Override
	public String getPremDateAsString() {
		return parent.getPremDateAsString();
	}

	@Override
	public Date getPremDateAsDate() {
		return parent.getPremDateAsDate();
	}

	@Override
	public Contract getOptionType() {
		return parent.getOptionType();
	}

	@Override
	public String getStrikeRate() {
		return parent.getStrikeRate();
	}

	@Override
	public FXAPrice getStrikeRateAsBigDecimal() {
		return parent.getStrikeRateAsBigDecimal();
	}

	@Override
	public String toString() {
		// The row's label in the tree is its account.
		return account;
	}
}
