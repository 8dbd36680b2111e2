/*
 * Holds a row's values mostly as Strings that start as "" and pass through text() in most setters,
 * so those getters give "" instead of null. Dates are kept twice, as text and as a Date parsed
 * from dd-MMM-yy, and the two are set by separate methods. Answers about the order (type, status,
 * trading flags, lock) are worked out on each call from getIOrder, which looks at the row's
 * object, then its anchor summary row, then the real-time order cache. The kind predicates
 * (summary, detail, value-date) and several flags return fixed answers here; DetailData overrides
 * isDetailData.
 */
package com.mibevo.gui.quickoms.client.ui.builder;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.shared.quickoms.OMSError;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row of the blotter or the import/edit grid: the values it shows, as text, and the order or
 * requirement behind it.
 */
public class RowData {

    /**
     * Either an order or a requirement; its type decides how getIOrder and getParentOrderIdKey
     * resolve.
     */
    private Object cObject;
    /**
     * The summary row this row sits under; getIOrder falls back to its order.
     */
    private SummaryData anchor;
    private String id = "";
    private String custOrderID = "";
    private String custRequirementID = "";
    private String ccyPair = "";
    private String valueDate = "";
    /**
     * Null when the text is empty or not in dd-MMM-yy form.
     */
    private Date valueDateAsDate;
    private String ndfFixDate = "";
    private Date ndfFixDateAsDate;
    private String ndfSettleCcy = "";
    /**
     * Starts as an Account with empty external and null internal parts, so the account getters
     * work before setAccount is called.
     */
    private Account account = new Account("", null);
    private String internalAccount = "";
    private String buySell = "";
    private String dealtCcy = "";
    private String amount = "";
    private String contraAmount = "";
    private String localAmount = "";
    /**
     * Ten slots, one per Bank01..Bank10 column; a slot is null until set and reads back as "".
     */
    private final String[] banks = new String[10];
    private String bank = "";
    private String executionMethod = "";
    private String mt304 = "";
    private String ssiFlag = "";
    private String remarks = "";
    private String sourceID = "";
    private String ownerId = "";
    private String createDate = "";
    private Date createDateAsDate;
    private String linkedAllocationId = "";
    private String sefClearingBroker = "";
    private String sefAccountDco = "";
    private String regVenue = "";
    private String sefCtiCode = "";
    private String securityConversion = "";
    private String nonPriceFormingTrade = "";
    private String idmName = "";
    private String customerLei = "";
    private String accountGroup = "";
    private String externalOrderId = "";
    private String spotRate = "";
    private String fwdPts = "";
    private String allIn = "";
    private String midRate = "";
    private String entity = "";
    private String guiRequirementId = "";
    /**
     * Keyed by UDF index; an index never set reads back as "".
     */
    private final Map<Integer, String> udfValues = new HashMap<Integer, String>();
    private boolean empty;
    /**
     * Starts at 10, the summary view.
     */
    private int currentState = 10;
    private boolean notValidRow;
    private boolean holiday;
    private boolean modifyAccount;
    private boolean supportsUDFRelationship;

