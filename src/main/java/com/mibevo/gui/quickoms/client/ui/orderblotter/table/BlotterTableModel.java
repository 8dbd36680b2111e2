/*
 * Holds the blotter's rows and answers the table about them. Registered with OMSRealTimeManager,
 * every change there runs refresh, which rebuilds the rows wholesale and reselects the same rows
 * by key. setView, toggleView and showDetails change the view or the opened orders and rebuild.
 * setTable, which BlotterTable's constructor calls, enables selection and editing handling. Cell
 * text comes from the static valueOf, and row colours from background through the ColorProvider.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.components.table.DealtCurrencyViewBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.data.BlotterLegOrder;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The rows of the requirements blotter, rebuilt from the OMSRealTimeManager's orders each time
 * they change: per order its summary row and, when the order is opened (view 11), a row per
 * requirement; or, in the dealt-currency views (10, 11, 12), the requirements by pair and dealt
 * currency. A column's model index is its TableConst id.
 */
public class BlotterTableModel extends AbstractOmsTableModel implements ChangeListener {

    /** The view of orders with their requirements. */
    public static final int ORDERS_VIEW = 0;

    /**
     * Indexed by TableConst id, with null where no column exists. Its size, IDM_NAME + 1, is the
     * model's column count, so every column index must lie in 0..IDM_NAME.
     */
    private final List<ColumnData> columns = new ArrayList<ColumnData>(Collections.nCopies(TableConst.IDM_NAME + 1, (ColumnData) null));
    /**
     * Holds the id keys of orders whose requirement rows are shown; it survives rebuilds and
     * changes only through toggleView and showDetails.
     */
    private final Set<String> openedOrders = new HashSet<String>();
    private final DealtCurrencyViewBuilder dealtCurrencyViewBuilder = new DealtCurrencyViewBuilder();
    private List<RowData> rows = new ArrayList<RowData>();
    /**
     * These are the grouped orders of the last dealt-currency rebuild, reused by toggleView
     * without regrouping.
     */
    private List<BlotterOrder> legOrders = new ArrayList<BlotterOrder>();
    private int view = ORDERS_VIEW;
    private BlotterTable table;
    private final ColorProvider colorProvider = (row, column) -> background(getRow(row));

