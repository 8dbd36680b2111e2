package com.mibevo.gui.options.data;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.Contract;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The order an options ticket builds: the server order, a row for each of its option legs and their
 * allocations, and the order-level choices (venue, trade capacity, premium date). Edits of legs
 * follow the structure's strategy. For a saved order, the values it was saved with are kept so
 * that a changed trade capacity or premium date shows as modified.
 */
public class TicketOrderData {

	/** The strategies and the put or call of each of their legs. */
	public static final String[] STRATEGIES = {"Vanilla", "Straddle", "Strangle", "Risk Reversal"};

	private static final Pattern TENOR = Pattern.compile("(\\d+)([DWMY])");

	private final OptionOrder serverOrder;
	private final List<OptionsRfqTrade> trades = new ArrayList<OptionsRfqTrade>();
	private final UserDefinedField[] dealUserDefinedFields;
	private final boolean saved;
	private final String savedCtiCode;
	private final Date savedPremDate;
	private String dealSourceId;
	private String account;

	/**
	 * @param account the account new legs are allocated to
	 */
	public TicketOrderData(OptionOrder serverOrder, String account) {
		this.serverOrder = serverOrder;
		this.account = account;
		dealUserDefinedFields = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(serverOrder.getClient(), "Deal",
				serverOrder.getUdds());
		saved = serverOrder.getMibevoId() != -1;
		savedCtiCode = serverOrder.getTakerCtiCodeValue();
		rebuildTrades();
		savedPremDate = getPremDateAsDate();
	}

	/**
	 * Rebuilds the rows of the legs and their allocations from the server order, which must hold the
	 * rows' allocations (getServerOrderForRequest writes them there). Counter amounts are worked out
	 * again from the notionals and strikes.
	 */
	public void rebuildTrades() {
		trades.clear();
		for (int s = 0; s < serverOrder.numberOfStructures(); s++) {
			for (BaseTrade trade : serverOrder.getStructure(s).getTrades()) {
				OptionsRfqTrade row = new OptionsRfqTrade(this, trade, s);
				row.setTradeIndex(trades.size());
				for (BaseTrade.Allocation a : trade.getAllocations()) {
					String premium = a.getPremium().isNaN() ? "" : (trade.isClientBuy() ? "-" : "") + a.getPremium();
					row.getAllocations().add(new OptionsRfqAllocation(row, row.getBuySell(), a.getAccount(), a.getNotional().toString(),
							a.getCounterAmount().toString(), premium, a.getAccountLei(), a.getProviderBranchLei(), null, null, null,
							a.getRemarks(), a.getUdds(), a.getClientTradeId(), serverOrder.getNonPriceFormingTrade(),
							a.getAllocationNumber(), row.getTradeIndex(), false));
				}
				if (row.getAllocations().isEmpty()) {
					addAllocation(row, account, trade.getNotional().toString());
				}
				for (OptionsAllocation allocation : row.getAllocations()) {
					allocation.calcCounterAmount();
				}
				row.resetCounterAmtFromAllocations();
				row.resetPremiumFromAllocations();
				trades.add(row);
			}
		}
	}

	/** Adds an allocation of the amount to the account under the leg. */
	public OptionsRfqAllocation addAllocation(OptionsRfqTrade trade, String account, String notional) {
		OptionsRfqAllocation allocation = new OptionsRfqAllocation(trade, account, notional, trade.getOptionAllocationCount() + 1, null, false);
		allocation.setAccountLEI(AbstractOptionsRfqAllocation.getLei(account));
		trade.getAllocations().add(allocation);
		trade.resetNotionalsFromAllocations();
		trade.resetCounterAmtFromAllocations();
		return allocation;
	}