    /** @return the date dd-MMM-yy, or null */
    public static Date parseDate(String date) {
        // A new formatter each call, as SimpleDateFormat is not thread-safe; Locale.ENGLISH makes
        // month names like "Jan" parse on any default locale. The format is lenient and parses a
        // prefix: "31-Feb-24" gives 2 March 2024 rather than null, and "05-Jan-24x" still parses.
        try {
            return date == null || date.trim().isEmpty() ? null : new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Maps null to "" for every text setter that uses it.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The order or requirement the row shows. */
    public Object getCObject() {
        return cObject;
    }

    public void setCObject(Object cObject) {
        this.cObject = cObject;
    }

    /** The order of the row: the row's own order, its summary row's, or its requirement's. */
    public BlotterOrder getIOrder() {
        // Looks in three places in turn: the row's own order, then the anchor's, then, for a
        // requirement row, the order under the requirement's parent id in the real-time manager. A
        // row with neither an order, an anchor nor a requirement gets null.
        if (cObject instanceof BlotterOrder) {
            return (BlotterOrder) cObject;
        }
        if (anchor != null) {
            return anchor.getIOrder();
        }
        return cObject instanceof IRequirement ? OMSRealTimeManager.getInstance().<BlotterOrder>getByIdKey(getParentOrderIdKey()) : null;
    }

    public String getParentOrderIdKey() {
        // The parent id is cast to String; an id of another type throws ClassCastException.
        return cObject instanceof IRequirement ? (String) ((IRequirement) cObject).getParentIdKey() : null;
    }

    public SummaryData getAnchor() {
        return anchor;
    }

    public void setAnchor(SummaryData anchor) {
        this.anchor = anchor;
    }

    /**
     * The argument must be a SummaryData or null, else the cast throws ClassCastException.
     */
    public void setAnchor(Object anchor) {
        this.anchor = (SummaryData) anchor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = text(id);
    }

    public String getCustOrderID() {
        return custOrderID;
    }

    public void setCustOrderID(String id) {
        custOrderID = text(id);
    }

    public String getCustRequirementID() {
        return custRequirementID;
    }

    public void setCustRequirementID(String id) {
        custRequirementID = text(id);
    }

    /**
     * "" for a row without an order.
     */
    public String getType() {
        BlotterOrder order = getIOrder();
        return order == null ? "" : order.getType().getName();
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = text(ccyPair);
    }

    public void setCcyPair(int ccyPair) {
        this.ccyPair = text(Ccys8bit.ccypairToString(ccyPair));
    }

    public void setCcyPair(CcyPair ccyPair) {
        setCcyPair(ccyPair.getCcyPair());
    }

    public CcyPair getCcyPairInstance() {
        // Looked up again on each call from the pair text.
        return CcyPair.getInstance(getCcyPair());
    }

    public boolean isCcyCommodity() {
        return QtRefPrefDataUtils.isCcyCommodity(getCcyPair());
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = text(valueDate);
        // Sets text and Date together; setValueDateAsDate changes only the Date, so the two can
        // then differ.
        valueDateAsDate = parseDate(valueDate);
    }

    public Date getValueDateAsDate() {
        return valueDateAsDate;
    }

    public void setValueDateAsDate(String date) {
        valueDateAsDate = parseDate(date);
    }

    public String getNdfFixDate() {
        return ndfFixDate;
    }

    /**
     * Only the text; DetailData also calls setNdfFixDateAsDate so the Date matches.
     */
    public void setNdfFixDate(String date) {
        ndfFixDate = text(date);
    }

    public Date getNdfFixDateAsDate() {
        return ndfFixDateAsDate;
    }

    public void setNdfFixDateAsDate(String date) {
        ndfFixDateAsDate = parseDate(date);
    }

    public String getNdfSettleCcy() {
        return ndfSettleCcy;
    }

    public void setNdfSettleCcy(String ccy) {
        ndfSettleCcy = text(ccy);
    }

    /** The account as booked, ACCOUNT@ENTITY. */
    public String getAccount() {
        return text(account.getAccount());
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /** The account without its entity. */
    public String getStrippedAccount() {
        String value = getAccount();
        // Cuts at the first '@': "ABC@ENT1" gives "ABC"; text without '@' is returned whole.
        return value.contains("@") ? value.substring(0, value.indexOf('@')) : value;
    }

    public String getExternalAccount() {
        return text(account.getExternalAccount());
    }

    public String getInternalAccount() {
        return internalAccount;
    }

    public void setInternalAccount(String account) {
        internalAccount = text(account);
    }

    public boolean isInternalAccount() {
        return account.isInternal();
    }

    public boolean isExternalAccount() {
        return account.isExternal();
    }

    public void setModifyAccount(boolean modifyAccount) {
        this.modifyAccount = modifyAccount;
    }

    public boolean isModifyAccount() {
        return modifyAccount;
    }

    public String getAccountGroup() {
        return accountGroup;
    }

    public void setAccountGroup(String group) {
        accountGroup = text(group);
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = text(buySell);
    }

    public void setBuySell(GuiBuySell buySell) {
        // Stores the side's name directly, without text().
        this.buySell = buySell.getName();
    }

    public String getDealtCcy() {
        return dealtCcy;
    }

    public void setDealtCcy(String ccy) {
        dealtCcy = text(ccy);
    }

    public void setDealtCcy(int ccy) {
        dealtCcy = text(Ccys8bit.ccyToString(ccy));
    }

    public String getAmountAsOriginalString() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = text(amount);
    }

    public BigDecimal getAmountAsBigDecimal() {
        // Text that yields no number reads as zero, so an empty amount gives 0, while
        // getLocalAmountAsBigDecimal gives null.
        BigDecimal value = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(amount, true));
        return value == null ? BigDecimal.ZERO : value;
    }

    /** The amount with the dealt currency's decimal places and grouping. */
    public String getAmountAsStringForUI() {
        // An empty amount stays empty instead of showing zero; the dealt currency text is turned
        // into its code to pick the decimal places.
        return amount.isEmpty() ? "" : GuiUtils.getAmountAsStringForUI(getAmountAsBigDecimal(), Ccys8bit.stringToCcy(dealtCcy));
    }

    public String getContraAmount() {
        return contraAmount;
    }

    public void setContraAmount(String amount) {
        contraAmount = text(amount);
    }

    public String getLocalAmount() {
        return localAmount;
    }

    public void setLocalAmount(String amount) {
        localAmount = text(amount);
    }

    /** @return the amount in the local currency, or null when there is none */
    public BigDecimal getLocalAmountAsBigDecimal() {
        return BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(localAmount, true));
    }