    public BlotterTableModel(Map<String, ColumnData> columnRepository) {
        for (ColumnData column : columnRepository.values()) {
            // Two columns with the same index leave only whichever the map iterates last.
            columns.set(column.getColumnIndex(), column);
        }
        OMSRealTimeManager.getInstance().addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    /** Rebuilds the rows, keeping the selection of the same orders and the rows opened or closed. */
    public void refresh() {
        Set<String> selected = new HashSet<String>();
        if (table != null) {
            // The selection is saved by key, not index, because the rebuild may move rows.
            for (int row : table.getSelectedRows()) {
                selected.add(key(getRow(row)));
            }
            // The editor is cancelled because its row index may name another row after the
            // rebuild.
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
        }
        rows = view == ORDERS_VIEW ? buildOrderRows()
                : dealtCurrencyViewBuilder.resetSelectedOrdersToSubView(buildLegOrders(), Collections.<RowData>emptyList(), view);
        // A full data change makes JTable drop its selection, so the saved rows are selected again
        // one by one.
        fireTableDataChanged();
        for (int row = 0; table != null && row < rows.size(); row++) {
            if (selected.contains(key(getRow(row)))) {
                table.addRowSelectionInterval(row, row);
            }
        }
    }

    private static String key(RowData rowData) {
        // Class name plus id keeps a summary row and a detail row with the same id apart; for
        // example, a SummaryData with id A1 gives SummaryDataA1.
        return rowData.getClass().getSimpleName() + rowData.getId();
    }

    private List<RowData> buildOrderRows() {
        List<RowData> result = new ArrayList<RowData>();
        for (BlotterOrder order : OMSRealTimeManager.getInstance().getOrders()) {
            if (order.getRequirementsList().isEmpty()) {
                continue;
            }
            // The first row of UIDataBuilder's first list is taken as the order's summary row.
            ArrayList<RowData> orderRows = new UIDataBuilder().getRowData(order, false).get(0);
            boolean opened = openedOrders.contains(order.getIdKey());
            // 11 marks an opened order and 10 a closed one. A closed order adds only its summary
            // row.
            orderRows.get(0).setCurrentState(opened ? 11 : 10);
            result.addAll(opened ? orderRows : orderRows.subList(0, 1));
        }
        return result;
    }

    /** The requirements of the orders by pair and dealt currency, as orders with a leg per value date. */
    private List<BlotterOrder> buildLegOrders() {
        Map<String, List<IRequirement>> groups = new LinkedHashMap<String, List<IRequirement>>();
        String customer = null;
        for (BlotterOrder order : OMSRealTimeManager.getInstance().getOrders()) {
            // Overwritten per order, so every leg order gets the customer of the last order read.
            customer = order.getCustomer();
            for (IRequirement requirement : order.getRequirementsList()) {
                String key = requirement.getCcyPairInstance().getCcyPair() + " " + ((BlotterRequirement) requirement).getDealtCcyAsString();
                groups.computeIfAbsent(key, k -> new ArrayList<IRequirement>()).add(requirement);
            }
        }
        legOrders = new ArrayList<BlotterOrder>();
        for (Map.Entry<String, List<IRequirement>> group : groups.entrySet()) {
            // The group key serves as the name and, from its ninth character on, as the third
            // argument.
            legOrders.add(new BlotterLegOrder(group.getKey(), customer, group.getKey().substring(8), group.getValue()));
        }
        return legOrders;
    }

    /** Shows the orders (ORDERS_VIEW) or the dealt-currency view 10 (summary), 12 (value dates) or 11 (details). */
    public void setView(int view) {
        this.view = view;
        dealtCurrencyViewBuilder.setCurrentViewState(view);
        refresh();
    }

    public int getView() {
        return view;
    }

    /** Opens or closes the details of the row's order; a dealt-currency row opens to its value dates in view 12, else its details. */
    public void toggleView(RowData rowData) {
        // A detail row leads back to its summary row through its anchor.
        SummaryData summary = rowData.isSummaryData() ? (SummaryData) rowData : rowData.getAnchor();
        if (view != ORDERS_VIEW) {
            // A row not in state 10 closes to 10. A closed row opens to 12 in view 12 and to 11
            // otherwise; in view 10, for example, a closed group opens to 11.
            int next = summary.getCurrentState() != 10 ? 10 : view == 12 ? 12 : 11;
            summary.setAnchor(summary);
            // Rebuilt from the cached legOrders without refresh, so the selection is not restored
            // and editing is not cancelled here.
            rows = dealtCurrencyViewBuilder.resetSelectedOrdersToSubView(legOrders, Collections.<RowData>singletonList(summary), next);
            fireTableDataChanged();
            return;
        }
        // remove returns false for a closed order, which is then added, so each call flips the
        // order between opened and closed.
        if (!openedOrders.remove(summary.getIdKey())) {
            openedOrders.add(summary.getIdKey());
        }
        refresh();
    }

    /** Opens the details of the orders. */
    public void showDetails(List<String> orderIds) {
        openedOrders.addAll(orderIds);
        refresh();
    }

    private RowData getRow(int row) {
        return rows.get(row);
    }

    @Override
    public Object getElementAt(int row) {
        return rows.get(row);
    }

    public List getAllElements() {
        // Returns a copy, so a later rebuild does not change a list already handed out.
        return new ArrayList<RowData>(rows);
    }

    @Override
    public List getSummaryElements() {
        List<SummaryData> summaries = new ArrayList<SummaryData>();
        for (RowData row : rows) {
            if (row.isSummaryData()) {
                summaries.add((SummaryData) row);
            }
        }
        return summaries;
    }

    public List<ColumnData> getColumns() {
        return columns;
    }

    public void setTable(BlotterTable table) {
        this.table = table;
    }

    public BlotterTable getTable() {
        return table;
    }

    public boolean isTableHeaderFixingDiffIndicatorHighlighted() {
        return false;
    }

    @Override
    public ColorProvider getColorProvider() {
        return colorProvider;
    }

    /** The row's background by its order's status and lock. */
    private static Color background(RowData rowData) {
        BlotterOrder order = rowData.getIOrder();
        if (order == null || rowData.isEmpty()) {
            return Color.WHITE;
        }
        // Lock wins over status: GUI-locked rows, or rows locked by someone else, take the lock
        // colour even when done. The test reads guiLock or (locked and not by me).
        if (order.isGuiLock() || order.isLocked() && !order.isLockedByMe()) {
            return rowData.isSummaryData() ? TableConst.SUMMARY_DATA_LOCK_BACKGROUND : TableConst.DETAIL_DATA_LOCK_BACKGROUND;
        }
        GuiDealStatus status = order.getStatus();
        // After the lock check come done, denied, executing (trading, EXECUTING or partially
        // executed) and ready, in that order.
        if (status.isDone()) {
            return TableConst.DONE_STATUS_BACKGROUND;
        }
        if (status.isDenied()) {
            return TableConst.DENIED_STATUS_BACKGROUND;
        }
        if (order.isTrading() || status == GuiDealStatus.EXECUTING || status.isPartiallyExecuted()) {
            return TableConst.EXCECUTING_STATUS_BACKGROUND;
        }
        return status.isReady() ? TableConst.READY_STATUS_BACKGROUND : Color.WHITE;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column) == null ? "" : columns.get(column).getColumnTitle();
    }

