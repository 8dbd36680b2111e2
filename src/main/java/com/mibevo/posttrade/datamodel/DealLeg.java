/*
 * Models a deal leg as a Swing tree node between its Deal and its LegAllocation rows, and as an
 * editable row of the cancel-and-rebook table. The table reads and writes cells through getValueAt
 * and setValueAt, indexed by the ordinal of CARTableModel.ColumnName; indices past the last enum
 * constant map to user-defined fields. Rate and amount edits recompute the dependent values from
 * the deal's currencies and decimal places, so the deal must be set before any of them.
 * Allocations change only through the add and remove methods, which keep each allocation's leg
 * link and hold removed server rows until clearDeletedAllocations.
 */
package com.mibevo.posttrade.datamodel;

import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.tradingpanel.Utils;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;
import com.mibevo.ui.utils.DataFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * One leg of a post-trade deal: side, amount, value date and rates, with its allocations as
 * children. Changing the spot rate or forward points rebuilds the all-in rate (spot plus points
 * over 10^coefficient plus the leg's all-in adjustment); changing the amount or a rate rebuilds
 * the contra amount.
 */
public class DealLeg extends RowData implements TreeNode, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The parent node: getParent returns it, and it supplies the decimal places, currencies and
     * pair for every recomputation and the index for toString.
     */
    private Deal deal;
    /**
     * Never null, because the setter turns null into ""; allocation sides are matched against it
     * ignoring case.
     */
    private String dealLegSide = "";
    private FXAPrice legAmount;
    private Date valueDateAsDate;
    private FXAPrice spotRate;
    private FXAPrice fwdPoints;
    private FXAPrice allIn;
    /**
     * Starts at zero, so until an all-in rate is typed, rebuildAllIn gives spot plus points alone.
     */
    private FXAPrice allInRateAdjustment = FXAPrice.FXAPRICE_ZERO.clone();
    private FXAPrice contraAmount;
    private String tenor;
    /**
     * Its order is the child order of the tree: getChildAt, getIndex and children all read this
     * list.
     */
    private List<LegAllocation> allocations = new ArrayList<LegAllocation>();
    /**
     * Removed allocations without the isNew flag, kept here until clearDeletedAllocations empties
     * the list.
     */
    private List<LegAllocation> deletedAllocations = new ArrayList<LegAllocation>();

    public DealLeg(Deal deal) {
        this.deal = deal;
    }

    @Override
    public Deal getDeal() {
        return deal;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    @Override
    public PTARowType getPTARowType() {
        return PTARowType.LEG;
    }

    /**
     * Takes the values of the other deal's leg, with copies of its allocations, and records them as
     * the values before the edit.
     */
    public void setDealLeg(Deal otherDeal, BaseOrder order, DealLeg leg, int index) {
        coreId = leg.getCoreId();
        setDealLegSide(leg.getDealLegSide());
        setLegAmount(leg.getLegAmount());
        setValueDate(leg.getValueDate());
        setSpotRate(leg.getSpotRate());
        setFwdPoints(leg.getFwdPoints());
        setAllIn(leg.getAllIn());
        setAllInRateAdjustment(leg.getAllInRateAdjustment());
        setContraAmount(leg.getContraAmount());
        setTenor(leg.getTenor());
        setNdfFixDate(leg.getNdfFixDate());
        setNdfSettlCcy(leg.getNdfSettlCcy());
        setAccountAsString(leg.getAccountAsString());
        setRemarks(leg.getRemarks());
        setSourceId(leg.getSourceId());
        setMt304(leg.getMt304());
        setIDMName(leg.getIDMName());
        setAccountLei(leg.getAccountLei());
        // The cast selects the inherited RowData overload, not the DealLeg one below, so the
        // deal's value sets are not written during the copy.
        setMifidColumns((RowData) leg);
        setGuiBlotterUDF(leg.getGuiBlotterUDs());
        setArrayOfUDFs(leg.getArrayOfUDFs());
        // Runs after every setter, so each column's recorded original is exactly the text
        // getValueAt now shows for it; the user-defined field originals follow.
        for (int column = 0; column < CARTableModel.ColumnName.values().length; column++) {
            setOriginalValueAt((String) getValueAt(this, column), column);
        }
        populateOriginalUdfValues(getArrayOfUDFs());
        // Each allocation is copied through the LegAllocation copy constructor, which records its
        // own originals, and appended, which keeps the other leg's order.
        for (LegAllocation allocation : leg.getAllocations()) {
            addAllocation(new LegAllocation(this, allocation), false);
        }
    }

    @Override
    public DealLeg clone() {
        // The copy shares this leg's deal but gets fresh allocation copies, and its recorded
        // originals are this leg's current values.
        DealLeg copy = new DealLeg(deal);
        copy.setDealLeg(deal, null, this, 0);
        return copy;
    }

    /** Also records the MiFID values in the deal's value sets, for its summary. */
    public void setMifidColumns(DealLeg leg) {
        // The cast avoids calling this method again; the RowData overload copies the values that
        // are then recorded.
        setMifidColumns((RowData) leg);
        CARUtils.setMifidField(deal.getValuesSetMap(), "Venue", "LegVenue", getVenue());
        CARUtils.setMifidField(deal.getValuesSetMap(), "SecFin", "SecFin", getSecFinTrans());
    }

    // ---- allocations

    public List<LegAllocation> getAllocations() {
        // A read-only view: changes must go through addAllocation and removeAllocation so that leg
        // links and the deleted list stay right.
        return Collections.unmodifiableList(allocations);
    }

    /** Adds the allocation first or last, as the leg's own. */
    public void addAllocation(LegAllocation allocation, boolean beginning) {
        // Re-points the allocation at this leg, so its getDeal and getParent follow this leg from
        // now on.
        allocation.setLeg(this);
        allocations.add(beginning ? 0 : allocations.size(), allocation);
    }

    /** Removes the allocation; one the server holds is kept among the deleted until cleared. */
    public void removeAllocation(LegAllocation allocation) {
        // List.remove matches by equals; a removed allocation with isNew set is dropped outright
        // instead of being kept.
        if (allocations.remove(allocation) && !allocation.isNew()) {
            deletedAllocations.add(allocation);
        }
    }

    public void removeAllAllocations() {
        // Iterates over a copy because removeAllocation changes the list being walked.
        for (LegAllocation allocation : new ArrayList<LegAllocation>(allocations)) {
            removeAllocation(allocation);
        }
    }

    public void removeAllAllocationsExceptTheFirst() {
        // Math.min keeps subList in range on an empty list (0 to 0, nothing removed); with three
        // allocations it takes 1 to 3 and removes the second and third. The copy is needed because
        // removing from the list invalidates the subList view.
        for (LegAllocation allocation : new ArrayList<LegAllocation>(allocations.subList(Math.min(1, allocations.size()),
                allocations.size()))) {
            removeAllocation(allocation);
        }
    }

    public void clearDeletedAllocations() {
        deletedAllocations.clear();
    }

    /**
     * The leg's amount less its allocations, those on the leg's side counting for and the others
     * against: a BUY leg of 1,000,000 with BUY 700,000 and SELL 100,000 leaves 400,000.
     */
    public FXAPrice calculateTotalUnAllocated() {
        // Cloned because subtract and add change the object in place and the leg's amount must
        // stay untouched; legAmount must not be null here.
        FXAPrice unallocated = legAmount.clone();
        for (LegAllocation allocation : allocations) {
            // An allocation whose side differs from the leg's, including an empty side, is added
            // back rather than subtracted.
            if (allocation.getAllocationSide().equalsIgnoreCase(dealLegSide)) {
                unallocated.subtract(allocation.getAllocationAmount());
            } else {
                unallocated.add(allocation.getAllocationAmount());
            }
        }
        return unallocated;
    }

    /** Valid when every allocation has an account and the allocations make up the leg's amount. */
    public boolean isValid() {
        for (LegAllocation allocation : allocations) {
            // Any allocation whose account shouldFilterOut rejects makes the leg invalid before
            // the amounts are checked.
            if (PostTradeOperationsManager.shouldFilterOut(allocation.getAccount())) {
                return false;
            }
        }
        // The remainder is compared with zero at the deal's amount decimal places.
        return calculateTotalUnAllocated().compareTo(FXAPrice.FXAPRICE_ZERO, deal.getAmountDps()) == 0;
    }

    // ---- values

    public boolean isBuying() {
        // Any side other than BUY in any case, including "", counts as not buying.
        return "BUY".equalsIgnoreCase(dealLegSide);
    }

    /** The spot rate plus the forward points over 10^coefficient. */
    private FXAPrice rebuiltRate() {
        // With a coefficient of 4 and 25 points, the points become 25 / 10000 = 0.0025, and a spot
        // of 1.1000 gives 1.1025.
        int coefficient = Utils.getFwdPtsCoefficient(deal.getCcyPair());
        // The points are cloned so the stored points are not changed; division keeps 8 places,
        // rounding mode 4 being BigDecimal.ROUND_HALF_UP.
        FXAPrice points = fwdPoints.clone().divide(new FXAPrice(Double.valueOf(Math.pow(10, coefficient)).toString()), 8, 4);
        return points.add(spotRate);
    }

    /** The all-in rate from the spot rate, the forward points and the adjustment. */
    private void rebuildAllIn() {
        // For example, 1.1025 plus an adjustment of 0.0003 gives 1.1028, then scaled to the deal's
        // all-in places; the contra amount is rebuilt because it depends on the new rate.
        allIn = rebuiltRate().add(allInRateAdjustment);
        allIn.setScale(deal.getAllInRateDps(), 4);
        rebuildContraAmount();
    }

    /** The amount times the all-in rate when the base is dealt, else divided by it. */
    private void rebuildContraAmount() {
        int dps = QtRefPrefDataUtils.getCcyDPS(deal.getContraCCY());
        boolean baseDealt = deal.getDealtCCY().equals(deal.getBaseCCY());
        // With the base dealt, 1,000,000 at 1.1028 gives 1,102,800; with the other currency dealt,
        // 1,102,800 / 1.1028 gives 1,000,000. The amount and the all-in rate must both be set.
        contraAmount = baseDealt ? legAmount.clone().multiply(allIn) : legAmount.clone().divide(allIn, dps, 4);
        contraAmount.setScale(dps, 4);
    }

    private static String rate(FXAPrice price) {
        return price == null ? "" : price.toString(false, false);
    }

    @Override
    public Object getValueAt(Object data, int columnIndex) {
        // With N enum columns, column N is user-defined field 0; a missing value shows as "".
        int columnsLength = CARTableModel.ColumnName.values().length;
        if (columnIndex >= columnsLength) {
            String value = getUdfValue(columnIndex - columnsLength);
            return value == null ? "" : value;
        }
        // Columns not listed, such as PERCENT_OF_LEG, show "" for a leg.
        switch (CARTableModel.ColumnName.values()[columnIndex]) {
        case VALUE_DATE: return getValueDateAsString();
        case ACCOUNT: return getAccountAsString();
        case SIDE: return dealLegSide;
        case DEALT_CCY: return deal.getDealtCCY();
        case AMOUNT: return legAmount == null ? "" : legAmount.toString(true, false);
        case SPOT_RATE: return rate(spotRate);
        case FWD_POINTS: return rate(fwdPoints);
        case All_IN: return rate(allIn);
        case CONTRA_AMOUNT: return contraAmount == null ? "" : contraAmount.toString(true, false);
        case NDF_FIX_DATE: return getNdfFixDate();
        case NDF_SETTL_CCY: return getNdfSettlCcy();
        case VENUE: return getVenue();
        case IDM_NAME: return getIDMName();
        case MT304: return getMt304();
        case SOURCE_ID: return getSourceId();
        case REMARKS: return getRemarks();
        case ACCOUNT_LEI: return getAccountLei();
        default: return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, Object data, int columnIndex) {
        int columnsLength = CARTableModel.ColumnName.values().length;
        String value = aValue == null ? "" : aValue.toString();
        if (columnIndex >= columnsLength) {
            setUdfValue(columnIndex - columnsLength, value);
            return;
        }
        // Only the listed columns are editable; SIDE, VALUE_DATE, DEALT_CCY, CONTRA_AMOUNT, VENUE,
        // ACCOUNT_LEI and the rest fall to default and are ignored.
        switch (CARTableModel.ColumnName.values()[columnIndex]) {
        case ACCOUNT: setAccountAsString(value); break;
        case AMOUNT:
            // The text is parsed at the deal's amount places and only the contra amount follows;
            // allocation amounts are left as they are.
            setLegAmount(new FXAPrice(value, deal.getAmountDps()));
            rebuildContraAmount();
            break;
        case SPOT_RATE:
            // The adjustment is kept, so the all-in rate moves by the same change as the spot.
            setSpotRate(new FXAPrice(value, deal.getSpotRateDps()));
            rebuildAllIn();
            break;
        case FWD_POINTS:
            setFwdPoints(new FXAPrice(value, deal.getFwdPtsDps()));
            rebuildAllIn();
            break;
        case All_IN:
            setAllIn(new FXAPrice(value, deal.getAllInRateDps()));
            // Typing the all-in derives the adjustment: 1.1030 against a rebuilt 1.1025 gives
            // 0.0005, which later spot or points edits keep adding.
            allInRateAdjustment = allIn.clone().subtract(rebuiltRate());
            rebuildContraAmount();
            break;
        case NDF_FIX_DATE: setNdfFixDate(value); break;
        case NDF_SETTL_CCY: setNdfSettlCcy(value); break;
        case IDM_NAME: setIDMName(value); break;
        case MT304: setMt304(value); break;
        case SOURCE_ID: setSourceId(value); break;
        case REMARKS: setRemarks(value); break;
        default: break;
        }
    }

    public String getDealLegSide() {
        return dealLegSide;
    }

    public void setDealLegSide(String dealLegSide) {
        this.dealLegSide = dealLegSide == null ? "" : dealLegSide;
    }

    public FXAPrice getLegAmount() {
        return legAmount;
    }

    public void setLegAmount(FXAPrice legAmount) {
        this.legAmount = legAmount;
    }

    public Date getValueDate() {
        return valueDateAsDate;
    }

    /** Also sets the value date's text. */
    public void setValueDate(Date valueDate) {
        this.valueDateAsDate = valueDate;
        // Hands the formatted text to the String overload, so the date and its text are set
        // together.
        setValueDate(DataFormatter.getTradeDateString(valueDate));
    }

    public FXAPrice getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(FXAPrice spotRate) {
        this.spotRate = spotRate;
    }

    /** The forward points, in pips. */
    public FXAPrice getFwdPoints() {
        return fwdPoints;
    }

    public void setFwdPoints(FXAPrice fwdPoints) {
        this.fwdPoints = fwdPoints;
    }

    public FXAPrice getAllIn() {
        return allIn;
    }

    public void setAllIn(FXAPrice allIn) {
        this.allIn = allIn;
    }

    /** The leg's all-in rate less the rate rebuilt from its spot rate and points. */
    public FXAPrice getAllInRateAdjustment() {
        return allInRateAdjustment;
    }

    public void setAllInRateAdjustment(FXAPrice allInRateAdjustment) {
        this.allInRateAdjustment = allInRateAdjustment;
    }

    public FXAPrice getContraAmount() {
        return contraAmount;
    }

    public void setContraAmount(FXAPrice contraAmount) {
        this.contraAmount = contraAmount;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    /** The NDF fixing date, or null when the leg has none. */
    public Date getNdfFixDateAsDate() {
        // Empty text means no fixing date; any other text is parsed into a date.
        return getNdfFixDate().isEmpty() ? null : DataFormatter.getValueDateFromString(getNdfFixDate());
    }

    // ---- tree

    @Override
    public TreeNode getChildAt(int childIndex) {
        return allocations.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return allocations.size();
    }

    @Override
    public TreeNode getParent() {
        return deal;
    }

    @Override
    public int getIndex(TreeNode node) {
        // List.indexOf returns -1 for a node that is not one of the allocations.
        return allocations.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        // Always true, even with no allocations; isLeaf follows the count instead.
        return true;
    }

    @Override
    public boolean isLeaf() {
        return allocations.isEmpty();
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(allocations);
    }

    @Override
    public String toString() {
        // Numbered from one by the leg's index in the deal: the first leg shows as "Leg 1".
        return "Leg " + (deal.getIndex(this) + 1);
    }
}
