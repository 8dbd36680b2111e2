/*
 * Checks how FixingRateColumnComparator orders hand-built rows: a summary row per order anchored
 * to itself, a detail row anchored to a summary, and an empty row. The order helper builds one
 * order with one requirement whose spotDifference flag decides its rank, and the test sorts the
 * same list in both directions.
 */
package com.mibevo.gui.quickoms.client.ui.components.sort;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The fixing difference column sorts orders by whether their fixing differs from the spot, in the
 * direction it reports, keeping an order's rows together and empty rows first.
 */
public class FixingRateColumnComparatorTest {

    private static SummaryData order(String id, boolean difference) {
        Gson gson = new Gson();
        BlotterOrder order = gson.fromJson("{\"idKey\":\"" + id + "\"}", BlotterOrder.class);
        List<IRequirement> requirements = new ArrayList<IRequirement>();
        requirements.add(gson.fromJson("{\"idKey\":\"" + id + "-1\",\"ccyPair\":\"EUR.USD\",\"spotDifference\":" + difference + "}",
                BlotterRequirement.class));
        order.setRequirementsList(requirements);
        SummaryData summary = new SummaryData(order);
        // Anchoring the summary to itself lets it be ranked by the same anchor as its detail rows.
        summary.setAnchor(summary);
        return summary;
    }

    @Test
    public void sortsByTheFixingDifferenceInTheDirectionItReports() {
        FixingRateColumnComparator<RowData> comparator = new FixingRateColumnComparator<RowData>();
        SummaryData differs = order("Q1", true);
        SummaryData same = order("Q2", false);
        DetailData differsDetail = new DetailData();
        differsDetail.setAnchor(differs);
        DetailData empty = new DetailData();
        empty.setEmpty(true);

        comparator.setAscendingOrder(true);
        assertEquals(ISortable.ASCENDING, comparator.getDirection());
        List<RowData> rows = new ArrayList<RowData>(Arrays.asList(differs, differsDetail, empty, same));
        rows.sort(comparator);
        // Ascending puts the order without a difference before the one with it, and the empty row
        // stays first.
        assertEquals(Arrays.asList(empty, same, differs, differsDetail), rows);

        comparator.setAscendingOrder(false);
        assertEquals(ISortable.DESCENDING, comparator.getDirection());
        rows.sort(comparator);
        // Descending flips only the orders, and the empty row stays first; List.sort is stable, so
        // the summary and its detail, which compare equal, keep their input order.
        assertEquals(Arrays.asList(empty, differs, differsDetail, same), rows);
        assertEquals(0, comparator.compare(differs, differsDetail));
    }
}