	/** Writes the allocation rows back into the server order's trades, for a request or a rebuild. */
	public OptionOrder getServerOrderForRequest() {
		for (OptionsRfqTrade row : trades) {
			List<BaseTrade.Allocation> allocations = new ArrayList<BaseTrade.Allocation>();
			for (OptionsAllocation a : row.getAllocations()) {
				BaseTrade.Allocation allocation = new BaseTrade.Allocation();
				allocation.setAccount(a.getAccount());
				allocation.setNotional(a.getNotionalAmountAsBigDecimal());
				allocation.setCounterAmount(a.getCounterAmountAsBigDecimal());
				FXAPrice premium = a.getPremiumAmountAsBigDecimal();
				allocation.setPremium(premium == null || premium.isNaN() ? new FXAPrice("") : new FXAPrice(premium.toBigDecimal().abs()));
				allocation.setAccountLei(a.getAccountLEI());
				allocation.setProviderBranchLei(a.getProviderBranchLEI());
				allocation.setRemarks(a.getRemarks());
				allocation.setClientTradeId(a.clientTradeId);
				allocation.setAllocationNumber(a.getAllocationNumber());
				for (UserDefinedField field : a.getUserDefinedFields()) {
					if (field.isFilledOut()) {
						allocation.getUdds().put(field.getName(), field.getValue().toString());
					}
				}
				allocations.add(allocation);
			}
			row.getTrade().setAllocations(allocations);
		}
		return serverOrder;
	}

	public OptionOrder getServerOrder() {
		return serverOrder;
	}

