/*
 * Turns a list of blotter orders into flat table rows. Each order gets a SummaryData row, then a
 * ValueDateData row for each leg, then a DetailData row for each requirement of that leg. How deep
 * each order goes is set by a view code: 10 for summary only, 12 to add legs, or 11 to add legs
 * and details. The code comes from a global setting, or from a per-order override kept in three
 * sets keyed by the order's id key. Changing the global view clears every override.
 */
package com.mibevo.gui.quickoms.client.ui.components.table;

import com.mibevo.gui.component.data.Ccy;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.data.BlotterLegOrder;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterOrderLeg;
import com.mibevo.gui.quickoms.data.BlotterRequirement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The <code>DealtCurrencyViewBuilder</code> class builds 
 *  the rows for the Normal Dealt Currency Tab Table.
 * 
 */
public class DealtCurrencyViewBuilder
{
    private static final Logger logger = Logger.getLogger(DealtCurrencyViewBuilder.class.getName());

    // View for all orders (10: summary, 11: details, 12: value date legs)
    private int currentBlotterView = 11;

    // Custom views for each of the row
    private final Set<String> summaryViewOrders = new HashSet<String>();
    /**
     * The set*ViewForTheOrders methods keep each order id key in at most one of these three sets.
     */
    private final Set<String> valueDateViewOrders = new HashSet<String>();
    private final Set<String> detailViewOrders = new HashSet<String>();

    /**
     * Sets the new global view and drops all per-order overrides, so every order then follows
     * newView.
     */
    public final void setCurrentViewState(int newView)
    {
        currentBlotterView = newView;
        summaryViewOrders.clear();
        valueDateViewOrders.clear();
        detailViewOrders.clear();
    }

    /**
     * Passes true, so only the global view decides depth and any per-order overrides are ignored.
     */
    public final ArrayList<RowData> buildAllOrdersDealtAmountView(List<BlotterOrder> dealtAmountBlotterOrderList)
    {
        return buildDealtAmountView(currentBlotterView, dealtAmountBlotterOrderList, true);
    }

    /**
     * Records the requested view for the order behind each selected row, using its anchor's id
     * key, then rebuilds every order with the overrides applied. Any view code other than 10, 11
     * or 12 throws a RuntimeException, and overrides already recorded for earlier rows in the loop
     * stay in place.
     */
    public final ArrayList<RowData> resetSelectedOrdersToSubView(List<BlotterOrder> dealtAmountBlotterOrderList, List<RowData> selectedRows,
            int requestedView)
    {
        for (RowData rowData : selectedRows)
        {
            switch (requestedView)
            {
                case 10:
                    setSummaryViewForTheOrders(rowData.getAnchor().getIdKey());
                    break;
                case 11:
                    setDetailViewForTheOrders(rowData.getAnchor().getIdKey());
                    break;
                case 12:
                    setLegViewForTheOrders(rowData.getAnchor().getIdKey());
                    break;
                default:
                    throw new RuntimeException("InvalidView: " + requestedView);
            }
        }

        return buildDealtAmountView(currentBlotterView, dealtAmountBlotterOrderList, false);
    }

