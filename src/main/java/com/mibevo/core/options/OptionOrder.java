/*
 * Carries an options order as a mutable bean set field by field: server ids that start at -1, an
 * int status from the STATUS_ constants, option structures and separate hedge trades, execution,
 * venue and regulatory details, lock owner, udds and post-trade fields. getOptionTrades flattens
 * every structure's trades into a new list. getAccountsAsSet, getTotalNotional and
 * getDeliveryDates each walk that list to collect accounts, sum notionals and gather delivery
 * dates. List getters return the stored lists, while these helpers build fresh collections on each
 * call.
 */
package com.mibevo.core.options;

import com.mibevo.core.busutils.MakerEntityType;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An options order as the core server keeps it: its ids, its state in the request-for-quote and
 * order-management flows, its option structures and FX hedges, and the execution details once it
 * is done. Ids are -1 until the server gives them.
 */
public class OptionOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Order states; the GUI shows 4, 64 and 128 as Ready, Executing and Done. */
    public static final int STATUS_NEW = 1;
    /**
     * The values are distinct powers of two from 1 to 256, with no constant at 2, so they can be
     * combined as bit flags.
     */
    public static final int STATUS_READY = 4;
    public static final int STATUS_PRICED = 8;
    public static final int STATUS_QUOTING = 16;
    public static final int STATUS_QUOTED = 32;
    public static final int STATUS_EXECUTING = 64;
    public static final int STATUS_DONE = 128;
    public static final int STATUS_CANCELED = 256;

    private String user;
    private String client;
    private long mibevoId = -1;
    private long mibevoRequestId = -1;
    private long mibevoPriceRequestId = -1;
    private String offCoreId;
    private long rootOrderId = -1;
    private long persistentOrderId = -1;
    private String orderBatchId;
    private String clientOrderId;
    private int timeToLiveInSeconds;
    /**
     * Starts as STATUS_NEW; setStatus stores any int, including one that is not a constant.
     */
    private int status = STATUS_NEW;
    /**
     * Defaults to a one-way client buy.
     */
    private OrderSide orderSide = OrderSide.ONEWAY_CLIENTBUY;
    private String ccy1;
    private String ccy2;
    /**
     * Kept in order; getOptionTrades and the helpers built on it follow this order.
     */
    private List<OptionStructure> structures = new ArrayList<OptionStructure>();
    private OptionHedgeType hedgeType = OptionHedgeType.NONE;
    /**
     * Hedge trades are held apart from the structures, so getOptionTrades and its three users
     * never include them.
     */
    private List<BaseTrade> hedges = new ArrayList<BaseTrade>();
    /**
     * Null until set; getExecutedOnDate returns the stored mutable Date.
     */
    private Date executedOnDate;
    private MakerEntityType makerEntityType = MakerEntityType.PROVIDER;
    private String dealingCodeB;
    private String executingProvider;
    private String executingProviderUser;
    /**
     * Starts empty; getMakers returns this list itself, so providers can be added through it.
     */
    private List<String> makers = new ArrayList<String>();
    /**
     * Starts null, unlike the FXAPrice fields of BaseTrade, which start as objects.
     */
    private FXAPrice totalExecutedPremium;
    private FXAPrice midMktValue;
    /**
     * Both venues start as "" rather than null; isSEF reads only this one.
     */
    private String sefVenue = "";
    private String venue = "";
    private String takerCtiCodeValue;
    private MTFTradeCapacity takerMTFTradeCapacity;
    /**
     * Boxed, so it has three states: null when unset, then true or false.
     */
    private Boolean nonPriceFormingTrade;
    private boolean tradeHistoryAmendApproved;
    private String lockOwner;
    private UddCollection udds = new UddCollection();
    private long ptaCarTime;
    private PostTradeLifecycleType ptaCarType;
    private String ptaCarUser;
    private String ptaCarProviderUser;
    private String ptaCarAssembleUser;
    private String ptaCarApproveUser;
    private String participantA;
    private String participantB;

    /**
     * Leaves user and client null; every other field takes its declared default.
     */
    public OptionOrder() {
    }

    /**
     * @param user the user who owns the order
     * @param client the client entity the order is for
     */
    public OptionOrder(String user, String client) {
        this.user = user;
        this.client = client;
    }

    public int numberOfStructures() {
        return structures.size();
    }

    /**
     * Indexes the structures list; an index outside 0 to numberOfStructures() - 1 throws
     * IndexOutOfBoundsException, as List.get does.
     */
    public OptionStructure getStructure(int index) {
        return structures.get(index);
    }

    public int numberOfHedges() {
        return hedges.size();
    }

    /**
     * Indexes the hedges only; option trades of structures are reached through getStructure.
     */
    public BaseTrade getHedgeTrade(int index) {
        return hedges.get(index);
    }

    /** Every option trade of every structure, in order. */
    public List<BaseTrade> getOptionTrades() {
        // A new list each call, so changing it leaves the structures alone, though the trades in
        // it are the same objects.
        List<BaseTrade> trades = new ArrayList<BaseTrade>();
        for (OptionStructure structure : structures) {
            // A structure whose trade list is null makes addAll throw NullPointerException.
            trades.addAll(structure.getTrades());
        }
        return trades;
    }

    /** The accounts the option trades are allocated to. */
    public Set<String> getAccountsAsSet() {
        // TreeSet sorts accounts and drops repeats, e.g. allocations to B, A and B give [A, B]; a
        // null account makes add throw NullPointerException, as natural ordering rejects null.
        Set<String> accounts = new TreeSet<String>();
        // Only option trades are read, so accounts that appear only on hedge allocations are not
        // included.
        for (BaseTrade trade : getOptionTrades()) {
            for (BaseTrade.Allocation allocation : trade.getAllocations()) {
                accounts.add(allocation.getAccount());
            }
        }
        return accounts;
    }

    /** The sum of the option trades' notionals. */
    public FXAPrice getTotalNotional() {
        // Starts at zero, so an order with no option trades totals 0.
        BigDecimal total = BigDecimal.ZERO;
        for (BaseTrade trade : getOptionTrades()) {
            // A notional whose isNaN is true is skipped instead of spoiling the sum; e.g.
            // 1,000,000 and 500,000 plus one NaN notional total 1,500,000.
            if (!trade.getNotional().isNaN()) {
                total = total.add(trade.getNotional().toBigDecimal());
            }
        }
        // The scale is whatever BigDecimal.add yields, the largest scale among the added values.
        return new FXAPrice(total);
    }

    /** The distinct delivery dates of the option trades. */
    public Set<Date> getDeliveryDates() {
        // TreeSet sorts dates from earliest and merges equal ones; Date equality is to the
        // millisecond, so two times on the same day stay separate entries.
        Set<Date> dates = new TreeSet<Date>();
        for (BaseTrade trade : getOptionTrades()) {
            if (trade.getDeliveryDate() != null) {
                dates.add(trade.getDeliveryDate());
            }
        }
        return dates;
    }

    public boolean isSEF() {
        // Checks sefVenue, not venue; the constant on the left makes a null sefVenue give false
        // instead of throwing.
        return "SEF".equals(sefVenue);
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public long getMibevoId() {
        return mibevoId;
    }

    public void setMibevoId(long mibevoId) {
        this.mibevoId = mibevoId;
    }

    public long getMibevoRequestId() {
        return mibevoRequestId;
    }

    public void setMibevoRequestId(long mibevoRequestId) {
        this.mibevoRequestId = mibevoRequestId;
    }

    public long getMibevoPriceRequestId() {
        return mibevoPriceRequestId;
    }

    public void setMibevoPriceRequestId(long mibevoPriceRequestId) {
        this.mibevoPriceRequestId = mibevoPriceRequestId;
    }

    /** The id the GUI gives a request, until the server has acknowledged it. */
    public String getOffCoreId() {
        return offCoreId;
    }

    public void setOffCoreId(String offCoreId) {
        this.offCoreId = offCoreId;
    }

    /** The id of the net the order belongs to; its own id when it is not netted. */
    public long getRootOrderId() {
        return rootOrderId;
    }

    public void setRootOrderId(long rootOrderId) {
        this.rootOrderId = rootOrderId;
    }

    public long getPersistentOrderId() {
        return persistentOrderId;
    }

    public void setPersistentOrderId(long persistentOrderId) {
        this.persistentOrderId = persistentOrderId;
    }

    public String getOrderBatchId() {
        return orderBatchId;
    }

    public void setOrderBatchId(String orderBatchId) {
        this.orderBatchId = orderBatchId;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public int getTimeToLiveInSeconds() {
        return timeToLiveInSeconds;
    }

    public void setTimeToLiveInSeconds(int timeToLiveInSeconds) {
        this.timeToLiveInSeconds = timeToLiveInSeconds;
    }

    /** One of the STATUS_ constants. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderSide getOrderSide() {
        return orderSide;
    }

    public void setOrderSide(OrderSide orderSide) {
        this.orderSide = orderSide;
    }

    public String getCcy1() {
        return ccy1;
    }

    public void setCcy1(String ccy1) {
        this.ccy1 = ccy1;
    }

    public String getCcy2() {
        return ccy2;
    }

    public void setCcy2(String ccy2) {
        this.ccy2 = ccy2;
    }

    public List<OptionStructure> getStructures() {
        // Returns the stored list, so structures added here show up in numberOfStructures and
        // getOptionTrades.
        return structures;
    }

    /**
     * Stores the caller's list without copying, so its later changes show through.
     */
    public void setStructures(List<OptionStructure> structures) {
        this.structures = structures;
    }

    public OptionHedgeType getHedgeType() {
        return hedgeType;
    }

    public void setHedgeType(OptionHedgeType hedgeType) {
        this.hedgeType = hedgeType;
    }

    public List<BaseTrade> getHedges() {
        return hedges;
    }

    /**
     * Stores the caller's list without copying, as setStructures does.
     */
    public void setHedges(List<BaseTrade> hedges) {
        this.hedges = hedges;
    }

    public Date getExecutedOnDate() {
        return executedOnDate;
    }

    public void setExecutedOnDate(Date executedOnDate) {
        this.executedOnDate = executedOnDate;
    }

    public MakerEntityType getMakerEntityType() {
        return makerEntityType;
    }

    public void setMakerEntityType(MakerEntityType makerEntityType) {
        this.makerEntityType = makerEntityType;
    }

    public String getDealingCodeB() {
        return dealingCodeB;
    }

    public void setDealingCodeB(String dealingCodeB) {
        this.dealingCodeB = dealingCodeB;
    }

    public String getExecutingProvider() {
        return executingProvider;
    }

    public void setExecutingProvider(String executingProvider) {
        this.executingProvider = executingProvider;
    }

    public String getExecutingProviderUser() {
        return executingProviderUser;
    }

    public void setExecutingProviderUser(String executingProviderUser) {
        this.executingProviderUser = executingProviderUser;
    }

    /** The providers asked to quote. */
    public List<String> getMakers() {
        return makers;
    }

    public void setMakers(List<String> makers) {
        this.makers = makers;
    }

    public FXAPrice getTotalExecutedPremium() {
        return totalExecutedPremium;
    }

    public void setTotalExecutedPremium(FXAPrice totalExecutedPremium) {
        this.totalExecutedPremium = totalExecutedPremium;
    }

    public FXAPrice getMidMktValue() {
        return midMktValue;
    }

    public void setMidMktValue(FXAPrice midMktValue) {
        this.midMktValue = midMktValue;
    }

    /** The account venue: "SEF" or "". */
    public String getSefVenue() {
        return sefVenue;
    }

    public void setSefVenue(String sefVenue) {
        this.sefVenue = sefVenue;
    }

    /** The regulatory venue: "SEF", "MTF" or "". */
    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getTakerCtiCodeValue() {
        return takerCtiCodeValue;
    }

    public void setTakerCtiCodeValue(String takerCtiCodeValue) {
        this.takerCtiCodeValue = takerCtiCodeValue;
    }

    public MTFTradeCapacity getTakerMTFTradeCapacity() {
        return takerMTFTradeCapacity;
    }

    public void setTakerMTFTradeCapacity(MTFTradeCapacity takerMTFTradeCapacity) {
        this.takerMTFTradeCapacity = takerMTFTradeCapacity;
    }

    public Boolean getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    public void setNonPriceFormingTrade(Boolean nonPriceFormingTrade) {
        this.nonPriceFormingTrade = nonPriceFormingTrade;
    }

    public boolean isTradeHistoryAmendApproved() {
        return tradeHistoryAmendApproved;
    }

    public void setTradeHistoryAmendApproved(boolean tradeHistoryAmendApproved) {
        this.tradeHistoryAmendApproved = tradeHistoryAmendApproved;
    }

    /** The user holding the order's lock, or null. */
    public String getLockOwner() {
        return lockOwner;
    }

    public void setLockOwner(String lockOwner) {
        this.lockOwner = lockOwner;
    }

    /**
     * The order's own udds, separate from the UddCollection each allocation holds.
     */
    public UddCollection getUdds() {
        return udds;
    }

    public void setUdds(UddCollection udds) {
        this.udds = udds;
    }

    public long getPtaCarTime() {
        return ptaCarTime;
    }

    public PostTradeLifecycleType getPtaCarType() {
        return ptaCarType;
    }

    public String getPtaCarUser() {
        return ptaCarUser;
    }

    public String getPtaCarProviderUser() {
        return ptaCarProviderUser;
    }

    public String getPtaCarAssembleUser() {
        return ptaCarAssembleUser;
    }

    public String getPtaCarApproveUser() {
        return ptaCarApproveUser;
    }

    public String getParticipantA() {
        return participantA;
    }

    public String getParticipantB() {
        return participantB;
    }

    // ---- post-trade

    private String customerLEI;

    /** The customer's LEI, or null. */
    public String getCustomerLEI() {
        return customerLEI;
    }

    /**
     * Belongs to the order and is separate from each BaseTrade's customerLei; nothing here copies
     * one to the other.
     */
    public void setCustomerLEI(String customerLEI) {
        this.customerLEI = customerLEI;
    }
}
