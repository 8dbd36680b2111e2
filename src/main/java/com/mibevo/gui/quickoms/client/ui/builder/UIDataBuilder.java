package com.mibevo.gui.quickoms.client.ui.builder;

import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

import java.util.ArrayList;

/**
 * Builds the blotter rows of orders: a summary row, and a detail row per requirement.
 */
public class UIDataBuilder {

    /** The summary row of the order; a shallow row is not summed over the requirements. */
    public static SummaryData buildSummaryData(IOrder order, boolean shallow) {
        SummaryData summaryData = new SummaryData((BlotterOrder) order);
        if (!shallow) {
            summaryData.populate();
        }
        return summaryData;
    }

    /** The order's rows: one list of the summary row then the detail rows anchored to it. */
    public ArrayList<ArrayList<RowData>> getRowData(BlotterOrder order, boolean shallow) {
        ArrayList<RowData> rows = new ArrayList<RowData>();
        SummaryData summaryData = buildSummaryData(order, shallow);
        rows.add(summaryData);
        for (IRequirement requirement : order.getRequirementsList()) {
            DetailData detailData = new DetailData(requirement);
            detailData.setAnchor(summaryData);
            detailData.setCurrentState(11);
            rows.add(detailData);
        }
        ArrayList<ArrayList<RowData>> list = new ArrayList<ArrayList<RowData>>();
        list.add(rows);
        return list;
    }
}