    /**
     * The currentBlotterView parameter hides the field of the same name; both callers pass the
     * field.
     */
    private final ArrayList<RowData> buildDealtAmountView(int currentBlotterView, List<BlotterOrder> dealtAmountBlotterOrderList,
            boolean buildingAllOrdersView)
    {
        boolean shallow = false;
        ArrayList<RowData> rowDataList = new ArrayList<RowData>();

        for (BlotterOrder blotterOrder : dealtAmountBlotterOrderList)
        {
            // Every element must be a BlotterLegOrder, or this cast throws ClassCastException.
            BlotterLegOrder blotterLegOrder = (BlotterLegOrder) blotterOrder;

            String orderIdKey = blotterLegOrder.getIdKey();
            Ccy legOrderDealtCcy = blotterLegOrder.getLegOrderDealtCcy();

            SummaryData summaryData = UIDataBuilder.buildSummaryData(blotterLegOrder, shallow);
            summaryData.populateFromBlotterLegOrder(blotterLegOrder);

            rowDataList.add(summaryData);
            // The state starts at 10, then becomes 12 and then 11 as deeper rows are added. Its
            // final value therefore records the deepest level built for this order.
            summaryData.setCurrentState(10);

            // If the current view is summary... no need to see others
            if (buildingAllOrdersView ? (currentBlotterView == 10) :
                    (isCustomSummaryView(orderIdKey) || (!isOtherThanSummaryCustomView(orderIdKey) && (currentBlotterView == 10))))
            {
                continue;
            }

            List<BlotterOrderLeg> blotterOrderValueDateLegs = blotterLegOrder.getBlotterOrderLegs();

            for (BlotterOrderLeg valueDateLeg : blotterOrderValueDateLegs)
            {
                List<BlotterRequirement> legRequirements = valueDateLeg.getRequirements();
                ValueDateData valueDateRow = new ValueDateData(blotterLegOrder, legRequirements);
                valueDateRow.setEmpty(false);
                valueDateRow.setAnchor(summaryData);
                valueDateRow.setCurrentState(11);
                valueDateRow.populate();
                // The row's ID is taken from the first requirement, so a leg with no requirements
                // throws IndexOutOfBoundsException here.
                valueDateRow.setId(legRequirements.get(0).getIdKey());
                valueDateRow.setDealtCcy(legOrderDealtCcy.getCcy());
                valueDateRow.setAmount(valueDateLeg.getLegAmount().toString());
                valueDateRow.setBuySell(valueDateLeg.getLegBuySell());

                rowDataList.add(valueDateRow);

                summaryData.setCurrentState(12);

                // Can only display details view if the original view is NOT legs view
                if (buildingAllOrdersView ? (currentBlotterView == 12) : 
                       (isCustomLegView(orderIdKey) || 
                               (!isCustomDetailView(orderIdKey) && 
                                (currentBlotterView == 12))))
                {
                    continue;
                }

                summaryData.setCurrentState(11);
                // Adds one detail row for each requirement, anchored to the order's summary. The
                // amount is the toString form of the requirement's BigDecimal.
                for (BlotterRequirement blotterRequirement : legRequirements)
                {
                    DetailData detailData = new DetailData(blotterRequirement);
                    detailData.setEmpty(false);
                    detailData.setDealtCcy(legOrderDealtCcy.getCcy());
                    detailData.setAnchor(summaryData);
                    detailData.setCurrentState(11);
                    detailData.setAmount(blotterRequirement.getAmountAsBigDecimal().toString());
                    rowDataList.add(detailData);
                }
            }
        }
        return rowDataList;
    }

    /**
     * Adding the key to one set removes it from the other two, so each order has at most one
     * override.
     */
    private final void setSummaryViewForTheOrders(String orderIdKey)
    {
        summaryViewOrders.add(orderIdKey);
        detailViewOrders.remove(orderIdKey);
        valueDateViewOrders.remove(orderIdKey);
    }

    private final void setLegViewForTheOrders(String orderIdKey)
    {
        valueDateViewOrders.add(orderIdKey);
        summaryViewOrders.remove(orderIdKey);
        detailViewOrders.remove(orderIdKey);
    }

    private final void setDetailViewForTheOrders(String orderIdKey)
    {
        detailViewOrders.add(orderIdKey);
        summaryViewOrders.remove(orderIdKey);
        valueDateViewOrders.remove(orderIdKey);
    }

    /**
     * True when the order has a leg or detail override. This lets that override beat a global
     * summary view.
     */
    private final boolean isOtherThanSummaryCustomView(String orderIdKey)
    {
        return (valueDateViewOrders.contains(orderIdKey) || detailViewOrders.contains(orderIdKey));
    }

    private final boolean isCustomSummaryView(String orderIdKey)
    {
        return summaryViewOrders.contains(orderIdKey);
    }

    private final boolean isCustomLegView(String orderIdKey)
    {
        return valueDateViewOrders.contains(orderIdKey);
    }

    private final boolean isCustomDetailView(String orderIdKey)
    {
        return detailViewOrders.contains(orderIdKey);
    }
}
