/*
 * Keeps the orders given by setOrders as originals. Each refresh nets them through XccyNetUtils
 * into actual orders, hands those to the one batch order, links their requirements to the batch's
 * provider, and rebuilds the rows for the current view. The closed orders, the last comparator and
 * the view details are the state that survives each rebuild. Every setter that changes them calls
 * refresh, so the whole row list is rebuilt and the table is told that all data changed. The table
 * reads rows only through getElementAt and getValueAt.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RFQStateChangeListener;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.XccyNetDetailsColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColorProvider;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ExportDataBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetGlobalCommadsPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetRequirement;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetRowData;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetViewDetails;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.quickoms.data.XccyBatchOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.TableModelListener;

/**
 * The rows of a CT RFQ tab, and of a CT FIX tab as XccyFixingTableModel: the tab's orders as
 * netted (the actual orders), rebuilt as the server changes them, in one of the views of
 * XccyNetViewDetails. Its batch order carries the tab's RFQ life-cycle state, which the command
 * strip follows. A column's model index is its TableConst id.
 */
public class XccyNettingTableModel extends BlotterTableModel {

    /**
     * Kept exactly as given, so each refresh nets again from the server's copy rather than from an
     * earlier netted result.
     */
    private final List<BlotterOrder> originalOrders = new ArrayList<BlotterOrder>();
    /**
     * The one batch of this model: it holds the actual orders and the RFQ life-cycle state, and
     * every netted row built below points at it through setCObject.
     */
    private final XccyBatchOrder xccyBatchOrder = new XccyBatchOrder(RefPrefDataUtils.getSuperUserEntity());
    /**
     * Id keys of orders whose requirement rows are hidden. Because the set is keyed by id rather
     * than by row, it survives every rebuild.
     */
    private final Set<String> closedOrders = new HashSet<String>();
    /**
     * Ignores the column: a row's whole background follows its order and row kind, as background
     * decides.
     */
    private final ColorProvider colorProvider = (row, column) -> background((RowData) getElementAt(row));
    private List<BlotterOrder> actualOrders = new ArrayList<BlotterOrder>();
    private List<RowData> rows = new ArrayList<RowData>();
    private XccyNetViewDetails viewDetails = XccyNetViewDetails.valueOf(
            (String) RefPrefDataUtils.getDefaultPreference(RefPrefDataUtils.getUserPreferences(), "setup.defaults.xccyNetView", ""));
    private RFQStateChangeListener rfqStateChangeListener;
    private XccyNetGlobalCommadsPanel xccyNetGlobalCommadsPanel;
    /**
     * Null until a column is sorted, leaving rows in the order the view builder made them.
     */
    private Comparator comparator;
    private XccyNettingTable table;

    public XccyNettingTableModel() {
        super(XccyNetDetailsColumnRepository.getInstance());
    }

    /** Takes the orders of the tab; actual orders are netted copies of them. */
    public void setOrders(List<BlotterOrder> orders) {
        originalOrders.clear();
        originalOrders.addAll(orders);
        refresh();
    }

    public List<BlotterOrder> getOriginalOrders() {
        return originalOrders;
    }

    public List<BlotterOrder> getActualOrders() {
        return actualOrders;
    }

