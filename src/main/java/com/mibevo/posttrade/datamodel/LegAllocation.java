/*
 * Represents an allocation row that is created new (flagged isNew, blank account, zero amount),
 * from a server Allocation, or as a copy of another row with its originals recorded. Cell edits
 * come through setValueAt by column ordinal: an account name is looked up among the open deals
 * manager's allocation accounts, and a percentage becomes an amount of the leg's. Every deal-level
 * lookup goes through the leg, so the leg must be set before the account is set or any cell is
 * read or written, and DealLeg.addAllocation re-points it.
 */
package com.mibevo.posttrade.datamodel;

import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * One allocation of a deal's leg: account, side and amount, with its references, MiFID fields,
 * LEIs and user-defined field values. Its percentage of the leg is its amount over the leg's.
 */
public class LegAllocation extends RowData implements TreeNode {

    private static final long serialVersionUID = 1L;

    /**
     * The parent leg; getDeal and getParent go through it, and DealLeg.addAllocation replaces it
     * via setLeg.
     */
    private DealLeg leg;
    /**
     * Never null: setAccount turns null into the blank account, so getValueAt reads its name
     * without a check.
     */
    private Account account = Account.getBlankAccount();
    /**
     * A copy of the zero constant rather than the constant itself; never null in the constructors
     * shown, so AMOUNT and PERCENT_OF_LEG read it directly.
     */
    private FXAPrice allocationAmount = FXAPrice.FXAPRICE_ZERO.clone();
    /**
     * May stay null; getValueAt then shows "".
     */
    private FXAPrice contraAmount;
    private String allocationSide = "";
    private long legDBId;
    private long allocDBId;
    private long allocationMatcher;
    /**
     * Only the one-leg constructor sets it true; DealLeg.removeAllocation drops a row with it set
     * instead of keeping it among the deleted.
     */
    private boolean isNew;

    /** A new allocation of the leg, on no account, with the leg's MiFID values. */
    public LegAllocation(DealLeg leg) {
        this.leg = leg;
        this.isNew = true;
        // A new row starts with its leg's MiFID values and blotter user-defined fields.
        setMifidColumns(leg);
        setGuiBlotterUDF(leg.getGuiBlotterUDs());
    }

    /** An allocation of the server's, with its LEIs and IDM; the caller sets the rest. */
    public LegAllocation(DealLeg leg, Allocation allocation) {
        this.leg = leg;
        setAccountLei(allocation.getAcctLei());
        setPbLei(allocation.getPbLei());
        setPbAccountLei(allocation.getPbAcctLei());
        setProviderBranchLei(allocation.getProvBranchLei());
        setIDMName(allocation.getIdmName());
    }

    /** A copy of the other allocation, whose values become the values before the edit. */
    public LegAllocation(DealLeg leg, LegAllocation other) {
        this.leg = leg;
        // The fields are assigned, so account and amounts share the same objects with the other
        // row; the setters replace them rather than change them.
        coreId = other.getCoreId();
        // Kept from the other row, so a copy of a server row is still kept among the deleted when
        // removed.
        isNew = other.isNew;
        account = other.account;
        allocationAmount = other.allocationAmount;
        contraAmount = other.contraAmount;
        allocationSide = other.allocationSide;
        legDBId = other.legDBId;
        allocDBId = other.allocDBId;
        allocationMatcher = other.allocationMatcher;
        setAccountAsString(other.getAccountAsString());
        setNdfFixDate(other.getNdfFixDate());
        setNdfSettlCcy(other.getNdfSettlCcy());
        setMt304(other.getMt304());
        setSourceId(other.getSourceId());
        setRemarks(other.getRemarks());
        setIDMName(other.getIDMName());
        setAccountLei(other.getAccountLei());
        setPbLei(other.getPbLei());
        setPbAccountLei(other.getPbAccountLei());
        setProviderBranchLei(other.getProviderBranchLei());
        // Takes the other row's MiFID values without writing the deal's value sets.
        setMifidColumns(other);
        setGuiBlotterUDF(other.getGuiBlotterUDs());
        setArrayOfUDFs(other.getArrayOfUDFs());
        // Runs after every field is set, so each original is the text getValueAt now shows.
        for (int column = 0; column < CARTableModel.ColumnName.values().length; column++) {
            setOriginalValueAt((String) getValueAt(this, column), column);
        }
        populateOriginalUdfValues(getArrayOfUDFs());
    }

