/*
 * Holds one allocation row of an options RFQ trade: its account, amounts, LEIs, user-defined
 * fields and per-cell edit state, most of it read through or pushed to the parent trade. Both
 * constructors go through init, which ties the row to the parent's TicketOrderData, so the parent
 * must be an AbstractOptionsRfqTrade. Amount setters write the row, ask the parent to reset its
 * totals from the allocations, then record the new value in the TicketRowAttribute. UDF edits at
 * allocation level cascade, clearing dependent fields whose values stop fitting.
 */
package com.mibevo.gui.options.data;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.UddCollection;
import com.mibevo.core.referencedata.Accounts;
import com.mibevo.core.referencedata.ProviderBranches;
import com.mibevo.core.referencedata.ProvidersAccounts;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.options.data.enums.BuySell;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.udfpanel.DefaultUserDefinedFieldEx;
import com.mibevo.gui.options.ticket.udfpanel.OptionAllocationTableColumn;
import com.mibevo.gui.options.ticket.udfpanel.OptionAllocationUDFTableColumn;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.List;

public abstract class AbstractOptionsRfqAllocation extends OptionsAllocation {
    /**
     * Filled from the constructor argument or, for app-support users, by setLeiAppSupport whenever
     * the account changes.
     */
    private String providerBranchLEI;
    private boolean _isAppSupportUser;


    /**
     * Tracks cell status and original values for every fixed column plus every UDF column.
     */
    protected TicketRowAttribute ticketRowAttribute;
    protected TicketOrderData orderData;

    public abstract int getAllocationKey();

    public abstract int getStructureKey();