    protected void setActualOrders(List<BlotterOrder> orders) {
        // The order of steps matters: the batch and the requirements are updated before buildRows,
        // which reads the requirements' amounts and rates.
        actualOrders = orders;
        xccyBatchOrder.setOrders(orders);
        XccyNetUtils.updateRequirements(orders, 0, viewDetails.getLocalCcy());
        for (BlotterOrder order : orders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                ((XccyNetRequirement) requirement).setProvider(xccyBatchOrder.getXccyNetCapableProvider());
            }
        }
        rows = buildRows();
        // The last comparator is reapplied after every rebuild, so a sort lasts across server
        // updates, toggles and re-netting.
        if (comparator != null) {
            rows.sort(comparator);
        }
        // All rows are replaced, so the table is told the whole data changed rather than single
        // rows.
        fireTableDataChanged();
    }

    /** Nets the orders again as the server last sent them. */
    @Override
    public void refresh() {
        setActualOrders(XccyNetUtils.getOrdersForXccyNetting(originalOrders));
    }

    /** The tab is closed: its rows no longer follow the orders. */
    public void dispose() {
        OMSRealTimeManager.getInstance().removeChangeListener(this);
    }

    /**
     * Picks the builder by the view number. Views 11 to 14 have their own builders, and any other
     * value falls back to one row per order.
     */
    private List<RowData> buildRows() {
        switch (viewDetails.getView()) {
        case 11:
            return pairRows();
        case 12:
            return ccyRows(false);
        case 13:
            return ccyRows(true);
        case 14:
            return dealtRows();
        default:
            return orderRows();
        }
    }

    /** Each order's row, then its requirements' unless the user closed it. */
    private List<RowData> orderRows() {
        List<RowData> result = new ArrayList<RowData>();
        for (BlotterOrder order : actualOrders) {
            // The first list from UIDataBuilder starts with the order's summary row, followed by
            // its requirement rows.
            ArrayList<RowData> orderRows = new UIDataBuilder().getRowData(order, false).get(0);
            SummaryData summary = (SummaryData) orderRows.get(0);
            summary.setAnchor(summary);
            boolean closed = closedOrders.contains(order.getIdKey());
            // State 10 marks a closed order and 11 an open one. The button renderer draws an east
            // arrow for 10 and a south arrow otherwise.
            summary.setCurrentState(closed ? 10 : 11);
            // A closed order keeps only its summary row.
            result.addAll(closed ? orderRows.subList(0, 1) : orderRows);
        }
        return result;
    }

    /** The net of each pair by value date, in the base or the terms currency, at the quoted or indicative rates. */
    private List<RowData> pairRows() {
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        // Keys are "pair|yyyyMMdd" in a TreeMap, so rows come out by pair name and then by date.
        // The date pattern makes string order match calendar order.
        Map<String, List<IRequirement>> groups = new TreeMap<String, List<IRequirement>>();
        for (BlotterOrder order : actualOrders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                groups.computeIfAbsent(requirement.getCcyPairInstance().getCcyPair() + "|" + date.format(requirement.getDate()),
                        k -> new ArrayList<IRequirement>()).add(requirement);
            }
        }
        List<RowData> result = new ArrayList<RowData>();
        for (List<IRequirement> group : groups.values()) {
            ValueDateData row = new ValueDateData(xccyBatchOrder, group);
            row.populate();
            // The group's net and rates are read from the row's first requirement after populate.
            BlotterRequirement first = row.getRequirement();
            // With the TERM extension the net is shown in the terms currency, otherwise in the
            // base currency.
            int dealt = viewDetails.getViewExt() == XccyNetViewDetails.TERM ? first.getTermsCCY() : first.getBaseCCY();
            BigDecimal amount = dealt == first.getBaseCCY() ? row.getAmountAsBigDecimal() : new BigDecimal(row.getContraAmount());
            // Buying the base means selling the terms, so the side flips when the net is shown in
            // the terms currency.
            if (dealt != first.getBaseCCY()) {
                row.setBuySell("B".equals(row.getBuySell()) ? "S" : "B");
            }
            row.setDealtCcy(dealt);
            row.setAmount(GuiUtils.getAmountAsStringForUI(amount, dealt));
            // Rates are overwritten only when the first requirement has a non-zero spot rate.
            // Otherwise the row keeps what populate set.
            if (first.getSpotRate().signum() != 0) {
                row.setSpotRate(first.getSpotRate().toPlainString());
                row.setFwdPts(first.getFwdPoints().toPlainString());
                row.setAllIn(first.getAllInRate().toPlainString());
            }
            result.add(row);
        }
        return result;
    }

    /**
     * The net of each currency (of each account) by value date: a requirement buys its base
     * amount and sells its terms amount, or the other way; with its amount in the local currency
     * at the rate of a pair of the two.
     */
    private List<RowData> ccyRows(boolean byAccount) {
        int local = viewDetails.getLocalCcy();
        Map<String, BigDecimal> toLocal = new HashMap<String, BigDecimal>();
        Map<String, BigDecimal> nets = new TreeMap<String, BigDecimal>();
        Map<String, IRequirement> samples = new HashMap<String, IRequirement>();
        for (BlotterOrder order : actualOrders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                // Each requirement adds +base to its base currency and −terms to its terms
                // currency, both times the sign of the view's side. For example, buying 1,000,000
                // base at 1.1 adds +1,000,000 to the base key and −1,100,000 to the terms key.
                BigDecimal rate = requirement.getAllInRate();
                BigDecimal base = XccyNetUtils.getAmountForXccyNetting(requirement, rate, requirement.isDealtCcyBaseCcy());
                // When the base is dealt, the terms amount is base × rate; otherwise the
                // requirement's own amount is the terms amount.
                BigDecimal terms = requirement.isDealtCcyBaseCcy() ? base.multiply(rate) : requirement.getAmountAsBigDecimal();
                BigDecimal sign = BigDecimal.valueOf(requirement.isViewBuying() ? 1 : -1);
                String account = byAccount ? requirement.getAccount() : "";
                String date = new SimpleDateFormat("yyyyMMdd").format(requirement.getDate());
                for (int ccy : new int[] {requirement.getBaseCCY(), requirement.getTermsCCY()}) {
                    // Keys are "account|currency|yyyyMMdd" in a TreeMap, so each account's entries
                    // are consecutive, which the account rows below rely on. With no account the
                    // key starts with "|", and split still puts the currency at index 1.
                    String key = account + "|" + Ccys8bit.ccyToString(ccy) + "|" + date;
                    nets.merge(key, (ccy == requirement.getBaseCCY() ? base : terms.negate()).multiply(sign), BigDecimal::add);
                    samples.putIfAbsent(key, requirement);
                }
                // Rates to the local currency by currency and date: the local currency itself is
                // 1, a base quoted in local terms is the rate, and a terms currency against a
                // local base is 1/rate at 16 digits. For example, 1/150 gives
                // 0.006666666666666667. A later requirement with the same currency and date
                // overwrites the earlier rate.
                toLocal.put(local + "|" + date, BigDecimal.ONE);
                if (rate.signum() != 0 && requirement.getTermsCCY() == local) {
                    toLocal.put(requirement.getBaseCCY() + "|" + date, rate);
                } else if (rate.signum() != 0 && requirement.getBaseCCY() == local) {
                    toLocal.put(requirement.getTermsCCY() + "|" + date, BigDecimal.ONE.divide(rate, MathContext.DECIMAL64));
                }
            }
        }
        List<RowData> result = new ArrayList<RowData>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal accountTotal = BigDecimal.ZERO;
        XccyNetRowData accountRow = null;
        for (Map.Entry<String, BigDecimal> net : nets.entrySet()) {
            // The first requirement met for a key supplies the row's value date and account.
            IRequirement requirement = samples.get(net.getKey());
            int ccy = Ccys8bit.stringToCcy(net.getKey().split("\\|")[1]);
            BigDecimal rate = toLocal.get(ccy + "|" + net.getKey().split("\\|")[2]);
            // A new account row starts whenever the account changes. It is added before that
            // account's currency rows and its running total restarts at zero.
            if (byAccount && (accountRow == null || !accountRow.getAccount().equals(requirement.getAccount()))) {
                accountTotal = BigDecimal.ZERO;
                accountRow = new XccyNetRowData(true);
                accountRow.setCObject(xccyBatchOrder);
                accountRow.setAccount(new Account(requirement.getAccount(), false));
                result.add(accountRow);
            }
            XccyNetRowData row = new XccyNetRowData(false);
            row.setCObject(xccyBatchOrder);
            row.setValueDate(requirement.getValueDate());
            row.setBuySell(net.getValue().signum() >= 0 ? "B" : "S");
            row.setDealtCcy(ccy);
            row.setAmount(GuiUtils.getAmountAsStringForUI(net.getValue().abs(), ccy));
            // A currency with no pair against the local currency on that date has no rate. Its row
            // then shows no local amount and is left out of both totals.
            if (rate != null) {
                BigDecimal localAmount = net.getValue().multiply(rate);
                row.setLocalAmount(GuiUtils.getAmountAsStringForUI(localAmount.abs(), local));
                total = total.add(localAmount);
                accountTotal = accountTotal.add(localAmount);
            }
            // The account row is rewritten after each currency row, so it ends with the sum for
            // its own account.
            if (accountRow != null) {
                accountRow.setBuySell(accountTotal.signum() >= 0 ? "B" : "S");
                accountRow.setLocalAmount(GuiUtils.getAmountAsStringForUI(accountTotal.abs(), local));
            }
            result.add(row);
        }
        xccyBatchOrder.setAccSummaryView(byAccount);
        String totalText = GuiUtils.getAmountAsStringForUI(total.abs(), local);
        // The minus sign is added only if the total is negative and its formatted text has a digit
        // other than 0. A negative total that rounds to "0.00" therefore shows no sign.
        xccyBatchOrder.setSummaryLocalAmount((total.signum() < 0 && !totalText.matches("[0.,]*") ? "-" : "") + totalText);
        return result;
    }

    /** The net dealt in each currency against each contra currency, by value date. */
    private List<RowData> dealtRows() {
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        Map<String, BigDecimal> nets = new TreeMap<String, BigDecimal>();
        Map<String, IRequirement> samples = new HashMap<String, IRequirement>();
        for (BlotterOrder order : actualOrders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                // Keys are "dealt|contra|yyyyMMdd". Buys add the amount in the dealt currency and
                // sells subtract it, and a net of zero shows as "B".
                String key = Ccys8bit.ccyToString(requirement.getDealtCcy()) + "|" + contra(requirement) + "|" + date.format(requirement.getDate());
                nets.merge(key, requirement.isBuying() ? requirement.getAmountAsBigDecimal() : requirement.getAmountAsBigDecimal().negate(),
                        BigDecimal::add);
                samples.putIfAbsent(key, requirement);
            }
        }
        List<RowData> result = new ArrayList<RowData>();
        for (Map.Entry<String, BigDecimal> net : nets.entrySet()) {
            IRequirement requirement = samples.get(net.getKey());
            XccyNetRowData row = new XccyNetRowData(false);
            row.setCObject(xccyBatchOrder);
            row.setValueDate(requirement.getValueDate());
            row.setBuySell(net.getValue().signum() >= 0 ? "B" : "S");
            row.setDealtCcy(requirement.getDealtCcy());
            row.setContraCcy(contra(requirement));
            row.setAmount(GuiUtils.getAmountAsStringForUI(net.getValue().abs(), requirement.getDealtCcy()));
            result.add(row);
        }
        return result;
    }

    private static String contra(IRequirement requirement) {
        // The pair's currency other than the dealt one.
        return Ccys8bit.ccyToString(requirement.isDealtCcyBaseCcy() ? requirement.getTermsCCY() : requirement.getBaseCCY());
    }

    private static Color background(RowData rowData) {
        // Done orders come first, then trading ones. Rows with no order are coloured by whether
        // they are summary rows.
        BlotterOrder order = rowData.getIOrder();
        if (order != null && order.getStatus().isDone()) {
            return TableConst.DONE_STATUS_BACKGROUND;
        }
        if (order != null && order.isTrading()) {
            return TableConst.EXCECUTING_STATUS_BACKGROUND;
        }
        return rowData.isSummaryData() ? TableConst.XCCY_VALUE_DATE_BACKGROUND1 : Color.WHITE;
    }

    public XccyNetViewDetails getViewDetails() {
        return viewDetails;
    }

    /** Shows the view, unsorted. */
    public void setViewDetails(XccyNetViewDetails viewDetails) {
        this.viewDetails = viewDetails;
        // A sort from the previous view is dropped, and the new view is built in its own order.
        comparator = null;
        refresh();
    }

    @Override
    public void setView(int view) {
        // Only the view number changes; the extension and local currency are kept.
        setViewDetails(new XccyNetViewDetails(view, viewDetails.getViewExt(), viewDetails.getLocalCcy()));
    }

    @Override
    public int getView() {
        return viewDetails.getView();
    }

    /** Shows or hides the requirements of the row's order. */
    @Override
    public void toggleView(RowData rowData) {
        // remove returns true for a closed order, which therefore opens. Otherwise the order's id
        // is added and the order closes. Other row kinds change nothing but still cause a rebuild.
        if (rowData instanceof SummaryData && !closedOrders.remove(((SummaryData) rowData).getIdKey())) {
            closedOrders.add(((SummaryData) rowData).getIdKey());
        }
        refresh();
    }

    /** Sorts the rows with the column's comparator from now on. */
    public void sort(Comparator comparator) {
        // Storing the comparator and calling refresh nets the orders again as well as sorting
        // them.
        this.comparator = comparator;
        refresh();
    }

    public void setTable(XccyNettingTable table) {
        this.table = table;
    }

    public XccyNettingTable getXccyNettingTable() {
        return table;
    }

    public XccyBatchOrder getXccyBatchOrder() {
        return xccyBatchOrder;
    }

    /** The batch moves to the RFQ life-cycle state; the command strip follows. */
    public void setRFQLifeCycleState(int state) {
        // The batch's state is set before the listener runs, so a listener that reads the batch
        // sees the new state.
        xccyBatchOrder.setRFQLifeCycleState(state);
        if (rfqStateChangeListener != null) {
            rfqStateChangeListener.onRFQStateChanged(state);
        }
    }

    public void setRFQStateChangeListener(RFQStateChangeListener listener) {
        rfqStateChangeListener = listener;
    }

    public void setXccyNetGlobalCommadsPanel(XccyNetGlobalCommadsPanel panel) {
        xccyNetGlobalCommadsPanel = panel;
    }

    public XccyNetGlobalCommadsPanel getXccyNetGlobalCommadsPanel() {
        return xccyNetGlobalCommadsPanel;
    }

    public void addBlotterTableListener(TableModelListener listener) {
        addTableModelListener(listener);
    }

    /** The summary rows of the actual orders. */
    public List<SummaryData> getActualSummaryDatas() {
        List<SummaryData> summaries = new ArrayList<SummaryData>();
        for (BlotterOrder order : actualOrders) {
            // Built afresh from each actual order on every call, so these rows ignore the closed
            // set and any sort.
            summaries.add(UIDataBuilder.buildSummaryData(order, false));
        }
        return summaries;
    }

    /** The rows as shown. */
    public List getBufferedRowData() {
        // The live list the table shows, unlike the copy from getAllElements. It is replaced on
        // each rebuild.
        return rows;
    }

    @Override
    public boolean isTableHeaderFixingDiffIndicatorHighlighted() {
        // Stops at the first requirement with a spot difference.
        for (BlotterOrder order : actualOrders) {
            for (IRequirement requirement : order.getRequirementsList()) {
                if (requirement.hasSpotDifference()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Object getElementAt(int row) {
        return rows.get(row);
    }

    @Override
    public List getAllElements() {
        return new ArrayList<RowData>(rows);
    }

    @Override
    public List getSummaryElements() {
        List<RowData> summaries = new ArrayList<RowData>();
        for (RowData row : rows) {
            if (row.isSummaryData()) {
                summaries.add(row);
            }
        }
        return summaries;
    }

    @Override
    public ColorProvider getColorProvider() {
        return colorProvider;
    }

    @Override
    public int getRowCount() {
        return rows == null ? 0 : rows.size();
    }

    /** Only the view button of an order's row. */
    @Override
    public boolean isCellEditable(int row, int column) {
        // JTable passes model column indexes, and a column's model index is its TableConst id.
        return column == TableConst.VIEW && rows.get(row) instanceof SummaryData;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The shown value of each cell comes from ExportDataBuilder, the same place exported data
        // comes from.
        return ExportDataBuilder.getValueAt(rows.get(row), column);
    }
}
