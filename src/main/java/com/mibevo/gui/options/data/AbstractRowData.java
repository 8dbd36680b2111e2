/*
 * Holds the shared state of the options tree-table rows: ids, status, side, provider, user-defined
 * fields and three amounts. Each amount is kept twice, as an FXAPrice and as its display text, and
 * only the setters change them, always both together. The order-level getters forward to
 * optionsOrder, so that field must be set before any of them is called. As a TreeNode the row is a
 * leaf with no children, and a subclass that has children overrides the whole group of tree
 * methods. Rows sort by their numeric id.
 */
package com.mibevo.gui.options.data;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.options.Contract;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.tree.TreeNode;

/**
 * A row of the options tree tables: an order, one of its trades or an allocation of a trade. Values
 * are kept formatted for display. A trade or allocation row answers the order-level questions (locks,
 * approval, venue, post-trade state) from the order it belongs to; the leg values come from each kind
 * of row.
 */
public abstract class AbstractRowData implements TreeNode, Comparable {

	/** The node above this row: the order manager for an order, the order for a trade. */
	protected TreeNode parent;
	/** The order the row belongs to. */
	protected OptionsOrder optionsOrder;
	/** The server's order the row shows. */
	protected OptionOrder serverOptionOrder;
	/**
	 * Empty until set, and an empty id sorts as -1 in compareTo.
	 */
	protected String mibevoId = "";
	protected String orderBatchId;
	protected String clientTradeId;
	protected String user;
	protected String account = "";
	protected String orderId = "";
	/**
	 * A new row starts in the BUILDING state.
	 */
	protected GuiDealStatus status = GuiDealStatus.BUILDING;
	protected Date executedAtAsDate;
	protected String executedAt = "";
	/**
	 * Each row has its own format, since a SimpleDateFormat keeps state while it formats.
	 */
	protected DateFormat formatter = AbstractGuiFactory.getTradingDateFormat("dd-MMM-yy HH:mm:ss");
	/** A buffer the row reuses to build display text. */
	protected StringBuilder stringBuilder = new StringBuilder();
	protected String type = "";
	/**
	 * Two decimal places by default; the setters read these through the getters, so a subclass
	 * that overrides a getter changes how its amounts are stored.
	 */
	protected int notionalAmountDps = 2;
	protected int premiumAmountDps = 2;
	protected int counterAmountDps = 2;
	/**
	 * Null until the matching setter is given an amount; the String fields below hold the same
	 * values as text.
	 */
	protected FXAPrice bdNotionalAmount;
	protected FXAPrice bdPremiumAmount;
	protected FXAPrice bdCounterAmount;
	protected String notionalAmount = "";
	protected String premiumAmount = "";
	protected String counterAmount = "";
	protected BuySell buySell = BuySell.NO_SIDE;
	protected String provider = "";
	protected FXAPrice midMktValue;
	protected Boolean nonPriceFormingTrade;
	/**
	 * Null until set, and getUserDefinedField gives "" while it is.
	 */
	protected UserDefinedField[] udfList;

	public abstract String getCcyPair();

	public abstract String getNotionalCcy();

	public abstract String getCounterCcy();

	public abstract String getPremiumCcy();

	public abstract String getPutCall();

	public abstract String getCommonCutTime();

	public abstract String getBarrier1();

	public abstract String getBarrier2();

	public abstract BarrierType getBarrier1Type();

	public abstract BarrierType getBarrier2Type();

	public abstract String getExpirationDate();

	public abstract Date getExpirationDateAsDate();

	public abstract String getDeliveryDate();

	public abstract Date getDeliveryDateAsDate();

	public abstract String getPremDateAsString();

	public abstract Date getPremDateAsDate();

	public abstract Contract getOptionType();

	public abstract String getStrikeRate();

	public abstract FXAPrice getStrikeRateAsBigDecimal();

	public boolean isOrderSummary() {
		return false;
	}

	public void setOptionServerOrder(OptionOrder order) {
		serverOptionOrder = order;
	}

	public OptionOrder getServerOptionOrder() {
		return serverOptionOrder;
	}

