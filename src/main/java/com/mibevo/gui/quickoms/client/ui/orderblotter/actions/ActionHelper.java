/*
 * Static helpers for the blotter's actions, sharing one requirements model that OrderBlotterPanel
 * sets during its build. Until it is set, updateTableView and generateTableStructureChanged do
 * nothing. Selected rows are turned into orders or summary rows with duplicates dropped.
 * getCObject gathers the requirements behind a row, and the regulatory account lists are built
 * from that result. Provider sets are intersected across orders, narrowed by the banks each
 * requirement names, and matched against the "fixingSeries" map of the static reference data to
 * find series, their times and their providers. getDefaultNdfFixingDate steps back from a value
 * date over both currencies' holidays.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.DAOFactory;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the blotter's actions: the selected orders and rows, the requirements behind a row,
 * the providers and fixing series orders have in common.
 */
public final class ActionHelper {

    /**
     * Static and shared by every caller; the last setRequirementsModel call wins.
     */
    private static BlotterTableModel requirementsModel;

    private ActionHelper() {
    }

    /** The model of the requirements blotter, which the blotter sets when it is built. */
    public static void setRequirementsModel(BlotterTableModel model) {
        requirementsModel = model;
    }

    public static AbstractOmsTableModel getRequirementsModel() {
        return requirementsModel;
    }

    public static void updateTableView() {
        if (requirementsModel != null) {
            // Math.max keeps the range valid when the model is empty: 5 rows repaint rows 0..4,
            // and 0 rows give 0..0.
            requirementsModel.fireTableRowsUpdated(0, Math.max(0, requirementsModel.getRowCount() - 1));
        }
    }

    /** Rebuilds the blotter's rows from the orders. */
    public static void generateTableStructureChanged() {
        if (requirementsModel != null) {
            // Unlike updateTableView, this rebuilds the rows, so rows added or removed become
            // visible.
            requirementsModel.refresh();
        }
    }

    public static boolean isStandardTab() {
        return false;
    }

