package com.mibevo.gui.quickoms.client.ui.xccynetting;

import com.google.gson.Gson;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetAmount;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetRequirement;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetViewDetails;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Helpers of cross-currency netting (CT RFQ / CT FIX): amounts of requirements in the pair's base
 * currency, their contra amounts, the netting tabs, views and local currencies.
 */
public final class XccyNetUtils {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    private static final Gson GSON = new Gson();

    private XccyNetUtils() {
    }

    /** The requirement's amount in the base currency, converted at the all-in rate when dealt in terms. */
    public static BigDecimal getAmountForXccyNetting(IRequirement requirement, BigDecimal allInRate, boolean dealtIsBase) {
        BigDecimal amount = requirement.getAmountAsBigDecimal();
        return dealtIsBase || allInRate.signum() == 0 ? amount : amount.divide(allInRate, MathContext.DECIMAL64);
    }

    /** Counts the requirement's contra (terms) amount into the row's netting amounts. */
    public static void calculateXccyNetAmount(IRequirement requirement, ValueDateData rowData, XccyNetAmount amount, boolean dealtIsBase) {
        BigDecimal allIn = requirement.getAllInRate();
        BigDecimal contra = dealtIsBase ? requirement.getAmountAsBigDecimal().multiply(allIn) : requirement.getAmountAsBigDecimal();
        amount.addContraAmount(contra, !requirement.isViewBuying());
    }

    /** The currency a netting row is dealt in: the pair's base. */
    public static int getDealtCcyForXccyNetting(IRequirement requirement) {
        return requirement.getBaseCCY();
    }

    public static BlendedQuote getBlendedQuote(IRequirement requirement) {
        return ((BlotterRequirement) requirement).getBlendedQuote();
    }

    /** The mid all-in rate of the quote, or zero. */
    public static BigDecimal getLocalReqIqAllIn(IRequirement requirement, ValueDateData rowData, BlendedQuote quote) {
        return quote == null ? BD_ZERO : new AverageIndicativeQuote(quote, requirement.getDate()).getAverageAllIn();
    }

    /** Shows the requirement's indicative rates on the row. */
    public static void setIQToTheRowData(ValueDateData rowData, IRequirement requirement) {
        BlendedQuote quote = getBlendedQuote(requirement);
        if (quote != null) {
            AverageIndicativeQuote mid = new AverageIndicativeQuote(quote, requirement.getDate());
            rowData.setSpotRate(mid.getAverageSpot().toPlainString());
            rowData.setFwdPts(mid.getAverageFwdPoints().toPlainString());
            rowData.setAllIn(mid.getAverageAllIn().toPlainString());
        }
    }

    public static void setIQToTheRowDataCurrPairSum(ValueDateData rowData, IRequirement requirement) {
        setIQToTheRowData(rowData, requirement);
    }

    /** Offers the titles in a list under the source, to move the selection to one of them. */
    public static void initPopup(Object source, List titles) {
        JPopupMenu popup = new JPopupMenu("Move To");
        for (Object title : titles) {
            JMenuItem item = popup.add(title.toString());
            if (source instanceof AbstractButton && ((AbstractButton) source).getAction() != null) {
                item.addActionListener(e -> ((AbstractButton) source).getAction()
                        .actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, title.toString())));
            }
        }
        if (source instanceof Component && ((Component) source).isShowing()) {
            popup.show((Component) source, 0, ((Component) source).getHeight());
        }
    }

    /** The titles of the open netting tabs of the kind ("XccyNetting": CT RFQ tabs, "XccyFixing": CT FIX tabs). */
    public static List<String> getXccyNetTabTitles(String kind) {
        List<String> titles = new ArrayList<String>();
        SingletonTabbedPane tabs = SingletonTabbedPane.getInstance();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTitleAt(i).startsWith("XccyFixing".equals(kind) ? "CT FIX" : "CT RFQ")) {
                titles.add(tabs.getTitleAt(i));
            }
        }
        return titles;
    }

    public static Vector getDefaultXccyNetViews() {
        return new Vector<String>(Arrays.asList("Actual Order Detail", "Currency Pair Summary", "Currency Summary", "Account Summary",
                "Dealt Summary"));
    }

    /** The currencies a netting summary may be shown in. */
    public static Vector getXccyNetLocalCurrencies() {
        return new Vector<String>(QtRefPrefDataUtils.getAvailableCurrenciesSet());
    }

    /** Copies of the orders for a CT RFQ or CT FIX tab, whose requirements are netted in their pairs' base currencies. */
    public static List<BlotterOrder> getOrdersForXccyNetting(List<BlotterOrder> orders) {
        List<BlotterOrder> copies = new ArrayList<BlotterOrder>();
        for (BlotterOrder order : orders) {
            BlotterOrder copy = GSON.fromJson(GSON.toJson(order), BlotterOrder.class);
            List<IRequirement> requirements = new ArrayList<IRequirement>();
            for (IRequirement requirement : order.getRequirementsList()) {
                requirements.add(XccyNetRequirement.copy((BlotterRequirement) requirement));
            }
            copy.setRequirementsList(requirements);
            copies.add(copy);
        }
        return copies;
    }

    /** Sets the state of the orders' requirements (4: shown with their indicative rates) and the local currency of netted ones. */
    public static void updateRequirements(List<BlotterOrder> orders, int state, int localCcy) {
        for (BlotterOrder order : orders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                ((BlotterRequirement) requirement).setCurrentState(state);
                if (requirement instanceof XccyNetRequirement) {
                    ((XccyNetRequirement) requirement).setLocalCcy(localCcy);
                }
            }
        }
    }

    public static XccyNetViewDetails getViewDetails(XccyNettingTableModel model) {
        return model.getViewDetails();
    }

    /** True for a netted row of requirements dealt in the terms currency, whose amount is their base equivalent. */
    public static boolean isAmountDifferentFromActual(RowData rowData) {
        if (!(rowData instanceof ValueDateData)) {
            return false;
        }
        for (Object requirement : ((ValueDateData) rowData).getValueDateRequirements()) {
            if (((IRequirement) requirement).isXccyNettingState() && !((IRequirement) requirement).isDealtCcyBaseCcy()) {
                return true;
            }
        }
        return false;
    }

    /** True for the columns of amounts and rates. */
    public static boolean isRightHorizontalAlignment(int modelIndex) {
        return Arrays.asList(10, 12, 13, 14, 52, 59, 72, 99, 101, 103, 109).contains(modelIndex);
    }
}