    /** The side of the local amount: the row's. */
    public String getLocalBuySell() {
        // There is no separate local side; the row's side is used.
        return buySell;
    }

    public String getLocalAmountAsStringForUI() {
        // Returned as stored, with no formatting.
        return localAmount;
    }

    /** The banks summary shown for the row: one bank, or "N Banks". */
    public String getBank() {
        return bank;
    }

    public void setBank(String bank, String customer) {
        this.bank = text(bank);
    }

    /**
     * The index must be 0 to 9, else ArrayIndexOutOfBoundsException.
     */
    private String getBankAt(int index) {
        return text(banks[index]);
    }

    public String getBank01() { return getBankAt(0); }
    public String getBank02() { return getBankAt(1); }
    public String getBank03() { return getBankAt(2); }
    public String getBank04() { return getBankAt(3); }
    public String getBank05() { return getBankAt(4); }
    public String getBank06() { return getBankAt(5); }
    public String getBank07() { return getBankAt(6); }
    public String getBank08() { return getBankAt(7); }
    public String getBank09() { return getBankAt(8); }
    public String getBank10() { return getBankAt(9); }
    /**
     * These store the value as given, null included; it reads back as "".
     */
    public void setBank01(String bank) { banks[0] = bank; }
    public void setBank02(String bank) { banks[1] = bank; }
    public void setBank03(String bank) { banks[2] = bank; }
    public void setBank04(String bank) { banks[3] = bank; }
    public void setBank05(String bank) { banks[4] = bank; }
    public void setBank06(String bank) { banks[5] = bank; }
    public void setBank07(String bank) { banks[6] = bank; }
    public void setBank08(String bank) { banks[7] = bank; }
    public void setBank09(String bank) { banks[8] = bank; }
    public void setBank10(String bank) { banks[9] = bank; }

    /** Sets the ten bank columns from the banks given. */
    public void setBanks(String[] values) {
        // With three banks, slots 0 to 2 take them and slots 3 to 9 are cleared to ""; values past
        // the tenth are dropped, and a null array throws NullPointerException.
        for (int i = 0; i < banks.length; i++) {
            banks[i] = i < values.length ? values[i] : "";
        }
    }

    public String getExecutionMethod() {
        return executionMethod;
    }

