/*
 * Carries one options trade as a mutable bean set field by field: option terms, two barriers,
 * dates, pricing inputs, amounts, LEIs and a list of per-account Allocation beans. Defaults
 * describe a client-bought vanilla call with no barriers, each FXAPrice field built from an empty
 * string, and an empty allocation list, while the other strings and the dates start null. Getters
 * hand back the stored objects, and setters store the caller's objects without copying or checking
 * them.
 */
package com.mibevo.core.options;

import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.util.FXAPrice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One trade of an options order: an option leg of a structure, or an FX hedge. Amounts are in the
 * notional currency, except the premium (premium currency) and the counter amount (the other
 * currency of the pair). The trade is split over accounts by its allocations.
 */
public class BaseTrade implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts true, so a new trade is a client buy until set otherwise.
     */
    private boolean clientBuy = true;
    private Contract contract = Contract.VANILLA;
    /**
     * Kept as text, not an enum, and starts as "Call"; any string can be set.
     */
    private String putCall = "Call";
    private BarrierType barrier1Type = BarrierType.NONE;
    /**
     * The level is held apart from barrier1Type, and setting one never changes the other.
     */
    private FXAPrice barrier1 = new FXAPrice("");
    private BarrierType barrier2Type = BarrierType.NONE;
    private FXAPrice barrier2 = new FXAPrice("");
    private String notionalCcy;
    /**
     * OptionOrder.getTotalNotional adds this only when isNaN is false, so a trade whose notional
     * isNaN drops out of the order total.
     */
    private FXAPrice notional = new FXAPrice("");
    private Date expiryDate;
    private Date deliveryDate;
    private Date premiumDate;
    private String cut;
    private FXAPrice strike = new FXAPrice("");
    private String premiumCcy;
    private FXAPrice premium = new FXAPrice("");
    private FXAPrice price = new FXAPrice("");
    private FXAPrice delta = new FXAPrice("");
    private FXAPrice volatility = new FXAPrice("");
    private FXAPrice forward = new FXAPrice("");
    private FXAPrice depo1 = new FXAPrice("");
    private FXAPrice depo2 = new FXAPrice("");
    private FXAPrice counterAmount = new FXAPrice("");
    /**
     * The trade's own LEIs, separate from the LEIs each allocation holds.
     */
    private String customerLei;
    private String providerLei;
    private String idm;
    /**
     * Starts empty; getAllocations returns this very list, so adding to it changes the trade, and
     * setAllocations swaps in the caller's list as it is.
     */
    private List<Allocation> allocations = new ArrayList<Allocation>();

    /** The part of a trade booked to one account. */
    public static class Allocation implements Serializable {

        private static final long serialVersionUID = 1L;

        private String account;
        /**
         * Each allocation gets its own FXAPrice objects, built from an empty string, the same way
         * as the trade's amounts.
         */
        private FXAPrice notional = new FXAPrice("");
        private FXAPrice counterAmount = new FXAPrice("");
        private FXAPrice premium = new FXAPrice("");
        private String accountLei;
        private String providerBranchLei;
        private String remarks;
        /**
         * Each allocation starts with its own new UddCollection, apart from the order's udds.
         */
        private UddCollection udds = new UddCollection();
        private String clientTradeId;
        /**
         * Defaults to 0 until a caller sets it.
         */
        private int allocationNumber;
        /**
         * Starts as "" rather than null, so it reads as the first of the three listed values until
         * set.
         */
        private String exerciseStatus = "";

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public FXAPrice getNotional() {
            return notional;
        }

        /**
         * Allocation amounts are stored as given; nothing here checks that they add up to the
         * trade's notional, counter amount or premium.
         */
        public void setNotional(FXAPrice notional) {
            this.notional = notional;
        }

        public FXAPrice getCounterAmount() {
            return counterAmount;
        }

        public void setCounterAmount(FXAPrice counterAmount) {
            this.counterAmount = counterAmount;
        }

        public FXAPrice getPremium() {
            return premium;
        }

        public void setPremium(FXAPrice premium) {
            this.premium = premium;
        }

        public String getAccountLei() {
            return accountLei;
        }

        public void setAccountLei(String accountLei) {
            this.accountLei = accountLei;
        }

        public String getProviderBranchLei() {
            return providerBranchLei;
        }

        public void setProviderBranchLei(String providerBranchLei) {
            this.providerBranchLei = providerBranchLei;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public UddCollection getUdds() {
            return udds;
        }

        public void setUdds(UddCollection udds) {
            this.udds = udds;
        }

        public String getClientTradeId() {
            return clientTradeId;
        }

        public void setClientTradeId(String clientTradeId) {
            this.clientTradeId = clientTradeId;
        }

        public int getAllocationNumber() {
            return allocationNumber;
        }

        public void setAllocationNumber(int allocationNumber) {
            this.allocationNumber = allocationNumber;
        }

        /** "", "Exercised" or "Expired". */
        public String getExerciseStatus() {
            return exerciseStatus;
        }

        /**
         * Takes any string; nothing limits it to the three listed values.
         */
        public void setExerciseStatus(String exerciseStatus) {
            this.exerciseStatus = exerciseStatus;
        }
    }

    public boolean isClientBuy() {
        return clientBuy;
    }

    public void setClientBuy(boolean clientBuy) {
        this.clientBuy = clientBuy;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    /** "Call" or "Put". */
    public String getPutCall() {
        return putCall;
    }

    public void setPutCall(String putCall) {
        this.putCall = putCall;
    }

    public BarrierType getBarrier1Type() {
        return barrier1Type;
    }

    /**
     * Setting NONE leaves the barrier1 level as it was.
     */
    public void setBarrier1Type(BarrierType barrier1Type) {
        this.barrier1Type = barrier1Type;
    }

    public FXAPrice getBarrier1() {
        return barrier1;
    }

    public void setBarrier1(FXAPrice barrier1) {
        this.barrier1 = barrier1;
    }

    public BarrierType getBarrier2Type() {
        return barrier2Type;
    }

    public void setBarrier2Type(BarrierType barrier2Type) {
        this.barrier2Type = barrier2Type;
    }

    public FXAPrice getBarrier2() {
        return barrier2;
    }

    public void setBarrier2(FXAPrice barrier2) {
        this.barrier2 = barrier2;
    }

    public String getNotionalCcy() {
        return notionalCcy;
    }

    public void setNotionalCcy(String notionalCcy) {
        this.notionalCcy = notionalCcy;
    }

    public FXAPrice getNotional() {
        return notional;
    }

    public void setNotional(FXAPrice notional) {
        this.notional = notional;
    }

    public Date getExpiryDate() {
        // Returns the stored Date, a mutable object, so changing it changes the trade; the same
        // holds for the delivery and premium dates.
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Date getPremiumDate() {
        return premiumDate;
    }

    public void setPremiumDate(Date premiumDate) {
        this.premiumDate = premiumDate;
    }

    public String getCut() {
        return cut;
    }

    /**
     * Any text is stored; the cut is not checked against the names ExpiryCutService holds.
     */
    public void setCut(String cut) {
        this.cut = cut;
    }

    public FXAPrice getStrike() {
        return strike;
    }

    public void setStrike(FXAPrice strike) {
        this.strike = strike;
    }

    public String getPremiumCcy() {
        return premiumCcy;
    }

    public void setPremiumCcy(String premiumCcy) {
        this.premiumCcy = premiumCcy;
    }

    /** The premium's size; who pays it follows from the side. */
    public FXAPrice getPremium() {
        return premium;
    }

    public void setPremium(FXAPrice premium) {
        this.premium = premium;
    }

    /** The premium as a percentage of the notional. */
    public FXAPrice getPrice() {
        return price;
    }

    /**
     * Stored as given; nothing recomputes it from premium and notional or the other way round.
     */
    public void setPrice(FXAPrice price) {
        this.price = price;
    }

    public FXAPrice getDelta() {
        return delta;
    }

    public void setDelta(FXAPrice delta) {
        this.delta = delta;
    }

    public FXAPrice getVolatility() {
        return volatility;
    }

    public void setVolatility(FXAPrice volatility) {
        this.volatility = volatility;
    }

    public FXAPrice getForward() {
        return forward;
    }

    public void setForward(FXAPrice forward) {
        this.forward = forward;
    }

    public FXAPrice getDepo1() {
        return depo1;
    }

    public void setDepo1(FXAPrice depo1) {
        this.depo1 = depo1;
    }

    public FXAPrice getDepo2() {
        return depo2;
    }

    public void setDepo2(FXAPrice depo2) {
        this.depo2 = depo2;
    }

    /**
     * Held as given; nothing here derives it from notional and strike or keeps it in step with the
     * allocations' counter amounts.
     */
    public FXAPrice getCounterAmount() {
        return counterAmount;
    }

    public void setCounterAmount(FXAPrice counterAmount) {
        this.counterAmount = counterAmount;
    }

    public String getCustomerLei() {
        return customerLei;
    }

    public void setCustomerLei(String customerLei) {
        this.customerLei = customerLei;
    }

    public String getProviderLei() {
        return providerLei;
    }

    public void setProviderLei(String providerLei) {
        this.providerLei = providerLei;
    }

    public String getIdm() {
        return idm;
    }

    public void setIdm(String idm) {
        this.idm = idm;
    }

    public List<Allocation> getAllocations() {
        return allocations;
    }

    public void setAllocations(List<Allocation> allocations) {
        this.allocations = allocations;
    }
}