	public String getMibevoId() {
		return mibevoId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getType() {
		return type;
	}

	/** A row of several trades is a strategy, of one an option. */
	public void setType(int iTrade) {
		// 2 or more trades give "Strategy"; 1, 0 or a negative count gives "Option".
		type = iTrade > 1 ? "Strategy" : "Option";
	}

	public BuySell getBuySell() {
		return buySell;
	}

	public void setBuySell(BuySell buySell) {
		this.buySell = buySell;
	}

	public String getAccount() {
		return account;
	}

	public int getNotionalAmountDps() {
		return notionalAmountDps;
	}

	public int getPremiumAmountDps() {
		return premiumAmountDps;
	}

	public int getCounterAmountDps() {
		return counterAmountDps;
	}

	private static FXAPrice scaled(FXAPrice amount, int dps) {
		// The places go to FXAPrice's constructor as a short; a null amount stays null.
		return amount == null ? null : new FXAPrice(amount, (short) dps);
	}

	private static String text(FXAPrice amount) {
		// A null amount shows as empty text.
		return amount == null ? "" : amount.toString(true, false);
	}

	/** Takes the amount at the row's notional decimal places; null clears it. */
	public void setNotionalAmount(FXAPrice amount) {
		// The text is built from the stored amount, not from the argument, so both always agree.
		bdNotionalAmount = scaled(amount, getNotionalAmountDps());
		notionalAmount = text(bdNotionalAmount);
	}

	public void setPremiumAmount(FXAPrice amount) {
		bdPremiumAmount = scaled(amount, getPremiumAmountDps());
		premiumAmount = text(bdPremiumAmount);
	}

	public void setCounterAmount(FXAPrice amount) {
		bdCounterAmount = scaled(amount, getCounterAmountDps());
		counterAmount = text(bdCounterAmount);
	}

	public String getNotionalAmount() {
		return notionalAmount;
	}

	public FXAPrice getNotionalAmountAsBigDecimal() {
		return bdNotionalAmount;
	}

	public String getPremiumAmount() {
		return premiumAmount;
	}

	public FXAPrice getPremiumAmountAsBigDecimal() {
		return bdPremiumAmount;
	}

	public String getCounterAmount() {
		return counterAmount;
	}

	public FXAPrice getCounterAmountAsBigDecimal() {
		return bdCounterAmount;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setMidMktValue(FXAPrice midMktValue) {
		this.midMktValue = midMktValue;
	}

	public void setNPFT(Boolean npft) {
		this.nonPriceFormingTrade = npft;
	}

	public UserDefinedField[] getUserDefinedFields() {
		return udfList;
	}

	public void setUserDefinedFields(UserDefinedField[] udfList) {
		this.udfList = udfList;
	}

	/** The row's value of an allocation-level field, "" for a field of another level. */
	public String getUserDefinedField(int column, DefaultUserDefinedFieldEx udfRef, int columnCount) {
		UserDefinedField[] fields = getUserDefinedFields();
		// The value comes by the field's UDF index from the row's array, read as a
		// DefaultUserDefinedFieldEx. The row gives "" when isQuicklevel(0) is true, when it has no
		// fields, or when the index lies past the end of the array, so an index of 5 with 3 fields
		// gives "".
		if (!udfRef.isQuicklevel(0) && fields != null && udfRef.getUdfIndex() < fields.length) {
			return ((DefaultUserDefinedFieldEx) fields[udfRef.getUdfIndex()]).getUddValue();
		}
		return "";
	}

	public int getStatusAsInt() {
		return status.getValue();
	}

	public String getStatus() {
		return status.toString();
	}

	public boolean isDone() {
		return status.isDone();
	}

	/** The first row of the bottom level below this one, or this row when it has none. */
	public AbstractRowData getFirstLeaf() {
		// A leaf row is its own first leaf; a row with children overrides this.
		return this;
	}

	public Color getBackground(JTable table, boolean isSelected) {
		return isSelected ? table.getSelectionBackground() : table.getBackground();
	}

	public boolean isSEF() {
		// This and every getter below call optionsOrder, so a row whose order is still null throws
		// NullPointerException here.
		return optionsOrder.isSEF();
	}

	public boolean isApprovedOrPending() {
		return optionsOrder.isApprovedOrPending();
	}

	public boolean isApprovedPending() {
		return optionsOrder.isApprovedPending();
	}

	public void setApprovedPending(boolean b) {
		optionsOrder.setApprovedPending(b);
	}

	public boolean isApproved() {
		return optionsOrder.isApproved();
	}

	public void setApproved(boolean b) {
		optionsOrder.setApproved(b);
	}

	public String getRootOrderID() {
		return optionsOrder.getRootOrderID();
	}

	public long getRootOrderIDAsLong() {
		return optionsOrder.getRootOrderIDAsLong();
	}

	public String getCARStatus() {
		return optionsOrder.getCARStatus();
	}

	public String getPtaCarUser() {
		return optionsOrder.getPtaCarUser();
	}

	public String getPtaCarTime() {
		return optionsOrder.getPtaCarTime();
	}

	public String getPtaCarProviderUser() {
		return optionsOrder.getPtaCarProviderUser();
	}

	public String getPtaCarAssembleUser() {
		return optionsOrder.getPtaCarAssembleUser();
	}

	public String getPtaCarApproveUser() {
		return optionsOrder.getPtaCarApproveUser();
	}

	public String getBankTrader() {
		return optionsOrder.getBankTrader();
	}

	public String getSefAcountVenue() {
		return optionsOrder.getSefAcountVenue();
	}

	public String getTradeCapacity() {
		return optionsOrder.getTradeCapacity();
	}

	public boolean isLockedByMe() {
		return optionsOrder.isLockedByMe();
	}

	public boolean isLockedByOthers() {
		return optionsOrder.isLockedByOthers();
	}

	public String getLocker() {
		return optionsOrder.getLocker();
	}

	public String getLiquidityAccountVenue() {
		return optionsOrder.getLiquidityAccountVenue();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		// A leaf has an empty set of children, and the child methods below agree with that.
		return Collections.emptyEnumeration();
	}

	@Override
	public boolean getAllowsChildren() {
		return false;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		// Every index fails, since a leaf has no child.
		throw new IndexOutOfBoundsException("A leaf row has no child " + childIndex);
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {
		// -1 means the node is not a child of this row.
		return -1;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * Text that is not a whole number, such as "", reads as -1.
	 */
	private static long id(String mibevoId) {
		try {
			return Long.parseLong(mibevoId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Rows sort by their order's id. */
	@Override
	public int compareTo(Object o) {
		// "" against "42" compares -1 with 42, so rows without an id sort first. The argument must
		// be an AbstractRowData, or the cast throws ClassCastException.
		return Long.compare(id(mibevoId), id(((AbstractRowData) o).mibevoId));
	}
}
