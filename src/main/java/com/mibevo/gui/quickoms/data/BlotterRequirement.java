/*
 * Holds one requirement of a blotter order as strings and turns them into the typed values
 * IRequirement asks for. Currency codes go through Ccys8bit, dates through one dd-MMM-yy English
 * format, amounts through BigDecimalFactory, and sides and venues through their lookup methods.
 * Missing rates read as zero through their getters, while the nullable getters and the
 * is...Available checks show whether a value was set at all. User-defined field values are kept by
 * position as plain strings and are paired with the entity's field definitions from
 * RefPrefDataUtils each time they are read. The transient quotes and state live only in the
 * program, and clone gives a copy whose bank and field lists can be edited apart from the
 * original.
 */
package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.component.data.Ccy;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One requirement of a blotter order as the server holds it; its fields travel as they are named
 * here (JSON), the transient ones stay with the program.
 */
public class BlotterRequirement implements IRequirement, Cloneable {

    private String idKey;
    private String parentIdKey;
    private String entity;
    /**
     * Text fields start empty rather than null, so checks such as getAccount and
     * isCustomerLeiStpUploaded can call isEmpty on them; the NDF, internal account and IDM setters
     * keep this by turning null into an empty string.
     */
    private String custOrderId = "";
    private String custRequirementId = "";
    private String ccyPair = "";
    private String valueDate = "";
    private String tenor = "";
    private String account = "";
    private String internalAccount = "";
    private String accountGroup = "";
    private String buySell = "B";
    private String dealtCcy = "";
    /**
     * Starts as "0", which getAmountAsBigDecimal reads as zero.
     */
    private String amount = "0";
    private List<String> banks = new ArrayList<String>();
    /**
     * Rates stay null until set; getSpotRate, getFwdPoints and getAllInRate report null as zero,
     * while getMidRate passes null on.
     */
    private BigDecimal spotRate;
    private BigDecimal fwdPoints;
    private BigDecimal allInRate;
    private BigDecimal midRate;
    private String ndfFixDate = "";
    private String ndfSettleCcy = "";
    private String regVenue = "";
    private String sefCtiCode = "";
    private String sefClearingBroker = "";
    private String sefAccountDco = "";
    private String idmName = "";
    private String npft = "";
    private String secFin = "";
    private String mt304 = "";
    private String ssiFlag = "N";
    private String remarks = "";
    private String sourceId = "";
    private String ownerId = "";
    private String createDate = "";
    private String linkedAllocationId = "";
    private String customerLei = "";
    private boolean swapFar;
    /**
     * Entry i holds the value of the entity's user-defined field i.
     */
    private List<String> udfs = new ArrayList<String>();
    private String fixingRate = "";
    private String fixingDiff = "";
    private boolean spotDifference;
    /** The indicative quote of the value date: bid spot, points, all-in, then ask; none when the server has no rate. */
    private String[] iq;
    /**
     * Transient, so these stay out of what is sent; a clone still shares these quote objects with
     * its original.
     */
    private transient AverageIndicativeQuote iqForMixedDealtAmount;
    private transient AverageIndicativeQuote iqFromUser;
    private transient int currentState;

