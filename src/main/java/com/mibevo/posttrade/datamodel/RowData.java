/*
 * Base for the rows of a post-trade deal's tree, holding each row's column texts, MiFID and LEI
 * fields, user-defined field values, and the before-edit values used to track which columns an
 * edit changed. Every string setter turns null into "", so the getters of these fields never
 * return null. Before-edit values are kept by model column index, with user-defined fields placed
 * after the last CARTableModel column. setModifiedFieldsMap compares an edited value with them and
 * marks or unmarks the column in carModifiedFields. MiFID fields come in from an order or another
 * row and go out to an IMifidParameter.
 */
package com.mibevo.posttrade.datamodel;

import com.mibevo.car.PTARowInterface;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.gui.cancelrebook.CARModifiedFields;
import com.mibevo.posttrade.gui.cancelrebook.IMifidParameter;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A row of a post-trade deal's tree (the deal, a leg or an allocation): the text of its columns,
 * its MiFID fields and LEIs, its user-defined field values, the values its columns had before
 * the edit, and the columns the edit changed.
 */
public abstract class RowData implements PTARowInterface, Serializable {

    private static final long serialVersionUID = 1L;

    /** The values of a row's user-defined fields, by the fields' places. */
    public static class UdfArray implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String[] values;

        public UdfArray(int size) {
            // Filled with "" from the start, so a place never set reads as empty, not null.
            values = new String[size];
            Arrays.fill(values, "");
        }

        public int getArraySize() {
            return values.length;
        }

        /** The value, "" past the end. */
        public String get(int index) {
            return index < values.length ? values[index] : "";
        }

        /** Sets the value; a place past the end is ignored. */
        public void set(int index, String value) {
            if (index < values.length) {
                // Null is stored as "", keeping every place non-null.
                values[index] = value == null ? "" : value;
            }
        }

