/*
 * Shows one option leg of an order as a tree row wrapping a server BaseTrade: notional, premium
 * and counter amounts are copied when the row is built, but side, currencies, dates, strike and
 * barriers are read from the trade on each call. Constructors chain: the server-order one sets the
 * trade, side and amounts; the order one adds the order links and one allocation row per server
 * allocation; the structure one also finds the structure's position in the order. As a TreeNode,
 * the trade's children are its allocation list, so editing that list changes the tree directly.
 * Decimal places come from each amount's currency.
 */
package com.mibevo.gui.options.data;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.Contract;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.iqRates.CCYPair;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A trade row: one option leg of an order, with its allocations below it. Its values are read from
 * the server trade it shows.
 */
public class OptionsTrade extends AbstractRowData {

	/**
	 * Read by every getter below, so edits to the server trade show without rebuilding the row.
	 */
	protected final BaseTrade trade;
	/**
	 * Stays -1 unless a constructor sets it; the structure constructor sets it from the
	 * structure's position.
	 */
	protected int structureIndex = -1;
	/**
	 * Zero-based; toString adds one.
	 */
	protected int tradeIndex;
	/**
	 * getAllocations returns this list itself, so callers that add or remove rows edit the tree's
	 * children too.
	 */
	protected ArrayList<OptionsAllocation> allocations = new ArrayList<OptionsAllocation>();

	/** A trade of an order of the blotter, with a row for each of its allocations. */
	public OptionsTrade(OptionsOrder order, OptionStructure structure, int idx) {
		// Java requires the chained call first, so the structure index is found afterwards;
		// indexOf gives -1 if the structure is not among the order's.
		this(order, structure.getTrade(idx));
		structureIndex = order.getServerOptionOrder().getStructures().indexOf(structure);
	}

	protected OptionsTrade(OptionsOrder order, BaseTrade trade) {
		this(order.getServerOptionOrder(), trade);
		parent = order;
		optionsOrder = order;
		mibevoId = order.getMibevoId();
		status = order.status;
		// Runs after the order links are set because each new allocation copies optionsOrder,
		// serverOptionOrder, mibevoId and status from this row.
		for (BaseTrade.Allocation allocation : trade.getAllocations()) {
			allocations.add(new OptionsAllocation(this, allocation));
		}
	}

	/** A trade of the server order, with no rows below it yet. */
	protected OptionsTrade(OptionOrder serverOrder, BaseTrade trade) {
		this.trade = trade;
		serverOptionOrder = serverOrder;
		// Set once here; getBuySell reads the trade instead.
		buySell = trade.isClientBuy() ? BuySell.BUY : BuySell.SEll;
		// These amounts are copies taken now, unlike the terms read live below.
		setNotionalAmount(trade.getNotional());
		setPremiumAmount(trade.getPremium());
		setCounterAmount(trade.getCounterAmount());
	}

	public BaseTrade getTrade() {
		return trade;
	}

	public int getTradeIndex() {
		return tradeIndex;
	}

	public void setTradeIndex(int tradeIndex) {
		this.tradeIndex = tradeIndex;
	}

	public int getStructureIndex() {
		return structureIndex;
	}

	@Override
	public BuySell getBuySell() {
		// Read from the trade each call, so a side changed on the server trade shows at once.
		return trade.isClientBuy() ? BuySell.BUY : BuySell.SEll;
	}

	public boolean isBuying() {
		return trade.isClientBuy();
	}

	public boolean isSelling() {
		return !trade.isClientBuy();
	}

	public String getIDMName() {
		// A null IDM shows as empty.
		return trade.getIdm() == null ? "" : trade.getIdm();
	}

	@Override
	public int getNotionalAmountDps() {
		// Each amount uses the decimal places of its own currency.
		return QtRefPrefDataUtils.getCcyDPS(getNotionalCcy());
	}

	@Override
	public int getPremiumAmountDps() {
		return QtRefPrefDataUtils.getCcyDPS(getPremiumCcy());
	}

	@Override
	public int getCounterAmountDps() {
		return QtRefPrefDataUtils.getCcyDPS(getCounterCcy());
	}

	public int getOptionAllocationCount() {
		return allocations.size();
	}

	public ArrayList<OptionsAllocation> getAllocations() {
		return allocations;
	}

	@Override
	public AbstractRowData getFirstLeaf() {
		// A trade with no allocations is its own first leaf.
		return allocations.isEmpty() ? this : allocations.get(0);
	}

	@Override
	public String getCcyPair() {
		return CCYPair.getCanonicalCcyPairName(serverOptionOrder.getCcy1(), serverOptionOrder.getCcy2());
	}

	@Override
	public String getNotionalCcy() {
		return trade.getNotionalCcy();
	}

	/** The currency of the pair that is not the notional's. */
	@Override
	public String getCounterCcy() {
		String ccy1 = serverOptionOrder.getCcy1();
		// With ccy1 EUR and ccy2 USD, a EUR notional gives USD and any other notional gives EUR; a
		// null ccy1 gives null.
		return ccy1 != null && ccy1.equals(getNotionalCcy()) ? serverOptionOrder.getCcy2() : ccy1;
	}

	@Override
	public String getPremiumCcy() {
		return trade.getPremiumCcy();
	}

	@Override
	public String getPutCall() {
		return trade.getPutCall();
	}

	@Override
	public String getCommonCutTime() {
		return trade.getCut();
	}

	@Override
	public String getBarrier1() {
		return trade.getBarrier1().toString();
	}

	@Override
	public String getBarrier2() {
		return trade.getBarrier2().toString();
	}

	@Override
	public BarrierType getBarrier1Type() {
		return trade.getBarrier1Type();
	}

	@Override
	public BarrierType getBarrier2Type() {
		return trade.getBarrier2Type();
	}

	private static String format(Date date) {
		// A null date shows as empty.
		return date == null ? "" : AbstractGuiFactory.getTradingDateFormat("dd-MMM-yy").format(date);
	}

	@Override
	public String getExpirationDate() {
		return format(trade.getExpiryDate());
	}

	@Override
	public Date getExpirationDateAsDate() {
		return trade.getExpiryDate();
	}

	@Override
	public String getDeliveryDate() {
		return format(trade.getDeliveryDate());
	}

	@Override
	public Date getDeliveryDateAsDate() {
		return trade.getDeliveryDate();
	}

	@Override
	public String getPremDateAsString() {
		return format(trade.getPremiumDate());
	}

	@Override
	public Date getPremDateAsDate() {
		return trade.getPremiumDate();
	}

	@Override
	public Contract getOptionType() {
		return trade.getContract();
	}

	@Override
	public String getStrikeRate() {
		return trade.getStrike().toString();
	}

	@Override
	public FXAPrice getStrikeRateAsBigDecimal() {
		return trade.getStrike();
	}

	@Override
	public String getType() {
		return "Option";
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		// Children run in list order, matching getChildAt and getIndex.
		return Collections.enumeration(allocations);
	}

	@Override
	public boolean getAllowsChildren() {
		// Children are allowed even when there are none; isLeaf is then true.
		return true;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return allocations.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return allocations.size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return allocations.indexOf(node);
	}

	@Override
	public boolean isLeaf() {
		return allocations.isEmpty();
	}

	@Override
	public String toString() {
		// Index 0 shows as "Leg 1".
		return "Leg " + (tradeIndex + 1);
	}
}