    /**
     * The view column and the trading buttons of a summary row are editable (buttons); the other
     * columns with an editor while the order may be changed: not trading, done or closed.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        RowData rowData = getRow(row);
        BlotterOrder order = rowData.getIOrder();
        // In the dealt-currency views only the view column can edit, and no column edits on a row
        // without an order or in a column without an editor. column is a model index.
        if (order == null || view != ORDERS_VIEW && column != TableConst.VIEW || columns.get(column) == null
                || columns.get(column).getEditor() == null) {
            return false;
        }
        if (column == TableConst.VIEW) {
            return true;
        }
        if (column == TableConst.SPOT_RATE) {
            // The spot cell edits exactly where BlotterCellRenderer draws buttons: summary rows of
            // trading orders.
            return rowData.isSummaryData() && rowData.isTrading();
        }
        GuiDealStatus status = order.getStatus();
        // Other columns edit only for an order that is not trading and not GUI-locked, and whose
        // status is building, ready, approved or unapproved.
        return !order.isTrading() && !order.isGuiLock() && (status == GuiDealStatus.BUILDING || status.isReady() || status.isApproved()
                || status.isUnapproved());
    }

    @Override
    public Object getValueAt(int row, int column) {
        return valueOf(getRow(row), column);
    }

    /** The text a blotter cell shows. */
    public static Object valueOf(RowData rowData, int column) {
        BlotterOrder order = rowData.getIOrder();
        // User-defined field columns are matched first; a negative udfIndex means an ordinary
        // column.
        int udf = BlotterTableUtils.udfIndex(column);
        if (udf >= 0) {
            return rowData.getUdfValue(udf);
        }
        switch (column) {
        case TableConst.VIEW:
        // View and status show the same text, only on summary rows of real orders; leg-order
        // groups show none.
        case TableConst.STATUS: return rowData.isSummaryData() && !(order instanceof BlotterLegOrder) ? rowData.getStatus() : "";
        case TableConst.DEAL_TYPE: return rowData.isSummaryData() && !(order instanceof BlotterLegOrder) ? rowData.getType() : "";
        case TableConst.ORDER_ID: return rowData.getId();
        case TableConst.CCY_PAIR: return rowData.getCcyPair();
        case TableConst.VALUE_DATE: return rowData.getValueDate();
        case TableConst.ACCOUNT: return rowData.getStrippedAccount();
        case TableConst.BUY_SELL: return rowData.getBuySell();
        case TableConst.DEALT_CCY: return rowData.getDealtCcy();
        // A three-letter dealt currency such as USD gets the UI-formatted amount; any other length
        // shows the original string.
        case TableConst.AMOUNT: return rowData.getDealtCcy().length() == 3 ? rowData.getAmountAsStringForUI() : rowData.getAmountAsOriginalString();
        case TableConst.BANKS: return rowData.getBank();
        case TableConst.SPOT_RATE: return "0".equals(rowData.getSpotRate()) ? "" : rowData.getSpotRate();
        case TableConst.FORWARD_POINTS: return "0".equals(rowData.getFwdPts()) ? "" : rowData.getFwdPts();
        case TableConst.ALL_IN_RATE: return "0".equals(rowData.getAllIn()) ? "" : rowData.getAllIn();
        case TableConst.NDF_FIX_DATE: return rowData.getNdfFixDate();
        case TableConst.MIBEVO_ORDER_ID: return rowData.getCustOrderID();
        case TableConst.ACCOUNT_GROUP: return rowData.getAccountGroup();
        case TableConst.MT_304: return rowData.getMt304();
        case TableConst.SSI_FLAG: return rowData.getSsiFlag();
        case TableConst.REMARKS: return rowData.getRemarks();
        case TableConst.FIXING_SERIES: return order == null || !rowData.isSummaryData() ? "" : order.getFixingDetails();
        case TableConst.MXD_ID: return order == null || !rowData.isSummaryData() ? "" : order.getMixedDealtOrderId();
        case TableConst.MID_RATE: return rowData.getMidRate();
        case TableConst.REG_VENUE: return rowData.getRegVenue();
        case TableConst.SEF_CTI_CODE: return rowData.getSefCtiCode();
        case TableConst.SECURITY_CONVERSION: return rowData.getSecurityConversion();
        // Best price and best bank use the first quote on summary rows only; a done order shows
        // its deal provider as best bank.
        case TableConst.BEST_PRICE: return order == null || !rowData.isSummaryData() || order.getQuotes().isEmpty() ? ""
                : order.getQuotes().get(0).getAllInRate().toPlainString();
        case TableConst.BEST_BANK: return order == null || !rowData.isSummaryData() ? ""
                : order.getStatus().isDone() ? order.getDealProvider() : order.getQuotes().isEmpty() ? "" : order.getQuotes().get(0).getProvider();
        case TableConst.NON_PRICE_FORMING_TRADE: return rowData.getNonPriceFormingTrade();
        case TableConst.NDF_SETTLE_CCY: return rowData.getNdfSettleCcy();
        case TableConst.IDM_NAME: return rowData.getIdmName();
        default: return "";
        }
    }
}