    public void setExecutionMethod(String method) {
        executionMethod = text(method);
    }

    public String getMt304() {
        return mt304;
    }

    public void setMt304(String mt304) {
        this.mt304 = text(mt304);
    }

    public String getSsiFlag() {
        return ssiFlag;
    }

    public void setSsiFlag(String flag) {
        ssiFlag = text(flag);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = text(remarks);
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String id) {
        sourceID = text(id);
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String id) {
        ownerId = text(id);
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String date) {
        createDate = text(date);
    }

    public void setCreateDateAsDate(String date) {
        // Null when the text does not parse as dd-MMM-yy.
        createDateAsDate = parseDate(date);
    }

    public String getLinkedAllocationId() {
        return linkedAllocationId;
    }

    public void setLinkedAllocationId(String id) {
        linkedAllocationId = text(id);
    }

    public String getSefClearingBroker() {
        return sefClearingBroker;
    }

    public void setSefClearingBroker(String broker) {
        sefClearingBroker = text(broker);
    }

    public String getSefAccountDco() {
        return sefAccountDco;
    }

    public void setSefAccountDco(String dco) {
        sefAccountDco = text(dco);
    }

    public String getRegVenue() {
        return regVenue;
    }

    public void setRegVenue(String venue) {
        regVenue = text(venue);
    }

    public boolean isMTFRegVenue() {
        // The venue name is resolved through GUIRegVenue on each call.
        return GUIRegVenue.getRegVenue(regVenue) == GUIRegVenue.MTF;
    }

    public boolean isSefRegVenue() {
        return GUIRegVenue.getRegVenue(regVenue) == GUIRegVenue.SEF;
    }

    public boolean isOffAccountVenue() {
        return GUIRegVenue.getRegVenue(regVenue) == GUIRegVenue.OffVenue;
    }

    public String getSefCtiCode() {
        return sefCtiCode;
    }

    public void setSefCtiCode(String code) {
        sefCtiCode = text(code);
    }

    public String getSecurityConversion() {
        return securityConversion;
    }

    public void setSecurityConversion(String value) {
        securityConversion = text(value);
    }

    public String getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    public void setNonPriceFormingTrade(String value) {
        nonPriceFormingTrade = text(value);
    }

    public String getIdmName() {
        return idmName;
    }

    public void setIdmName(String name) {
        idmName = text(name);
    }

    public String getCustomerLei() {
        return customerLei;
    }