    public static String[] combineTokens(String[] first, String[] second) {
        // copyOf pads with nulls that arraycopy then overwrites: {"A","B"} plus {"C"} gives
        // {"A","B","C"}. Repeats are kept; reOrderTokens drops them.
        String[] tokens = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, tokens, first.length, second.length);
        return tokens;
    }

    /** The tokens without repeats, in their order. */
    public static String[] reOrderTokens(String[] tokens) {
        // The first occurrence keeps its place: {"A","B","A"} becomes {"A","B"}. Null input
        // returns null.
        return tokens == null ? null : new LinkedHashSet<String>(Arrays.asList(tokens)).toArray(new String[0]);
    }

    public static void cancelEditing(AbstractOmsTable table) {
        if (table.getCellEditor() != null) {
            // Cancelling rather than stopping discards the pending edit instead of committing it.
            table.getCellEditor().cancelCellEditing();
        }
    }

    /** The selected rows' orders, each once. */
    public static List<IOrder> getSelectedOrders(int[] rows, AbstractOmsTableModel model) {
        // Several selected rows of one order, such as its summary row and its detail rows, yield
        // the order once, in the order of the first row seen. Rows with no order are skipped.
        Set<IOrder> orders = new LinkedHashSet<IOrder>();
        for (int row : rows) {
            BlotterOrder order = ((RowData) model.getElementAt(row)).getIOrder();
            if (order != null) {
                orders.add(order);
            }
        }
        return new ArrayList<IOrder>(orders);
    }

    public static List<BlotterOrder> getSelectedOrders(BlotterTable table) {
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        // Casts each order to BlotterOrder, so the model's rows must carry BlotterOrder instances.
        for (IOrder order : getSelectedOrders(table.getSelectedRows(), (AbstractOmsTableModel) table.getModel())) {
            orders.add((BlotterOrder) order);
        }
        return orders;
    }

    /** Fills the summary rows of the selected orders (each once) and the selected rows. */
    public static void getSelectedSummaryDataAndRowData(int[] rows, AbstractOmsTableModel model, ArrayList summaryDatas,
            ArrayList rowDatas) {
        // Summaries are matched by id key. A detail row contributes its anchor summary, so
        // selecting a summary row and two of its detail rows gives one summary and three row
        // entries.
        Set<String> seen = new HashSet<String>();
        for (int row : rows) {
            RowData rowData = (RowData) model.getElementAt(row);
            SummaryData summaryData = rowData.isSummaryData() ? (SummaryData) rowData : rowData.getAnchor();
            if (summaryData != null && seen.add(summaryData.getIdKey())) {
                summaryDatas.add(summaryData);
            }
            rowDatas.add(rowData);
        }
    }

    public static void getSelectedSummaryDataAndTheirOrders(int[] rows, BlotterTableModel model, ArrayList orders, ArrayList summaryDatas) {
        // The row list is thrown away. Orders follow the summaries' order, one per summary.
        getSelectedSummaryDataAndRowData(rows, model, summaryDatas, new ArrayList());
        for (Object summaryData : summaryDatas) {
            orders.add(((SummaryData) summaryData).getIOrder());
        }
    }

    public static boolean hasOrdersInProgress(List<IOrder> orders) {
        for (IOrder order : orders) {
            if (order.isInProgress()) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList getInternalOrders(IOrder order) {
        return new ArrayList();
    }

    public static Object getOrderFromRealTimeManager(String idKey) {
        return OMSRealTimeManager.getInstance().getByIdKey(idKey);
    }

    /** The orders of the customer order id. */
    public static List getOrderFromRealTimeManagerByCustOrderId(String custOrderId) {
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        for (BlotterOrder order : OMSRealTimeManager.getInstance().getOrders()) {
            // Only the first requirement's customer order id is compared; orders with no
            // requirements never match.
            if (!order.getRequirementsList().isEmpty() && custOrderId.equals(order.getRequirement(0).getCustOrderID())) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * Copies of the requirements behind the row, to change and send: the order's for a summary
     * row, the group's for a value-date row, the row's own for a detail row.
     */
    public static Object getCObject(RowData rowData) {
        List<? extends Object> requirements;
        if (rowData.isSummaryData()) {
            // A summary row takes every requirement of its order, a value-date row takes its
            // group's, and any other row takes the single object it holds.
            requirements = rowData.getIOrder().getRequirementsList();
        } else if (rowData instanceof ValueDateData) {
            requirements = ((ValueDateData) rowData).getValueDateRequirements();
        } else {
            requirements = Arrays.asList(rowData.getCObject());
        }
        IRequirement[] copies = new IRequirement[requirements.size()];
        for (int i = 0; i < copies.length; i++) {
            // The result is an IRequirement array returned as Object; callers cast it back, as
            // getAccountsForRegValidation does.
            copies[i] = DAOFactory.copyCOrderRequirement((IRequirement) requirements.get(i));
        }
        return copies;
    }

    /** Greys the orders' rows while a window works on them. */
    public static void lockRows(List orders) {
        for (Object order : orders) {
            ((BlotterOrder) order).setGuiLock(true);
        }
        // All flags are set first, and then the whole table is repainted once.
        updateTableView();
    }

    public static void unlockRows(List orders) {
        for (Object order : orders) {
            ((BlotterOrder) order).setGuiLock(false);
        }
        updateTableView();
    }

    /** The orders of the list that are not in the other list. */
    public static List getOrdersToUnlock(List orders, List keep) {
        // Works on a new list, so the argument is not modified. removeAll uses equals and drops
        // every occurrence of a kept order.
        List result = new ArrayList(orders);
        result.removeAll(keep);
        return result;
    }

    public static boolean isMoreThanOneAccount(BlotterOrder order) {
        Set<String> accounts = new HashSet<String>();
        for (IRequirement requirement : order.getRequirementsList()) {
            accounts.add(requirement.getAccount());
        }
        // No requirements, or every requirement on one account, gives false.
        return accounts.size() > 1;
    }

    public static boolean isOrderContainsReqFromMultAccGroups(BlotterOrder order) {
        Set<String> groups = new HashSet<String>();
        for (IRequirement requirement : order.getRequirementsList()) {
            groups.add(QtRefPrefDataUtils.getAccountGroupForAccount(requirement.getAccount()));
        }
        // Same test as isMoreThanOneAccount, applied to account groups rather than accounts.
        return groups.size() > 1;
    }

    /** Drops the summary rows of the orders' rows. */
    public static void removeSummaryDataFromList(ArrayList<ArrayList<RowData>> list) {
        for (ArrayList<RowData> rows : list) {
            // The inner lists are changed in place.
            rows.removeIf(RowData::isSummaryData);
        }
    }

    public static boolean canDeleteEditExternalRequirement(DetailData detailData) {
        BlotterOrder order = detailData.getIOrder();
        // && binds before ||, so the result is true when there is no order, or when the order is
        // neither done nor trading.
        return order == null || !order.getStatus().isDone() && !order.isTrading();
    }

    /** The accounts of the row's requirements (of an imported row, its own) with the customer's LEI, for the MiFID checks. */
    public static List<GuiRegAccount> getAccountsForRegValidation(RowData rowData) {
        List<GuiRegAccount> accounts = new ArrayList<GuiRegAccount>();
        String lei = QtRefPrefDataUtils.getUserCustomerLei(rowData.getEntity());
        // A row holding no object, such as an imported row, gives the row's own account alone.
        if (rowData.getCObject() == null) {
            accounts.add(new GuiRegAccount(rowData.getAccount(), lei));
            return accounts;
        }
        // A summary row yields one entry per requirement, so an account shared by several
        // requirements appears more than once.
        for (IRequirement requirement : (IRequirement[]) getCObject(rowData)) {
            accounts.add(new GuiRegAccount(requirement.getAccount(), lei));
        }
        return accounts;
    }

    public static String[] getAccountsForSefValidation(RowData rowData) {
        List<String> accounts = new ArrayList<String>();
        // Keeps the regulatory list's order and repeats.
        for (GuiRegAccount account : getAccountsForRegValidation(rowData)) {
            accounts.add(account.getAccount());
        }
        return accounts.toArray(new String[0]);
    }

    /** The providers of every account of every order. */
    public static Set getAllCommonProviders(ArrayList<SummaryData> summaryDatas) {
        // A null set marks that no summary has been read yet. {A,B,C} and {B,C,D} give {B,C}; an
        // empty list gives an empty set.
        Set<String> common = null;
        for (SummaryData summaryData : summaryDatas) {
            Set<String> providers = summaryData.getCommonProviders();
            if (common == null) {
                // The first summary's set is copied, so retainAll never changes the summary's own
                // set.
                common = new HashSet<String>(providers);
            } else {
                common.retainAll(providers);
            }
        }
        return common == null ? new HashSet<String>() : common;
    }

    /** The providers common to the orders, narrowed to the banks the requirements name. */
    public static Set getCommonProviders(ArrayList summaryDatas) {
        // The returned set is a fresh copy, so narrowing it leaves the summaries untouched.
        Set<String> common = getAllCommonProviders(summaryDatas);
        for (Object summaryData : summaryDatas) {
            for (IRequirement requirement : ((SummaryData) summaryData).getIOrder().getRequirementsList()) {
                // A requirement naming no banks does not narrow the set. Common {B,C} with banks
                // {C,D} gives {C}.
                if (requirement.getBanks().length > 0) {
                    common.retainAll(Arrays.asList(requirement.getBanks()));
                }
            }
        }
        return common;
    }

    /** Fills the providers the orders may send details to: those common to them. */
    public static void getCommonProvidersForSendDetails(ArrayList<SummaryData> summaryDatas, Set providersSet, Set providers) {
        // Both sets receive the same providers.
        providersSet.addAll(getCommonProviders(summaryDatas));
        providers.addAll(providersSet);
    }

    /** @return null when the orders name the same banks, else the banks of each */
    public static ArrayList getDifferentPredeterminedProviders(ArrayList summaryDatas) {
        Set<List<String>> banks = new HashSet<List<String>>();
        for (Object summaryData : summaryDatas) {
            for (IRequirement requirement : ((SummaryData) summaryData).getIOrder().getRequirementsList()) {
                // Lists compare by order, so {A,B} and {B,A} count as different, and an empty bank
                // list counts as one entry.
                banks.add(Arrays.asList(requirement.getBanks()));
            }
        }
        // None or one distinct bank list gives null.
        return banks.size() <= 1 ? null : new ArrayList(banks);
    }

    /** The fixing series of the quick-OMS settings that some of the providers fix. */
    public static Set getCommonFixingSeries(Set providers, String entity) {
        Set<String> series = new LinkedHashSet<String>();
        // Each series definition is a map whose "providers" entry is a list. A series is added if
        // any of its providers is in the set, and the set keeps the map's iteration order without
        // repeats.
        OmsStaticReferenceData.getInstance().getMap("fixingSeries").forEach((name, definition) -> {
            for (Object provider : (List<?>) ((Map<?, ?>) definition).get("providers")) {
                if (providers.contains(provider)) {
                    series.add(name);
                }
            }
        });
        return series;
    }

    /** The fixing time of each series. */
    public static Map getFixingSeriesTime(ArrayList summaryDatas, String[] series) {
        Map<String, String> times = new LinkedHashMap<String, String>();
        for (String name : series) {
            Object definition = OmsStaticReferenceData.getInstance().getMap("fixingSeries").get(name);
            // Names not defined in the static data are skipped.
            if (definition != null) {
                // String.valueOf turns a missing "time" into the text "null".
                times.put(name, String.valueOf(((Map<?, ?>) definition).get("time")));
            }
        }
        return times;
    }

    /** The providers of each series that are common to the orders. */
    public static Map getFixingProvidersForSeries(ArrayList summaryDatas, Map seriesTimes) {
        // A series keeps only the providers common to all the orders, and a series left with none
        // is omitted.
        Set common = getAllCommonProviders(summaryDatas);
        Map<String, Set<String>> providers = new LinkedHashMap<String, Set<String>>();
        for (Object name : seriesTimes.keySet()) {
            Set<String> seriesProviders = new LinkedHashSet<String>();
            for (Object provider : (List<?>) ((Map<?, ?>) OmsStaticReferenceData.getInstance().getMap("fixingSeries").get(name)).get("providers")) {
                if (common.contains(provider)) {
                    seriesProviders.add(provider.toString());
                }
            }
            if (!seriesProviders.isEmpty()) {
                providers.put(name.toString(), seriesProviders);
            }
        }
        return providers;
    }

    /** The default fixing date of a non-deliverable value date: two good days before it. */
    public static Date getDefaultNdfFixingDate(String ccyPair, String settleCcy, String valueDate) {
        Date date = RowData.parseDate(valueDate);
        // A value date that cannot be parsed gives null.
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The counter drops only on a day that is a holiday in neither currency; holidays make the
        // loop step back further.
        for (int goodDays = 2; goodDays > 0;) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            // The pair is read as three letters, one separator and the second currency, so
            // "EUR/USD" checks "EUR" and "USD". With no holidays, Thursday gives Tuesday; if
            // Wednesday is a holiday in either currency, the result is Monday.
            if (!DaysOutCalculator.getInstance().isHoliday(ccyPair.substring(0, 3), calendar.getTime())
                    && !DaysOutCalculator.getInstance().isHoliday(ccyPair.substring(4), calendar.getTime())) {
                goodDays--;
            }
        }
        return calendar.getTime();
    }
}