    @Override
    public Deal getDeal() {
        // Through the leg, so this throws when no leg is set.
        return leg.getDeal();
    }

    public DealLeg getLeg() {
        return leg;
    }

    void setLeg(DealLeg leg) {
        this.leg = leg;
    }

    @Override
    public PTARowType getPTARowType() {
        return PTARowType.ALLOCATION;
    }

    /** Takes the order's venue and sec-fin flag, and the allocation's NPFT flag and capacity. */
    public void setMifidFields(Allocation allocation, BaseOrder order) {
        setMifidFields(order);
        Boolean npft = allocation.getNonPriceFormingTrade();
        // A three-way flag: no value gives "", true gives "Y", false gives "N".
        setNonPriceFormingTrade(npft == null ? "" : npft ? "Y" : "N");
        setTradeCapacity(allocation.getTakerMTFTradeCapacity() == null ? "" : allocation.getTakerMTFTradeCapacity().getName());
    }

    /** Records the MiFID values in the deal's value sets, for the deal's and leg's summaries. */
    public void setMifidColumns() {
        // Each call names the deal-level key first and then the leg-level key for the same value.
        CARUtils.setMifidField(getDeal().getValuesSetMap(), "Venue", "LegVenue", getVenue());
        CARUtils.setMifidField(getDeal().getValuesSetMap(), "SecFin", "SecFin", getSecFinTrans());
        CARUtils.setMifidField(getDeal().getValuesSetMap(), "TradeCapacity", "LegTradeCapacity", getTradeCapacity());
        CARUtils.setMifidField(getDeal().getValuesSetMap(), "AccountLei", "LegAccountLei", getAccountLei());
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Books the allocation to the account; when forceSegregate, the account's group joins the
     * deal's account groups.
     */
    public void setAccount(Account account, boolean forceSegregate) {
        this.account = account == null ? Account.getBlankAccount() : account;
        setAccountAsString(this.account.getAccountName());
        // The group is looked up by the account's full name; a null, empty or "-" group is never
        // added.
        String group = QtRefPrefDataUtils.getAccountGroupForAccount(CARUtils.getAccountFullName(this.account.getAccountName()));
        if (forceSegregate && group != null && !group.isEmpty() && !"-".equals(group)) {
            getDeal().getAccountGroupsSet().add(group);
        }
    }

    /**
     * Books the allocation to the account of that name; for an order application support sent,
     * the LEIs become the account's, its prime broker's and the provider branch's.
     */
    private void setAccount(String name) {
        Account chosen = Account.getBlankAccount();
        for (Account candidate : PostTradeOperationsManager.getOpenDealsManager().getAllocationAccounts()) {
            // The scan has no break, so the last account with that name wins; with no match the
            // row is booked to the blank account.
            chosen = candidate.getAccountName().equals(name) ? candidate : chosen;
        }
        Deal deal = getDeal();
        setAccount(chosen, deal.isForceAccountGroupSegregation());
        // Only for an application-support PTA order are the LEIs replaced; otherwise the earlier
        // LEIs stay even though the account changed.
        if (deal.getPTAOrder() != null && deal.getPTAOrder().isAppSupport()) {
            String customer = deal.getBaseOrder().getCustomer();
            setAccountLei(CARUtils.getLei(name));
            setPbLei(CARUtils.getPBLei(name));
            setPbAccountLei(CARUtils.getPBAccountLei(name, customer));
            setProviderBranchLei(CARUtils.getProviderBranchLei(customer, name, deal.getProvider()));
        }
    }

    // ---- values

    @Override
    public Object getValueAt(Object data, int columnIndex) {
        int columnsLength = CARTableModel.ColumnName.values().length;
        // As in DealLeg, column N of N enum columns is user-defined field 0, and a missing value
        // shows as "".
        if (columnIndex >= columnsLength) {
            String value = getUdfValue(columnIndex - columnsLength);
            return value == null ? "" : value;
        }
        switch (CARTableModel.ColumnName.values()[columnIndex]) {
        // Reads the account object's name rather than the stored account text.
        case ACCOUNT: return account.getAccountName();
        case SIDE: return allocationSide;
        case DEALT_CCY: return getDeal().getDealtCCY();
        case AMOUNT: return allocationAmount.toString(true, false);
        case PERCENT_OF_LEG: return getPercentOfLeg();
        case CONTRA_AMOUNT: return contraAmount == null ? "" : contraAmount.toString(true, false);
        case NDF_FIX_DATE: return getNdfFixDate();
        case NDF_SETTL_CCY: return getNdfSettlCcy();
        case VENUE: return getVenue();
        case IDM_NAME: return getIDMName();
        case MT304: return getMt304();
        case SOURCE_ID: return getSourceId();
        case REMARKS: return getRemarks();
        case ACCOUNT_LEI: return getAccountLei();
        case PB_LEI: return getPbLei();
        case PB_ACCOUNT_LEI: return getPbAccountLei();
        case PROVIDER_BRANCH_LEI: return getProviderBranchLei();
        default: return "";
        }
    }

    /** The amount as a percentage of the leg's, to two places: 250,000 of 1,000,000 is "25.00". */
    private String getPercentOfLeg() {
        FXAPrice legAmount = leg.getLegAmount();
        // No leg amount, a zero leg amount (which would divide by zero) or a NaN allocation amount
        // gives "".
        if (legAmount == null || legAmount.isZero() || allocationAmount.isNaN()) {
            return "";
        }
        // Multiplying by 100 before dividing makes the two rounded places those of the percentage;
        // the clone leaves the stored amount unchanged.
        return allocationAmount.clone().multiply(new FXAPrice("100")).divide(legAmount, 2, BigDecimal.ROUND_HALF_UP)
                .toString(false, false);
    }

    /** A percentage sets the amount to that part of the leg's amount. */
    @Override
    public void setValueAt(Object aValue, Object data, int columnIndex) {
        int columnsLength = CARTableModel.ColumnName.values().length;
        String value = aValue == null ? "" : aValue.toString();
        if (columnIndex >= columnsLength) {
            setUdfValue(columnIndex - columnsLength, value);
            return;
        }
        // Only the listed columns are editable; CONTRA_AMOUNT, VENUE, the NDF and LEI columns and
        // the rest are ignored.
        switch (CARTableModel.ColumnName.values()[columnIndex]) {
        // Looks the name up among the allocation accounts, as in the private setAccount above.
        case ACCOUNT: setAccount(value); break;
        case SIDE: setAllocationSide(value); break;
        case AMOUNT: setAllocationAmount(new FXAPrice(value, getDeal().getAmountDps())); break;
        case PERCENT_OF_LEG:
            // A leg of 1,000,000 with "12.5" typed gives 125,000, rounded half-up at the deal's
            // amount places; the leg amount must be set and the contra amount is not rebuilt.
            FXAPrice amount = leg.getLegAmount().clone().multiply(new FXAPrice(value)).divide(new FXAPrice("100"),
                    getDeal().getAmountDps(), BigDecimal.ROUND_HALF_UP);
            setAllocationAmount(amount);
            break;
        case IDM_NAME: setIDMName(value); break;
        case MT304: setMt304(value); break;
        case SOURCE_ID: setSourceId(value); break;
        case REMARKS: setRemarks(value); break;
        default: break;
        }
    }

    public FXAPrice getAllocationAmount() {
        return allocationAmount;
    }

    public void setAllocationAmount(FXAPrice allocationAmount) {
        this.allocationAmount = allocationAmount;
    }

    public void setContraAmount(FXAPrice contraAmount) {
        this.contraAmount = contraAmount;
    }

    public String getAllocationSide() {
        return allocationSide;
    }

    public void setAllocationSide(String allocationSide) {
        // Never null: null becomes "", which DealLeg.calculateTotalUnAllocated counts against the
        // leg.
        this.allocationSide = allocationSide == null ? "" : allocationSide;
    }

    public long getLegDBId() {
        return legDBId;
    }

    public void setLegDBId(long legDBId) {
        this.legDBId = legDBId;
    }

    public long getAllocDBId() {
        return allocDBId;
    }

    public void setAllocDBId(long allocDBId) {
        this.allocDBId = allocDBId;
    }

    /** A new allocation's own number (negative), that tells it apart before the server ids it. */
    public void setAllocationMatcher(long allocationMatcher) {
        this.allocationMatcher = allocationMatcher;
    }

    // ---- tree: an allocation is a leaf

    @Override
    public TreeNode getChildAt(int childIndex) {
        // No children: index lookups give null or -1, the count is zero and the enumeration is
        // empty.
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public TreeNode getParent() {
        return leg;
    }

    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
        // Gives no text, so a tree that labels nodes with toString shows allocation rows blank.
        return "";
    }
}