    public void setCustomerLei(String lei) {
        customerLei = text(lei);
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    public void setExternalOrderId(String id) {
        externalOrderId = text(id);
    }

    public String getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(String rate) {
        spotRate = text(rate);
    }

    public String getFwdPts() {
        return fwdPts;
    }

    public void setFwdPts(String points) {
        fwdPts = text(points);
    }

    public String getAllIn() {
        return allIn;
    }

    public void setAllIn(String rate) {
        allIn = text(rate);
    }

    public String getMidRate() {
        return midRate;
    }

    public void setMidRate(String rate) {
        midRate = text(rate);
    }

    /** The entity of the row: its own, or its order's. */
    public String getEntity() {
        // Own entity first, then the order's customer, then an entity derived from the account; so
        // an entity set on the row wins over its order's.
        if (!entity.isEmpty()) {
            return entity;
        }
        BlotterOrder order = getIOrder();
        return order != null ? order.getCustomer() : RefPrefDataUtils.userToEntity(getAccount());
    }

    public void setEntity(String entity) {
        this.entity = text(entity);
    }

    public void setGuiRequirementId(String id) {
        guiRequirementId = text(id);
    }

    public String getGuiRequirementId() {
        return guiRequirementId;
    }

    public String getUdfValue(int udfIndex) {
        // "" both for an index never set and for one set to null.
        return text(udfValues.get(udfIndex));
    }

    public void setUdfValue(int udfIndex, String value) {
        udfValues.put(udfIndex, value);
    }

    public String getUdf00() {
        return getUdfValue(0);
    }

    public boolean isMandatoryUdf(int udfIndex) {
        // The definition depends on the row's entity; no definition means not mandatory.
        UserDefinedField field = RefPrefDataUtils.getUdfDefinitionByUdfIndex(getEntity(), udfIndex);
        return field != null && field.isMandatory();
    }

    public boolean isUdfPossibleValueListDependent(int udfIndex) {
        // Fixed answers here: no dependency on other values, and every UDF editable.
        return false;
    }

    public boolean isUdfMandatoryStatusDependent(int udfIndex) {
        return false;
    }

    public boolean isUdfValueEditable(int udfIndex) {
        return true;
    }

    public List<String> getUdfPossibleValues(int udfIndex) {
        UserDefinedField field = RefPrefDataUtils.getUdfDefinitionByUdfIndex(getEntity(), udfIndex);
        // No definition gives a new empty list.
        return field == null ? new ArrayList<String>() : field.getPossibleValues();
    }

    public void setSupportsUDFRelationship() {
        // Can only be set, never cleared.
        supportsUDFRelationship = true;
    }

    public boolean isSupportsUDFRelationship() {
        return supportsUDFRelationship;
    }

    /** True for a row the server reported errors in when it was imported. */
    public boolean isInvalid() {
        // The server-error answers are fixed here: never invalid and no errors.
        return false;
    }

    public boolean isInvalidValue(Integer serverColumnId) {
        return false;
    }

    /** The server's straight-through-processing errors of the value. */
    public List<OMSError> getStpErrors(Integer serverColumnId) {
        return new ArrayList<OMSError>();
    }

    public boolean isNotValidRow() {
        return notValidRow;
    }

    public void setNotValidRow(boolean notValidRow) {
        this.notValidRow = notValidRow;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /** The row's view state: 10 summary, 11 details, 12 value-date legs. */
    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    public GuiDealStatus getGuiDealStatus() {
        BlotterOrder order = getIOrder();
        // A row without an order counts as BUILDING.
        return order == null ? GuiDealStatus.BUILDING : order.getStatus();
    }

    /** The status text of the row's order, or null. */
    public String getStatus() {
        BlotterOrder order = getIOrder();
        // Null, not "", when there is no order.
        return order == null ? null : order.getStatus().getName();
    }

    /** True when the row's order is to be traded: ready, trading or traded. */
    public boolean isTrading() {
        BlotterOrder order = getIOrder();
        if (order == null) {
            return false;
        }
        GuiDealStatus status = order.getStatus();
        // Ready, executing, partly executed, done and denied statuses all count as trading; any
        // other status, or no order, does not.
        return status.isReady() || status == GuiDealStatus.EXECUTING || status.isPartiallyExecuted() || status.isDone()
                || status.isDenied();
    }

    public boolean isMultiLeg() {
        BlotterOrder order = getIOrder();
        return order != null && order.isMultiLeg();
    }

    public boolean isFixingOrder() {
        BlotterOrder order = getIOrder();
        return order != null && order.isFixingOrderMode();
    }

    public boolean isMbBatch() {
        return false;
    }

    public boolean isLocked() {
        BlotterOrder order = getIOrder();
        return order != null && order.isLocked();
    }

    public boolean isMixedDealtOrder() {
        BlotterOrder order = getIOrder();
        return order != null && order.isMixedDealtOrder();
    }

    public boolean isConstituentOrderAtSecondStage() {
        BlotterOrder order = getIOrder();
        return order != null && order.isConstituentOrderAtSecondStage();
    }

    public boolean isNetByBank() {
        return false;
    }

    public boolean isIQQuote() {
        return false;
    }

    public boolean hasSpotDifference() {
        // Only a requirement row can report a spot difference.
        return cObject instanceof IRequirement && ((IRequirement) cObject).hasSpotDifference();
    }

    /**
     * The row-kind predicates all answer false here.
     */
    public boolean isSummaryData() {
        return false;
    }

    public boolean isDetailData() {
        return false;
    }

    public boolean isValueDateData() {
        return false;
    }
}
