package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetRowData;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

/**
 * What the exports and prints of the blotters and the CT RFQ / CT FIX tabs hold: the columns of
 * each view and the text of a row's column.
 */
public final class ExportDataBuilder {

    private ExportDataBuilder() {
    }

    /** The exported columns of a CT RFQ view (10 to 14). */
    public static String[] getBlotterColumnTokens(int view) {
        switch (view) {
        case 11:
            return TableConst.defaultTokensExportXccyNetCcyPair;
        case 12:
            return TableConst.defaultTokensExportXccyNetCcy;
        case 13:
            return TableConst.defaultTokensExportXccyNetAcc;
        case 14:
            return TableConst.defaultTokensExportXccyNetDealtAmount;
        default:
            return TableConst.defaultTokensExportXccyNetDetails;
        }
    }

    /** The exported columns of a CT FIX view, with the fixing columns while the fixing validation tools are on. */
    public static String[] getCtFixExportBlotterColumnTokens(int view) {
        boolean tolerance = RefPrefDataUtils.isDisplayFixingValidationToolsSelected();
        switch (view) {
        case 10:
            return tolerance ? TableConst.ctFixExportDetailsColumnTokensWithTolerance : TableConst.ctFixExportDetailsColumnTokensNoTolerance;
        case 11:
            return tolerance ? TableConst.ctFixExportCcyPairColumnTokensWithTolerance : TableConst.defaultTokensExportXccyNetCcyPair;
        default:
            return getBlotterColumnTokens(view);
        }
    }

    /** The text of the row in the column of that id. */
    public static Object getValueAt(RowData rowData, int modelIndex) {
        IRequirement requirement = rowData.getCObject() instanceof IRequirement ? (IRequirement) rowData.getCObject()
                : rowData instanceof ValueDateData ? ((ValueDateData) rowData).getRequirement() : null;
        switch (modelIndex) {
        case TableConst.VIEW:
        case TableConst.BATCH_ID:
        case TableConst.EMPTY:
            return "";
        case TableConst.STATUS:
            return rowData instanceof SummaryData ? rowData.getStatus() : "";
        case TableConst.AMOUNT:
        case TableConst.AMOUNT_IN_DEALT_CCY:
            return rowData.getAmountAsStringForUI();
        case TableConst.AMOUNT_LOCAL:
            return rowData.getLocalAmountAsStringForUI();
        case TableConst.CONTRA_CCY:
            return rowData instanceof XccyNetRowData ? ((XccyNetRowData) rowData).getContraCcyAsString() : "";
        case TableConst.FIXING_RATE:
            return requirement == null ? "" : requirement.getFixingReferenceRate();
        case TableConst.FIXING_DIFF_INDICATOR:
            return requirement != null && requirement.hasSpotDifference() ? "!" : "";
        case TableConst.FIXING_DIFF:
            return requirement == null ? "" : requirement.getFixingSpotDiff();
        default:
            return BlotterTableModel.valueOf(rowData, modelIndex);
        }
    }
}
