/*
 * Copies a requirement's values into the row's texts once, when the row is built; later changes to
 * the requirement do not show until a new row is made. The no-argument constructor leaves every
 * value at RowData's defaults, with no object behind the row. Because isDetailData answers true,
 * code that tests row kinds treats these rows as requirement rows.
 */
package com.mibevo.gui.quickoms.client.ui.builder;

import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.GuiUtils;

/**
 * A row of one requirement: in the blotter's detail view, the quick-trade table, or the
 * import/edit grid (empty rows there have no requirement).
 */
public class DetailData extends RowData {

    public DetailData() {
    }

    /**
     * The requirement must be a BlotterRequirement, or the cast throws ClassCastException. It is
     * kept as the row's object, so unless an anchor is set later, getIOrder finds the order
     * through the requirement's parent id.
     */
    public DetailData(IRequirement requirement) {
        BlotterRequirement req = (BlotterRequirement) requirement;
        setCObject(requirement);
        setId(req.getIdKey());
        setEntity(req.getEntity());
        setCustOrderID(req.getCustOrderID());
        setCustRequirementID(req.getCustRequirementID());
        setCcyPair(req.getCcyPairInstance().getCcyPair());
        setValueDate(req.getValueDate());
        setNdfFixDate(req.getNdfFixDate());
        setNdfFixDateAsDate(req.getNdfFixDate());
        setNdfSettleCcy(req.getNdfSettleCcy());
        // An empty internal account gives an Account with a null internal part; otherwise both the
        // external and the internal account are kept.
        setAccount(req.getInternalAccount().isEmpty() ? new Account(req.getExternalAccount(), null)
                : new Account(req.getExternalAccount(), req.getInternalAccount()));
        setInternalAccount(req.getInternalAccount());
        setAccountGroup(req.getAccountGroup());
        setBuySell(req.getBuySell());
        setDealtCcy(req.getDealtCcyAsString());
        setAmount(GuiUtils.getAmountAsStringForUI(req.getAmountAsBigDecimal(), req.getDealtCcy()));
        String[] banks = req.getBanks();
        // The summary column reads "" for no bank, the bank itself for one, and for example "3
        // Banks" for three. setBanks fills only ten bank columns, so an eleventh bank appears in
        // the count but in no column.
        setBank(banks.length == 0 ? "" : banks.length == 1 ? banks[0] : banks.length + " Banks", req.getEntity());
        setBanks(banks);
        // A zero rate shows as an empty cell, not "0", and so does a null mid rate. toPlainString
        // avoids exponent form: forward points of 1E-4 show as "0.0001".
        setSpotRate(req.getSpotRate().signum() == 0 ? "" : req.getSpotRate().toPlainString());
        setFwdPts(req.getFwdPoints().signum() == 0 ? "" : req.getFwdPoints().toPlainString());
        setAllIn(req.getAllInRate().signum() == 0 ? "" : req.getAllInRate().toPlainString());
        setMidRate(req.getMidRate() == null ? "" : req.getMidRate().toPlainString());
        setMt304(req.getMt304());
        setSsiFlag(req.isSsiFlag() ? "Y" : "N");
        setRemarks(req.getRemarks());
        setSourceID(req.getSourceID());
        setOwnerId(req.getOwnerID());
        setCreateDate(req.getCreateDate());
        setCreateDateAsDate(req.getCreateDate());
        setLinkedAllocationId(req.getLinkedAllocationID());
        setSefClearingBroker(req.getSefClearingBroker());
        setSefAccountDco(req.getSefAccountDco());
        setRegVenue(req.getRegVenue().getName());
        setSefCtiCode(req.getSefCtiCode());
        setSecurityConversion(req.getSecurityConversion());
        setNonPriceFormingTrade(req.getNonPriceFormingTrade());
        setIdmName(req.getIdmName());
        setCustomerLei(req.getCustomerLeiValue());
        GuiBlotterUDF[] udfs = req.getGuiBlotterUDFs();
        // UDF values are keyed by their position in the requirement's array, starting at 0.
        for (int i = 0; i < udfs.length; i++) {
            setUdfValue(i, udfs[i].getValue());
        }
    }

    @Override
    public boolean isDetailData() {
        return true;
    }
}