        /**
         * Copies the strings into a new array, so later sets on the copy leave this one unchanged.
         */
        UdfArray copy() {
            UdfArray copy = new UdfArray(values.length);
            System.arraycopy(values, 0, copy.values, 0, values.length);
            return copy;
        }
    }

    protected long coreId;

    private String valueDate = "";
    private String accountAsString = "";
    private String ndfFixDate = "";
    private String ndfSettlCcy = "";
    private String mt304 = "";
    private String sourceId = "";
    private String remarks = "";
    private String customerLei = "";
    private String providerLei = "";
    private String accountLei = "";
    private String pbLei = "";
    private String pbAccountLei = "";
    private String providerBranchLei = "";
    private String venue = "";
    private String nonPriceFormingTrade = "";
    private String secFinTrans = "";
    private String tradeCapacity = "";
    private String idmName = "";
    /**
     * Field definitions from setGuiBlotterUDF; the first non-null set fixes the size of
     * arrayOfUDFs.
     */
    private GuiBlotterUDF[] guiBlotterUDFs;
    private UdfArray arrayOfUDFs;
    /**
     * Before-edit values by model column index; indexes at or above the CARTableModel column count
     * belong to user-defined fields.
     */
    private final Map<Integer, String> originalValues = new HashMap<Integer, String>();
    /**
     * Holds the indexes of the columns whose edited value differs from the before-edit one.
     */
    private final CARModifiedFields carModifiedFields = new CARModifiedFields();

    /** The deal the row belongs to. */
    public abstract Deal getDeal();

    public abstract Object getValueAt(Object data, int columnIndex);

    public abstract void setValueAt(Object value, Object data, int columnIndex);

    public long getCoreId() {
        return coreId;
    }

    public void setCoreId(long coreId) {
        this.coreId = coreId;
    }

    /** The column's value before the edit, or null. */
    public String getOriginalValueAt(int columnIndex) {
        return originalValues.get(columnIndex);
    }

    public void setOriginalValueAt(String value, int columnIndex) {
        originalValues.put(columnIndex, value);
    }

    /** Records the user-defined field values as the values before the edit. */
    public void populateOriginalUdfValues(UdfArray udfs) {
        // With 30 columns, for example, UDF 0 is stored at 30 and UDF 2 at 32, so UDF places never
        // collide with ordinary columns; a null array records nothing.
        int columnsLength = CARTableModel.ColumnName.values().length;
        for (int i = 0; udfs != null && i < udfs.getArraySize(); i++) {
            setOriginalValueAt(udfs.get(i), columnsLength + i);
        }
    }

    public CARModifiedFields getCarModifiedFields() {
        return carModifiedFields;
    }

    /** Marks the column changed when the value differs from the one before the edit, else unmarks it. */
    public void setModifiedFieldsMap(String cellEditorValue, int modelIndex) {
        // A column with no recorded value has null there, so any edit marks it, and editing back
        // to the original clears the mark; cellEditorValue must not be null.
        if (cellEditorValue.equals(getOriginalValueAt(modelIndex))) {
            carModifiedFields.getModifiedFields().remove(modelIndex);
        } else {
            carModifiedFields.getModifiedFields().add(modelIndex);
        }
    }

    /** Takes the order's MiFID fields. */
    public void setMifidFields(BaseOrder order) {
        // Null order fields become "" through the setters.
        setVenue(order.getRegVenue());
        setNonPriceFormingTrade(order.getNonPriceFormingTrade());
        setSecFinTrans(order.getSecFinTrans());
        setTradeCapacity(order.getTradeCapacity());
    }

    /** Writes the row's IDM, and its MiFID fields when MiFID is on, into the order or allocation. */
    public void setMifidFields(IMifidParameter mifidParameter) {
        // The switch is read at each call, so its current value decides whether the four MiFID
        // fields are written.
        if (QtRefPrefDataUtils.isGlobalMIFIDEnabled()) {
            mifidParameter.setVenue(getVenue());
            mifidParameter.setNonPriceFormingTrade(getNonPriceFormingTrade());
            mifidParameter.setSecFinTrans(getSecFinTrans());
            mifidParameter.setTradeCapacity(getTradeCapacity());
        }
        mifidParameter.setIdmName(getIDMName());
    }

    /** Takes the MiFID column values of the row. */
    public void setMifidColumns(RowData row) {
        // Only the four MiFID columns are copied; the IDM name and LEIs stay as they were.
        setVenue(row.getVenue());
        setNonPriceFormingTrade(row.getNonPriceFormingTrade());
        setSecFinTrans(row.getSecFinTrans());
        setTradeCapacity(row.getTradeCapacity());
    }

    public void setGuiBlotterUDF(GuiBlotterUDF[] guiBlotterUDFs) {
        this.guiBlotterUDFs = guiBlotterUDFs;
        // The values array is made once, on the first non-null definitions and sized to them;
        // later calls keep it even if the count changes, and get and set then treat places past
        // its end as empty or ignore them.
        if (arrayOfUDFs == null && guiBlotterUDFs != null) {
            arrayOfUDFs = new UdfArray(guiBlotterUDFs.length);
        }
    }

    /** The user-defined fields that setGuiBlotterUDF set, or null. */
    public GuiBlotterUDF[] getGuiBlotterUDs() {
        return guiBlotterUDFs;
    }

    public UdfArray getArrayOfUDFs() {
        return arrayOfUDFs;
    }

    /** Takes a copy of the values. */
    public void setArrayOfUDFs(UdfArray arrayOfUDFs) {
        // Because of the copy, later changes to the caller's array don't reach this row, and this
        // row's changes don't reach the caller's array.
        this.arrayOfUDFs = arrayOfUDFs == null ? null : arrayOfUDFs.copy();
    }

    /** The value of the user-defined field, or null when the row has none. */
    public String getUdfValue(int index) {
        // Null while no definitions or array have been set; a place past the end gives "".
        return arrayOfUDFs == null ? null : arrayOfUDFs.get(index);
    }

    public void setUdfValue(int index, String value) {
        // Ignored while the row has no array.
        if (arrayOfUDFs != null) {
            arrayOfUDFs.set(index, value);
        }
    }

    private static String text(String value) {
        // Keeps every string field non-null, so comparisons and display need no null checks.
        return value == null ? "" : value;
    }

    public String getValueDateAsString() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = text(valueDate);
    }

    public String getAccountAsString() {
        return accountAsString;
    }

    public void setAccountAsString(String accountAsString) {
        this.accountAsString = text(accountAsString);
    }

    public String getNdfFixDate() {
        return ndfFixDate;
    }

    public void setNdfFixDate(String ndfFixDate) {
        this.ndfFixDate = text(ndfFixDate);
    }

    public String getNdfSettlCcy() {
        return ndfSettlCcy;
    }

    public void setNdfSettlCcy(String ndfSettlCcy) {
        this.ndfSettlCcy = text(ndfSettlCcy);
    }

    public String getMt304() {
        return mt304;
    }

    public void setMt304(String mt304) {
        this.mt304 = text(mt304);
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = text(sourceId);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = text(remarks);
    }

    public String getCustomerLei() {
        return customerLei;
    }

    public void setCustomerLei(String customerLei) {
        this.customerLei = text(customerLei);
    }

    public String getProviderLei() {
        return providerLei;
    }

    public void setProviderLei(String providerLei) {
        this.providerLei = text(providerLei);
    }

    public String getAccountLei() {
        return accountLei;
    }

    public void setAccountLei(String accountLei) {
        this.accountLei = text(accountLei);
    }

    public String getPbLei() {
        return pbLei;
    }

    public void setPbLei(String pbLei) {
        this.pbLei = text(pbLei);
    }

    public String getPbAccountLei() {
        return pbAccountLei;
    }

    public void setPbAccountLei(String pbAccountLei) {
        this.pbAccountLei = text(pbAccountLei);
    }

    public String getProviderBranchLei() {
        return providerBranchLei;
    }

    public void setProviderBranchLei(String providerBranchLei) {
        this.providerBranchLei = text(providerBranchLei);
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = text(venue);
    }

    /** "Y", "N" or "". */
    public String getNonPriceFormingTrade() {
        return nonPriceFormingTrade;
    }

    public void setNonPriceFormingTrade(String nonPriceFormingTrade) {
        this.nonPriceFormingTrade = text(nonPriceFormingTrade);
    }

    public String getSecFinTrans() {
        return secFinTrans;
    }

    public void setSecFinTrans(String secFinTrans) {
        this.secFinTrans = text(secFinTrans);
    }

    public String getTradeCapacity() {
        return tradeCapacity;
    }

    public void setTradeCapacity(String tradeCapacity) {
        this.tradeCapacity = text(tradeCapacity);
    }

    public String getIDMName() {
        return idmName;
    }

    public void setIDMName(String idmName) {
        this.idmName = text(idmName);
    }
}