	public List<OptionsRfqTrade> getTrades() {
		return trades;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCcyPair() {
		return serverOrder.getCcy1() + "/" + serverOrder.getCcy2();
	}

	/** Moves the order to the pair: legs in the old base currency take the new one. */
	public void setCcyPair(String ccyPair) {
		getServerOrderForRequest();
		String[] ccys = ccyPair.split("/");
		for (BaseTrade trade : serverOrder.getOptionTrades()) {
			trade.setNotionalCcy(ccys[0]);
			trade.setPremiumCcy(ccys[0]);
		}
		serverOrder.setCcy1(ccys[0]);
		serverOrder.setCcy2(ccys[1]);
		rebuildTrades();
	}

	/** The venue the order is traded on, with global MiFID. */
	public GUIRegVenue getRegVenue() {
		return GUIRegVenue.getRegVenue(serverOrder.getVenue());
	}

	public void setRegVenue(GUIRegVenue venue) {
		serverOrder.setVenue(venue.getName());
		serverOrder.setTakerMTFTradeCapacity(venue == GUIRegVenue.MTF ? MTFTradeCapacity.DEAL : null);
	}

	/** The venue of the order's account, without global MiFID. */
	public GUIRegVenue getSefAccountVenue() {
		return GUIRegVenue.getRegVenue(serverOrder.getSefVenue());
	}

	public void setSefAccountVenue(GUIRegVenue venue) {
		serverOrder.setSefVenue(venue.getName());
	}

	public boolean isMTF() {
		return getRegVenue() == GUIRegVenue.MTF;
	}

	public MTFTradeCapacity getMTFTradeCapacity() {
		return serverOrder.getTakerMTFTradeCapacity();
	}

	public String getSefCtiCode() {
		return serverOrder.getTakerCtiCodeValue();
	}

	public void setSefCtiCode(String code) {
		serverOrder.setTakerCtiCodeValue(code);
	}

	/** Sets the code the user picked. */
	public void modifySefCtiCode(String code) {
		setSefCtiCode(code);
	}

	public CellStatus getTradeCapacityCellStatus() {
		return saved && !Objects.equals(savedCtiCode, getSefCtiCode()) ? CellStatus.CAR_MODIFIED : CellStatus.NORMAL;
	}

	public Boolean getNPFT() {
		return serverOrder.getNonPriceFormingTrade();
	}

	public String getDealSourceId() {
		return dealSourceId;
	}

	public void setDealSourceId(String dealSourceId) {
		this.dealSourceId = dealSourceId;
	}

	public UserDefinedField[] getDealUserDefinedFields() {
		return dealUserDefinedFields;
	}

	/** The order's structures. */
	public OptionOrder getOptionStructures() {
		return serverOrder;
	}

	/** Today plus the two business days of spot. */
	public Date getSpotDate() {
		return addBusinessDays(today(), 2);
	}

	/** The premium date of the legs, spot when they have none. */
	public Date getPremDateAsDate() {
		List<BaseTrade> legs = serverOrder.getOptionTrades();
		Date date = legs.isEmpty() ? null : legs.get(0).getPremiumDate();
		return date == null ? getSpotDate() : date;
	}

	public void modifyPremDate(Date date) {
		for (BaseTrade trade : serverOrder.getOptionTrades()) {
			trade.setPremiumDate(date);
		}
	}

	public CellStatus getPremDateCellStatus() {
		return saved && !getPremDateAsDate().equals(savedPremDate) ? CellStatus.CAR_MODIFIED : CellStatus.NORMAL;
	}

	/** Midnight today. */
	public static Date today() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** The date that many weekdays after the date. */
	public static Date addBusinessDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		for (int added = 0; added < days;) {
			calendar.add(Calendar.DATE, 1);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
				added++;
			}
		}
		return calendar.getTime();
	}

	/**
	 * A date typed as "dd-MMM-yy" or as a tenor from today ("1W", "3M", "1Y"); a tenor that ends on a
	 * weekend rolls to the Monday.
	 *
	 * @return the date, or null when the text is neither
	 */
	public static Date parseDate(String text) {
		Matcher tenor = TENOR.matcher(text.trim().toUpperCase());
		if (tenor.matches()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(today());
			int fields[] = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
			calendar.add(fields["DWMY".indexOf(tenor.group(2))], Integer.parseInt(tenor.group(1)));
			while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				calendar.add(Calendar.DATE, 1);
			}
			return calendar.getTime();
		}
		try {
			return AbstractGuiFactory.getTradingDateFormat("dd-MMM-yy").parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** A new option leg of the pair, expiring in a month, allocated to the ticket's account. */
	public BaseTrade newLeg(String putCall) {
		BaseTrade trade = new BaseTrade();
		trade.setPutCall(putCall);
		trade.setNotionalCcy(serverOrder.getCcy1());
		trade.setPremiumCcy(serverOrder.getCcy1());
		trade.setExpiryDate(parseDate("1M"));
		trade.setDeliveryDate(addBusinessDays(trade.getExpiryDate(), 2));
		trade.setPremiumDate(getSpotDate());
		return trade;
	}

	/**
	 * Gives the structure the strategy and the legs it is made of. The first leg keeps its values;
	 * the others copy them with the put or call and the side the strategy gives them.
	 */
	public void setStrategy(int structureIndex, String strategy) {
		OptionStructure structure = serverOrder.getStructure(structureIndex);
		BaseTrade first = structure.getTrade(0);
		structure.setStrategy(strategy);
		structure.getTrades().subList(1, structure.size()).clear();
		if (!"Vanilla".equals(strategy)) {
			first.setPutCall("Call");
			BaseTrade second = newLeg("Put");
			copyTerms(first, second);
			second.setClientBuy("Risk Reversal".equals(strategy) ? !first.isClientBuy() : first.isClientBuy());
			structure.getTrades().add(second);
		}
		rebuildTrades();
	}

	private static void copyTerms(BaseTrade from, BaseTrade to) {
		to.setContract(from.getContract());
		to.setNotionalCcy(from.getNotionalCcy());
		to.setNotional(from.getNotional());
		to.setExpiryDate(from.getExpiryDate());
		to.setDeliveryDate(from.getDeliveryDate());
		to.setPremiumDate(from.getPremiumDate());
		to.setCut(from.getCut());
		to.setStrike(from.getStrike());
		to.setPremiumCcy(from.getPremiumCcy());
		to.setIdm(from.getIdm());
	}

	private static FXAPrice number(String value) {
		FXAPrice price = new FXAPrice(value);
		return value.trim().isEmpty() || !price.isNaN() ? price : null;
	}

	/**
	 * Gives the leg the value of the column. A strategy's legs share their notional, dates,
	 * currencies and IDM, and a straddle its strike, so those go to every leg of the structure; the
	 * sides of a strategy move together, a risk reversal's opposite to each other.
	 *
	 * @return false when the value is not one the column takes
	 */
	public boolean modifyLeg(int structureIndex, int tradeIndex, OptionTableColumn column, String value) {
		getServerOrderForRequest();
		BaseTrade trade = trades.get(tradeIndex).getTrade();
		OptionStructure structure = serverOrder.getStructure(structureIndex);
		List<BaseTrade> legs = structure.getTrades();
		boolean straddle = "Straddle".equals(structure.getStrategy());
		switch (column) {
		case STRATEGY:
			setStrategy(structureIndex, value);
			return true;
		case BUY_SELL:
			boolean buy = BuySell.BUY.getName().equals(value);
			for (BaseTrade leg : legs) {
				leg.setClientBuy(leg == trade || !"Risk Reversal".equals(structure.getStrategy()) ? buy : !buy);
			}
			for (OptionsRfqTrade leg : trades) {
				for (OptionsAllocation allocation : leg.getAllocations()) {
					allocation.updateBuySell(leg.getBuySell());
				}
				leg.resetPremiumFromAllocations();
			}
			return true;
		case OPTION_TYPE:
			trade.setContract(Contract.getByName(value));
			return true;
		case PUT_CALL:
			trade.setPutCall(value);
			return true;
		case BARRIER1_TYPE:
			trade.setBarrier1Type(BarrierType.getByName(value));
			return true;
		case BARRIER2_TYPE:
			trade.setBarrier2Type(BarrierType.getByName(value));
			return true;
		case BARRIER1:
		case BARRIER2:
		case STRIKE_RATE:
		case VOLATILITY:
			FXAPrice price = number(value);
			if (price == null) {
				return false;
			}
			if (column == OptionTableColumn.BARRIER1) {
				trade.setBarrier1(price);
			} else if (column == OptionTableColumn.BARRIER2) {
				trade.setBarrier2(price);
			} else if (column == OptionTableColumn.VOLATILITY) {
				trade.setVolatility(price);
			} else {
				for (BaseTrade leg : straddle ? legs : List.of(trade)) {
					leg.setStrike(price);
				}
				rebuildTrades();
			}
			return true;
		case NOTIONAL_AMOUNT:
			FXAPrice notional = number(value);
			if (notional == null || notional.isNaN() || notional.toBigDecimal().signum() <= 0) {
				return false;
			}
			for (BaseTrade leg : legs) {
				leg.setNotional(notional);
				leg.getAllocations().clear();
			}
			rebuildTrades();
			return true;
		case NOTIONAL_CCY:
		case PREM_CCY:
			if (!value.equals(serverOrder.getCcy1()) && !value.equals(serverOrder.getCcy2())) {
				return false;
			}
			for (BaseTrade leg : legs) {
				if (column == OptionTableColumn.NOTIONAL_CCY) {
					leg.setNotionalCcy(value);
				} else {
					leg.setPremiumCcy(value);
				}
			}
			rebuildTrades();
			return true;
		case EXPIRATION_DATE:
		case DELIVERY_DATE:
			Date date = parseDate(value);
			if (date == null) {
				return false;
			}
			for (BaseTrade leg : legs) {
				if (column == OptionTableColumn.EXPIRATION_DATE) {
					leg.setExpiryDate(date);
					leg.setDeliveryDate(addBusinessDays(date, 2));
				} else {
					leg.setDeliveryDate(date);
				}
			}
			return true;
		case PRICE:
		case PREMIUM_AMOUNT:
			FXAPrice target = number(value);
			if (target == null) {
				return false;
			}
			trade.setVolatility(new FXAPrice(""));
			if (column == OptionTableColumn.PRICE) {
				trade.setPrice(target);
				return true;
			}
			trade.setPrice(new FXAPrice(""));
			BigDecimal premium = target.isNaN() ? null : target.toBigDecimal().abs();
			trade.setPremium(new FXAPrice(premium));
			for (BaseTrade.Allocation allocation : trade.getAllocations()) {
				allocation.setPremium(new FXAPrice(premium == null ? null : premium.multiply(allocation.getNotional().toBigDecimal())
						.divide(trade.getNotional().toBigDecimal(), QtRefPrefDataUtils.getCcyDPS(trade.getPremiumCcy()), RoundingMode.HALF_UP)));
			}
			rebuildTrades();
			return true;
		case CUSTOMER_LEI:
			trade.setCustomerLei(value);
			return true;
		case PROVIDER_LEI:
			trade.setProviderLei(value);
			return true;
		case IDM:
			for (BaseTrade leg : legs) {
				leg.setIdm(value);
			}
			return true;
		default:
			return false;
		}
	}
}