    /**
     * init builds a default UDF list first; the branch below replaces it, using the super-user
     * entity when a server UDD collection is supplied.
     */
    public AbstractOptionsRfqAllocation(OptionsTrade parent, BuySell buySell, String account, String notionalAmt, String counterAmt, String accountLEI, String providerBranchLEI,
                                        String USI, Boolean isDFA, Boolean isSEFMember, String remarks, UddCollection uddCollection, String clientTradeID, Boolean npft, int allocationNumber, boolean isAppSupportUser) {
        super(parent);
        init(account, notionalAmt, allocationNumber);
        setCounterAmount(new FXAPrice(counterAmt, parent.getCounterAmountDps(), 4));
        setAccountLEI(accountLEI);
        setProviderBranchLEI(providerBranchLEI);
        setIsAppSupportUser(isAppSupportUser);
        setUSI(USI);
        setIsDFA(isDFA);
        setIsSEFMember(isSEFMember);
        setNPFT(npft);
        this.udfRemarks = remarks;

        if (uddCollection != null) {
            udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity(), "Allocation", uddCollection);
        } else {
            udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(user, "Allocation");
        }
        setClientTradeId(clientTradeID);
    }

    /**
     * The app-support flag is set before init, and the counter amount is derived through
     * calcCounterAmount instead of being supplied.
     */
    public AbstractOptionsRfqAllocation(OptionsTrade parent, String account, String notionalAmt, int allocationNumber, boolean isAppSupportUser) {
        super(parent);
        setIsAppSupportUser(isAppSupportUser);
        init(account, notionalAmt, allocationNumber);
        calcCounterAmount();
    }

    /**
     * Participant A of the server order is the customer and participant B the provider when
     * looking up the provider-branch LEI.
     */
    public void setLeiAppSupport(String account) {
        OptionOrder co = orderData.getServerOrder();
        String fullAccount = account;
        setAccountLEI(getLei(fullAccount));
        setProviderBranchLEI(getProviderBranchLei(co.getParticipantA(), fullAccount, co.getParticipantB()));
    }

    /**
     * Returns null when the account is not in the Accounts reference data or has no LEI.
     */
    public static String getLei(String accountName) {
        String lei = null;
        Accounts.AccountObj account = Accounts.instance().get(accountName);
        if (account != null) {
            lei = account.getLEI();
        }
        return lei;
    }

    /**
     * Two lookups are chained: the provider account gives a branch id, which is turned into a
     * string to find the branch and its LEI. A miss at either step returns null.
     */
    public static String getProviderBranchLei(String customer, String accountName, String provider) {
        String providerBranchLei = null;
        ProvidersAccounts.ProviderAccount providerAccount = ProvidersAccounts.instance().get(customer, accountName, provider);
        if (providerAccount != null) {
            ProviderBranches.ProviderBranchObj pb = ProviderBranches.instance().get(String.valueOf(providerAccount.getBranchId()));
            if (pb != null) {
                providerBranchLei = pb.getLEI();
            }
        }
        return providerBranchLei;
    }

    /**
     * The column count is the fixed allocation columns plus the UDF columns, so TicketRowAttribute
     * covers every cell that table columns index. The cast of parent fails with ClassCastException
     * for any other trade type.
     */
    private void init(String account, String notionalAmt, int allocationNumber) {
        ticketRowAttribute = new TicketRowAttribute(OptionAllocationTableColumn.values().length + OptionAllocationUDFTableColumn.getColumnCount());
        this.account = account;
        setBuySell(parent.getBuySell());
        setNotionalAmount(new FXAPrice(notionalAmt, getNotionalAmountDps(), 4));
        udfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(user, "Allocation");
        setAllocationNumber(allocationNumber);
        orderData = ((AbstractOptionsRfqTrade) parent).getTicketOrderData();
    }

    @Override
    public String getCcyPair() {
        return parent.getCcyPair();
    }

    @Override
    public String getNotionalCcy() {
        return parent.getNotionalCcy();
    }

    @Override
    public String getPutCall() {
        return parent.getPutCall();
    }

    @Override
    public String getStrikeRate() {
        return parent.getStrikeRate();
    }

    @Override
    public String getExpirationDate() {
        return parent.getExpirationDate();
    }

    @Override
    public String getDeliveryDate() {
        return parent.getDeliveryDate();
    }

    public void setClientTradeId(String clientTradeId) {
        this.clientTradeId = clientTradeId;
    }

    @Override
    public int getNotionalAmountDps() {
        // Decimal places come from the parent's notional currency, so they follow the parent if
        // its currency changes.
        return QtRefPrefDataUtils.getCcyDPS(parent.getNotionalCcy());
    }

    @Override
    public int getCounterAmountDps() {
        return QtRefPrefDataUtils.getCcyDPS(parent.getCounterCcy());
    }

    public void setUDFs(BaseTrade.Allocation serverAllocation) {
        UserDefinedField[] allocationUdfList = DefaultUserDefinedFieldEx.createDefaultUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity(), "Allocation", serverAllocation.getUdds());
        this.setRemarks(serverAllocation.getRemarks());
        this.setUserDefinedFields(allocationUdfList);

    }

    /**
     * The order matters: the row's notional is stored before the parent resets its notionals, so
     * the parent sees the new value. A counter amount the user typed is kept; otherwise it is
     * recomputed and the parent's counter total is reset as well.
     */
    public void setNotionalAmount(String notionalAmount) {
        setNotionalAmount(new FXAPrice(notionalAmount, getNotionalAmountDps(), 4));
        //Set notional amount of parent trade
        AbstractOptionsRfqTrade trade = getTicketTrade();

        trade.resetNotionalsFromAllocations();
        if (!isCounterAmountManuallySet()) {
            calcCounterAmount();
            trade.resetCounterAmtFromAllocations();
            // The recomputed counter amount is recorded only when that cell is already
            // CAR-modified.
            if (isCellCARModified(OptionAllocationTableColumn.COUNTER_AMOUNT.ordinal()))
                valueUpdated(OptionAllocationTableColumn.COUNTER_AMOUNT.ordinal(), getCounterAmount());
        }

        valueUpdated(OptionAllocationTableColumn.NOTIONAL_AMOUNT.ordinal(), notionalAmount);
    }

    public void setCounterAmount(String amount) {
        // Marking the counter amount as manual stops later notional edits from overwriting it in
        // setNotionalAmount.
        setCounterAmountManuallySet(true);
        setCounterAmount(new FXAPrice(amount, getCounterAmountDps(), 4));
        ((AbstractOptionsRfqTrade) parent).resetCounterAmtFromAllocations();

        valueUpdated(OptionAllocationTableColumn.COUNTER_AMOUNT.ordinal(), amount);
    }

    public void setAccount(String account) {
        this.account = account;

        // LEIs are refreshed only for app-support users; for other users the existing LEIs stay
        // when the account changes.
        if (isAppSupportUser()) {
            setLeiAppSupport(account);
        }
    }

    private boolean isAppSupportUser() {
        return _isAppSupportUser;
    }

    private void setIsAppSupportUser(boolean isAppSupportUser) {
        this._isAppSupportUser = isAppSupportUser;
    }

    // Set/get attribute for cell state.
    public CellStatus getCellState(int column) {
        return ticketRowAttribute.getCellState(column);
    }

    public void setCellState(int column, CellStatus status) {
        ticketRowAttribute.setCellState(column, status);
    }

    public void setCellState(int[] columns, CellStatus status) {
        ticketRowAttribute.setCellState(columns, status);
    }

    public void setOriginalValue(int column, Object originalValue) {
        ticketRowAttribute.setOriginalValue(column, originalValue);
    }

    public void valueUpdated(int column, Object newValue) {
        ticketRowAttribute.valueUpdated(column, newValue);
    }

    public boolean isCellCARModified(int column) {
        return ticketRowAttribute.isCellCARModified(column);
    }

    public void setCellCARModified(int column) {
        ticketRowAttribute.setCellCARModified(column);
    }

    public void setDealSourceId(String clientDealId) {
        orderData.setDealSourceId(clientDealId);
    }

    public String getDealSourceId() {
        return orderData.getDealSourceId();
    }

    /**
     * Level 0 addresses the deal-level UDFs kept in orderData; any other level addresses this
     * allocation's own UDFs.
     */
    protected UserDefinedField[] getUDFListForLevel(int level) {
        if (level == 0) {
            return orderData.getDealUserDefinedFields();
        } else {
            return getUserDefinedFields();
        }
    }

    public void setUdf(Object value, int level, int udfIndex) {
        UserDefinedField udfList[] = getUDFListForLevel(level);
        // Only the upper bound is checked; a short or null list makes the call a no-op, but a
        // negative index throws.
        if ((udfList != null) && (udfList.length > udfIndex)) {
            DefaultUserDefinedFieldEx udf = (DefaultUserDefinedFieldEx) udfList[udfIndex];
            setUdf(udf, value, level, udfIndex);
        }
    }

    /**
     * The value is set first, and deal-level fields stop there. For allocation fields, each
     * affected field is cleared unless it depends on this index and its current value is still
     * among its possible values. Each clear recurses, so it cascades: if field 2 depends on field
     * 0, setting field 0 to a value that makes field 2's value impossible sets field 2 to null,
     * and then clears the fields field 2 affects.
     */
    public void setUdf(DefaultUserDefinedFieldEx udf, Object value, int level, int udfIndex) {
        udf.setValue(value);
        if (level == 0) {
            return;
        }
        List<Integer> iList = udf.getAffectedIndices();
        if (iList == null) {
            return;
        }

        for (Integer index : iList) {
            DefaultUserDefinedFieldEx aUDF = (DefaultUserDefinedFieldEx) udfList[index.intValue()];
            if (aUDF.getDependentOnIndex() >= 0 && aUDF.getDependentOnIndex() == udfIndex) {
                List<?> possibleValues = aUDF.getPossibleValues(this);
                if ((possibleValues == null) || !possibleValues.contains(aUDF.getValue())) {
                    setUdf(aUDF, null, level, index.intValue());
                }
            } else {
                setUdf(aUDF, null, level, index.intValue());
            }
        }
    }

    public Object getUdf(int level, int udfIndex) {
        UserDefinedField udfList[] = getUDFListForLevel(level);
        // Gives null when the list is missing or the index is past its end.
        return ((udfList != null) && (udfList.length > udfIndex)) ? udfList[udfIndex].getValue() : null;
    }

    public boolean isUdfValid(int level, int udfIndex) {
        UserDefinedField udfList[] = getUDFListForLevel(level);
        // Gives false for a missing list or an out-of-range index, so such a field counts as not
        // filled out.
        return ((udfList != null) && (udfList.length > udfIndex)) ? udfList[udfIndex].isFilledOut() : false;
    }

    public String getStrippedAccount() {
        return (String) OptionsGuiUtils.getStrippedAccount(getAccount());
    }

    public AbstractOptionsRfqTrade getTicketTrade() {
        return (AbstractOptionsRfqTrade) getParent();
    }

    /**
     * The row is removed before the parent's totals are reset, so the totals no longer include it.
     */
    public void allocationRemoved() {
        AbstractOptionsRfqTrade trade = getTicketTrade();
        trade.removeAllocation(this);
        trade.resetNotionalsFromAllocations();
        trade.resetCounterAmtFromAllocations();
    }

    @Override
    public String getType() {
        // A hedge row is reported as an FX trade and any other row as an option.
        if (this.isHedge())
            return "FX";
        return "Option";
    }

    public boolean isMTF() {
        return orderData.isMTF();
    }

    /**
     * Rescales to the parent's notional decimal places and refreshes the string form; nothing
     * happens while no numeric notional is set.
     */
    public void updateNotionalDps() {
        if (null != bdNotionalAmount) {
            bdNotionalAmount.setScale(parent.getNotionalAmountDps(), 4);
            this.notionalAmount = bdNotionalAmount.toString(true, false);
        }
    }

    public TicketRowAttribute getTicketRowAttribute() {
        return ticketRowAttribute;
    }

    public void setTicketRowAttribute(TicketRowAttribute ticketRowAttribute) {
        this.ticketRowAttribute = ticketRowAttribute;
    }

}