    /**
     * A new formatter on each call, because SimpleDateFormat keeps parsing state and one shared
     * instance could not be used by several threads at once; the pattern is a two-digit day, an
     * English short month name and a two-digit year.
     */
    static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
    }

    /**
     * Gives null both for a missing date and for text that does not fit the format, so callers
     * cannot tell the two apart.
     */
    static Date parse(String date) {
        try {
            return date == null || date.isEmpty() ? null : dateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public BlotterRequirement clone() {
        try {
            // Object.clone copies every field as it is, so the lists are then replaced with new
            // ones; adding or removing banks or field values on the copy leaves the original
            // unchanged, but the iq array is still shared.
            BlotterRequirement copy = (BlotterRequirement) super.clone();
            copy.banks = new ArrayList<String>(banks);
            copy.udfs = new ArrayList<String>(udfs);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getIdKey() {
        return idKey;
    }

    @Override
    public Object getParentIdKey() {
        return parentIdKey;
    }

    @Override
    public String getEntity() {
        return entity;
    }

    @Override
    public String getCustOrderID() {
        return custOrderId;
    }

    public String getCustRequirementID() {
        return custRequirementId;
    }

    public String getExternalOrderID() {
        // Same value as getCustOrderID: the customer order id serves as the external one.
        return custOrderId;
    }

    @Override
    public int getCcyPair() {
        return Ccys8bit.stringToCcyPair(ccyPair);
    }

    @Override
    public CcyPair getCcyPairInstance() {
        return CcyPair.getInstance(ccyPair);
    }

    @Override
    public void setCcyPair(CcyPair pair) {
        ccyPair = pair.getCcyPair();
    }

    @Override
    public int getBaseCCY() {
        // Characters 0 to 2 give the base and everything from index 4 gives the terms, skipping
        // index 3; pair text EUR/USD gives EUR here and USD in getTermsCCY.
        return Ccys8bit.stringToCcy(ccyPair.substring(0, 3));
    }

    @Override
    public int getTermsCCY() {
        return Ccys8bit.stringToCcy(ccyPair.substring(4));
    }

    @Override
    public String getValueDate() {
        return valueDate;
    }

    @Override
    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
        // Any value date set here gives the tenor the same entry that isBroken checks for, so
        // isBroken is true after this call whatever date is passed.
        this.tenor = ValueDateModel.Tenor.valueOf[20];
    }

    @Override
    public Date getDate() {
        // Null when the value date is empty or not in the dd-MMM-yy form.
        return parse(valueDate);
    }

    public String getStrTenor() {
        return tenor;
    }

    public int getIntTenor() {
        return GuiUtils.stringTenorToInt(tenor);
    }

    public boolean isBroken() {
        return ValueDateModel.Tenor.valueOf[20].equals(tenor);
    }

    @Override
    public String getNdfFixDate() {
        return ndfFixDate;
    }

    @Override
    public void setNdfFixDate(String ndfFixDate) {
        this.ndfFixDate = ndfFixDate == null ? "" : ndfFixDate;
    }

    @Override
    public Date getNdfFixDateAsDate() {
        return parse(ndfFixDate);
    }

    @Override
    public void setNdfFixDateAsDate(Date date) {
        // Uses the same pattern that parse reads, so a date set here comes back from
        // getNdfFixDateAsDate with the same day, month and year, but without its time of day.
        ndfFixDate = date == null ? "" : dateFormat().format(date);
    }

    @Override
    public String getNdfSettleCcy() {
        return ndfSettleCcy;
    }

    @Override
    public void setNdfSettleCcy(String ccy) {
        ndfSettleCcy = ccy == null ? "" : ccy;
    }

    /** The account the requirement is booked to, ACCOUNT@ENTITY. */
    @Override
    public String getAccount() {
        // The internal account wins whenever it is not empty; otherwise the external account is
        // used.
        return internalAccount.isEmpty() ? account : internalAccount;
    }

    @Override
    public String getExternalAccount() {
        return account;
    }

    @Override
    public void setExternalAccount(String account) {
        this.account = account;
    }

    @Override
    public String getInternalAccount() {
        return internalAccount;
    }

    @Override
    public void setInternalAccount(String account) {
        internalAccount = account == null ? "" : account;
    }

    @Override
    public void setModifyAccount(boolean modifyAccount) {
        // the server takes the accounts as they are sent
    }

    @Override
    public String getAccountGroup() {
        return accountGroup;
    }

    @Override
    public String getAccountLongName() {
        // The part before the first '@', so ACC@ENT gives ACC; an account without '@' comes back
        // whole.
        return account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
    }

    @Override
    public String getAccountProviderMnemonic() {
        return "";
    }

    @Override
    public GuiBuySell getBuySell() {
        return GuiBuySell.getInstance(buySell);
    }

    @Override
    public void setBuySell(GuiBuySell side) {
        buySell = side.getName();
    }

    @Override
    public GuiBuySell getViewBuySell() {
        return getBuySell();
    }

    @Override
    public boolean isBuying() {
        // Compares the stored side text with the name of BUY, so any other text counts as selling;
        // BlotterOrderLeg uses this to decide whether to add or subtract the amount.
        return GuiBuySell.BUY.getName().equals(buySell);
    }

    @Override
    public boolean isViewBuying() {
        return isBuying();
    }

    @Override
    public int getDealtCcy() {
        return Ccys8bit.stringToCcy(dealtCcy);
    }

    public String getDealtCcyAsString() {
        return dealtCcy;
    }

    @Override
    public void setDealtCcy(Ccy ccy) {
        dealtCcy = ccy.getCcy();
    }

    @Override
    public boolean isDealtCcyBaseCcy() {
        // A prefix test on the pair text: in EUR/USD a dealt EUR is base and USD is not; an empty
        // dealt currency matches any pair and so counts as base.
        return ccyPair.startsWith(dealtCcy);
    }

    @Override
    public BigDecimal getAmountAsBigDecimal() {
        // Cleans the text through BigDecimalFactory before parsing it; when the factory gives no
        // number the amount reads as zero, so sums such as a leg's net never meet null.
        BigDecimal value = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(amount, true));
        return value == null ? BigDecimal.ZERO : value;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String[] getBanks() {
        // A new array on each call, so changing it does not change the stored banks.
        return banks.toArray(new String[0]);
    }

    public void setBanks(String[] banks) {
        // Arrays.asList alone would be a fixed-size view over the caller's array; copying it into
        // an ArrayList makes the stored list separate from that array and able to grow.
        this.banks = new ArrayList<String>(java.util.Arrays.asList(banks));
    }

    public BigDecimal getSpotRate() {
        return spotRate == null ? BigDecimal.ZERO : spotRate;
    }

    @Override
    public void setSpotRate(BigDecimal rate) {
        spotRate = rate;
    }

    public BigDecimal getFwdPoints() {
        return fwdPoints == null ? BigDecimal.ZERO : fwdPoints;
    }

    @Override
    public void setFwdPoints(BigDecimal points) {
        fwdPoints = points;
    }

    @Override
    public BigDecimal getAllInRate() {
        return allInRate == null ? BigDecimal.ZERO : allInRate;
    }

    @Override
    public void setAllInRate(BigDecimal rate) {
        allInRate = rate;
    }

    /** @return the mid rate, or null */
    public BigDecimal getMidRate() {
        return midRate;
    }

    /** The server's indicative quote of the requirement's value date, or null. */
    public BlendedQuote getIqForAmount() {
        // Needs iq to hold at least six entries, passed in order as BlendedQuote's six price
        // values; the pair, tenor and parsed value date come from this requirement.
        return iq == null ? null : new BlendedQuote(ccyPair, tenor, getDate(), iq[0], iq[1], iq[2], iq[3], iq[4], iq[5]);
    }

    public BlendedQuote getBlendedQuote() {
        return getIqForAmount();
    }

    @Override
    public BigDecimal getMXDIqSpotRateForAmount() {
        // Null, not zero, until setIqForMixedDealtAmount supplies an average quote; the
        // forward-point and all-in getters below behave the same way.
        return iqForMixedDealtAmount == null ? null : iqForMixedDealtAmount.getAverageSpot();
    }

    @Override
    public BigDecimal getMXDIqFwdPointsForAmount() {
        return iqForMixedDealtAmount == null ? null : iqForMixedDealtAmount.getAverageFwdPoints();
    }

    @Override
    public BigDecimal getMXDIqAllInRateForAmount() {
        return iqForMixedDealtAmount == null ? null : iqForMixedDealtAmount.getAverageAllIn();
    }

    @Override
    public void setIqForMixedDealtAmount(AverageIndicativeQuote quote) {
        iqForMixedDealtAmount = quote;
    }

    @Override
    public void setIqForAmountObtainedFromUser(AverageIndicativeQuote quote) {
        iqFromUser = quote;
    }

    /** @return the rates the user entered for the value date, or null */
    public AverageIndicativeQuote getIqForAmountObtainedFromUser() {
        return iqFromUser;
    }

    /** True once the amount of a mixed dealt requirement was worked out with a rate. */
    public boolean isMxdAmountTranslated() {
        // Depends only on whether the last quote passed to setIqForMixedDealtAmount was non-null.
        return iqForMixedDealtAmount != null;
    }

    /** True when the mixed dealt order has traded and its requirement carries the trade's rates. */
    public boolean isMXDTradeRatesAvailable() {
        // Tests the fields directly because getAllInRate turns a missing rate into zero; the
        // all-in rate and the mid rate must both be set.
        return allInRate != null && midRate != null;
    }

    /** True when a ticket changed the price the server gave. */
    public boolean tcModifiedPrice() {
        return false;
    }

    @Override
    public boolean isSwapFarRequirement() {
        return swapFar;
    }

    @Override
    public boolean isXccyNettingState() {
        return false;
    }

    @Override
    public int getLocalCcy() {
        return -1;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    /** 4 while the requirement's order is in a CT RFQ or CT FIX tab: shown with its indicative rates. */
    public void setCurrentState(int state) {
        currentState = state;
    }

    @Override
    public String getCreateDate() {
        return createDate;
    }

    @Override
    public String getOwnerID() {
        return ownerId;
    }

    @Override
    public String getLinkedAllocationID() {
        return linkedAllocationId;
    }

    @Override
    public String getRemarks() {
        return remarks;
    }

    @Override
    public String getSourceID() {
        return sourceId;
    }

    @Override
    public String getMt304() {
        return mt304;
    }

    @Override
    public void setMt304(String mt304) {
        this.mt304 = mt304;
    }

    @Override
    public boolean isSsiFlag() {
        // Only the exact text Y counts; the default N, a lower-case y or any other text reads as
        // false.
        return "Y".equals(ssiFlag);
    }

    @Override
    public void setSsiFlag(String ssiFlag) {
        this.ssiFlag = ssiFlag;
    }

    @Override
    public boolean isCustomerLeiStpUploaded() {
        // True as soon as any LEI text is held; its content is not checked.
        return !customerLei.isEmpty();
    }

    @Override
    public String getCustomerLeiValue() {
        return customerLei;
    }

    @Override
    public String getIdmName() {
        return idmName;
    }

    @Override
    public void setIdmName(String idmName) {
        this.idmName = idmName == null ? "" : idmName;
    }

    @Override
    public GUIRegVenue getRegVenue() {
        return GUIRegVenue.getRegVenue(regVenue);
    }

    @Override
    public void setRegVenue(GUIRegVenue venue) {
        regVenue = venue.getName();
    }

    @Override
    public String getSefCtiCode() {
        return sefCtiCode;
    }

    @Override
    public void setSefCtiCode(String code) {
        sefCtiCode = code;
    }

    @Override
    public String getSefClearingBroker() {
        return sefClearingBroker;
    }

    @Override
    public void setSefClearingBroker(String broker) {
        sefClearingBroker = broker;
    }

    @Override
    public String getSefAccountDco() {
        return sefAccountDco;
    }

    @Override
    public void setSefAccountDco(String dco) {
        sefAccountDco = dco;
    }

    @Override
    public String getSecurityConversion() {
        return secFin;
    }

    @Override
    public void setSecurityConversion(String secFin) {
        this.secFin = secFin;
    }

    @Override
    public String getNonPriceFormingTrade() {
        return npft;
    }

    @Override
    public void setNonPriceFormingTrade(String npft) {
        this.npft = npft;
    }

    /** The values of the entity's user-defined fields, by field index. */
    @Override
    public GuiBlotterUDF[] getGuiBlotterUDFs() {
        // Builds a fresh value for each field definition of the entity on every call: stored value
        // i goes with definition i, a definition with no stored value gets an empty string, and
        // stored values beyond the definitions are left out.
        UserDefinedField[] fields = RefPrefDataUtils.getUserDefinedFields(entity);
        GuiBlotterUDF[] values = new GuiBlotterUDF[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = new GuiBlotterUDFImpl(fields[i], fields[i].getName(), i < udfs.size() ? udfs.get(i) : "", i);
        }
        return values;
    }

    @Override
    public void setGuiBlotterUDFs(GuiBlotterUDF[] values) {
        // Replaces all stored values with those of the array in array order, so the position in
        // the array becomes the field index that getGuiBlotterUDFs pairs it with; each value's own
        // udfIndex is ignored.
        udfs = new ArrayList<String>();
        for (GuiBlotterUDF value : values) {
            udfs.add(value.getValue());
        }
    }

    public boolean isUdfPossibleValueListDependent(int udfIndex) {
        return false;
    }

    public List<String> getUdfPossibleValues(int udfIndex) {
        // An index outside the entity's fields gives an empty list instead of null.
        UserDefinedField field = RefPrefDataUtils.getUdfDefinitionByUdfIndex(entity, udfIndex);
        return field == null ? new ArrayList<String>() : field.getPossibleValues();
    }

    @Override
    public String getFixingReferenceRate() {
        return fixingRate;
    }

    @Override
    public boolean hasSpotDifference() {
        return spotDifference;
    }

    @Override
    public String getFixingSpotDiff() {
        return fixingDiff;
    }

    @Override
    public String toString() {
        // Id, pair, value date, side, amount and dealt currency, separated by spaces; null fields
        // print as null.
        return idKey + " " + ccyPair + " " + valueDate + " " + buySell + " " + amount + " " + dealtCcy;
    }
}
