package com.mibevo.gui.quickoms.data;

import com.mibevo.core.referencedata.Providers;
import com.mibevo.core.referencedata.ProvidersAccounts;
import com.mibevo.core.referencedata.UserPreferences;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * The reference data the order blotters read, by entity: the trading reference data, and the
 * quick-OMS settings of the user's entity (OmsStaticReferenceData). The quick OMS writes accounts
 * ACCOUNT@ENTITY.
 */
public final class RefPrefDataUtils {

    private RefPrefDataUtils() {
    }

    private static OmsStaticReferenceData oms() {
        return OmsStaticReferenceData.getInstance();
    }

    public static boolean isSuperUser() {
        return QtRefPrefDataUtils.isSuperUser();
    }

    public static String getSuperUserEntity() {
        return QtRefPrefDataUtils.getSuperUserEntity();
    }

    public static String getEntityForImportScreen() {
        return getSuperUserEntity();
    }

    /** The entity of an account ACCOUNT@ENTITY; the user's entity for an account without one. */
    public static String userToEntity(String account) {
        return account != null && account.indexOf('@') >= 0 ? account.substring(account.indexOf('@') + 1) : getSuperUserEntity();
    }

    /** What the entity's accounts end with: "@ENTITY". */
    public static String getCustomer(String entity) {
        return "@" + entity;
    }

    public static String getUserName(String entity) {
        return QtRefPrefDataUtils.getUserName(entity);
    }

    public static String[] getAccounts(String entity) {
        return QtRefPrefDataUtils.getAvailableAccounts(entity);
    }

    /** The entity's accounts, ACCOUNT@ENTITY. */
    public static List<Account> getAvailableAccounts(String entity) {
        List<Account> accounts = new ArrayList<Account>();
        for (String account : getAccounts(entity)) {
            accounts.add(new Account(account + getCustomer(entity), null));
        }
        return accounts;
    }

    /** The accounts the user may book to, by name: the entity's accounts and its break account. */
    public static List<Account> getExternalAccounts(String customer) {
        List<Account> accounts = new ArrayList<Account>();
        for (String account : getAccounts(customer)) {
            accounts.add(new Account(account, null));
        }
        if (hasDefaultBreakAccount(customer)) {
            accounts.add(new Account(getDefaultBreakAccount(customer), null));
        }
        return accounts;
    }

    public static String getDefaultBreakAccount(String entity) {
        return QtRefPrefDataUtils.getDefaultBreakAcct(entity);
    }

    public static boolean hasDefaultBreakAccount(String entity) {
        String account = getDefaultBreakAccount(entity);
        return account != null && !account.isEmpty() && !"-".equals(account);
    }

    /** The break account of the account group, or null. */
    public static String getBreakAccntForAccntGroup(String group, String customer) {
        Object account = oms().getMap("accountGroupBreakAccounts").get(group);
        return account == null ? null : account.toString();
    }

    /**
     * The ids of the providers the account (with or without its entity) trades with, as a new
     * set: those of the trading reference data and of the quick-OMS settings.
     */
    public static Set<Long> getProviderIDsByAccount(String account, String entity) {
        String name = account == null ? "" : account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        Set<String> providers = new TreeSet<String>();
        for (ProvidersAccounts.ProviderAccount providerAccount : ProvidersAccounts.instance().getValues()) {
            if (name.equals(providerAccount.getAccount()) && "AM".equals(providerAccount.getStatus())) {
                providers.add(providerAccount.getProvider());
            }
        }
        Object more = oms().getMap("providerAccounts").get(name);
        if (more instanceof List) {
            for (Object provider : (List<?>) more) {
                providers.add(provider.toString());
            }
        }
        Set<Long> ids = new TreeSet<Long>();
        for (Long id : Providers.instance().getProviderIds()) {
            if (providers.contains(Providers.instance().getByProviderId(id).getName())) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static String[] getProvidersByAccount(String account, String entity) {
        List<String> names = new ArrayList<String>();
        for (Long id : getProviderIDsByAccount(account, entity)) {
            names.add(Providers.instance().getByProviderId(id).getName());
        }
        return names.toArray(new String[0]);
    }

    /** The providers of any of the entity's accounts. */
    public static String[] getAvailableProviders(String entity) {
        Set<String> names = new TreeSet<String>();
        for (String account : getAccounts(entity)) {
            for (String provider : getProvidersByAccount(account, entity)) {
                names.add(provider);
            }
        }
        return names.toArray(new String[0]);
    }

    public static String[] getAvailableCurrencies() {
        return QtRefPrefDataUtils.getAvailableCurrenciesSet().toArray(new String[0]);
    }

    public static String[] getTenors() {
        return ValueDateModel.Tenor.valueOf.clone();
    }

    public static boolean hasPreferredProvider(String entity) {
        return !getPreferredProvider(entity).isEmpty();
    }

    public static String getPreferredProvider(String entity) {
        return oms().getString("preferredProvider", "");
    }

    /** How an approved requirement goes on: 1 ready to trade, 2 and 3 back to building. */
    public static int getWorkflowType(String entity) {
        return oms().getInt("workflowType", 1);
    }

    public static boolean serverUsesNetByDirectionNettingRule() {
        return oms().getBoolean("netByDirection");
    }

    /** True when the entity trades with one dealer only ("Trade Ticket" instead of multibank). */
    public static boolean isSingleDealerModeForSelectedRows(AbstractOmsTable table) {
        return oms().getBoolean("singleDealerMode");
    }

    /** True when a CT RFQ or CT FIX tab trades with one dealer, preselected. */
    public static boolean isSingleDealerModeForXccyNetting(AbstractOmsTable table) {
        return oms().getBoolean("singleDealerMode");
    }

    /** True when the user shows the fixing validation tools: a CT FIX tab's fixing rate and its difference from the spot. */
    public static boolean isDisplayFixingValidationToolsSelected() {
        return Boolean.parseBoolean((String) getDefaultPreference(getUserPreferences(), "setup.defaults.fixingValidationTools", "false"));
    }

    /** The entity of the first selected row, or the user's. */
    public static String getSelectedEntity(AbstractOmsTable table, AbstractOmsTableModel model) {
        int[] rows = table.getSelectedRows();
        return rows.length == 0 ? getSuperUserEntity() : ((RowData) model.getElementAt(rows[0])).getEntity();
    }

    /**
     * The entity's user-defined fields, with their definitions from the quick-OMS settings
     * ("udfs": name, type, level, mandatory, values).
     */
    public static UserDefinedField[] getUserDefinedFields(String entity) {
        UserDefinedField[] fields = QtRefPrefDataUtils.getUserDefinedFields(entity == null ? getSuperUserEntity() : entity);
        for (UserDefinedField field : fields) {
            for (Object definition : oms().getList("udfs")) {
                Map<?, ?> udf = (Map<?, ?>) definition;
                if (field.getName().equals(udf.get("name"))) {
                    List<String> values = new ArrayList<String>();
                    if (udf.get("values") instanceof List) {
                        for (Object value : (List<?>) udf.get("values")) {
                            values.add(value.toString());
                        }
                    }
                    field.define(UserDefinedField.FieldType.valueOf(String.valueOf(udf.get("type"))), String.valueOf(udf.get("level")),
                            Boolean.TRUE.equals(udf.get("mandatory")), values);
                }
            }
        }
        return fields;
    }

    /** @return the field of that index, or null */
    public static UserDefinedField getUdfDefinitionByUdfIndex(String entity, int udfIndex) {
        UserDefinedField[] fields = getUserDefinedFields(entity);
        return udfIndex >= 0 && udfIndex < fields.length ? fields[udfIndex] : null;
    }

    /** The import tokens of the entity's user-defined fields: UDF0, UDF1, ... */
    public static String[] getUDFTokens(String entity) {
        String[] tokens = new String[getUserDefinedFields(entity).length];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = "UDF" + i;
        }
        return tokens;
    }

    /** The columns of the entity's import/edit rows, in order. */
    public static String[] getImportColumnOrder(String entity) {
        List<Object> order = oms().getList("importColumnOrder");
        String[] tokens = new String[order.size()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = order.get(i).toString();
        }
        return tokens;
    }

    /** The user's preferences, key to value. */
    public static Map<String, String> getUserPreferences() {
        Map<String, String> map = new HashMap<String, String>();
        Set<UserPreferences.UserPreferencesObj> prefs = UserPreferences.instance().getPrefsForUser(getUserName(getSuperUserEntity()));
        if (prefs != null) {
            for (UserPreferences.UserPreferencesObj pref : prefs) {
                map.put(pref.getPrefKey(), pref.getPrefValue());
            }
        }
        return map;
    }

    public static Object getDefaultPreference(Map preferences, String key, String defaultValue) {
        Object value = preferences.get(key);
        return value == null ? defaultValue : value;
    }

    /** The font group of the blotter (GroupOfFontsBySize). */
    public static String getBlotterFontSizePreference() {
        return (String) getDefaultPreference(getUserPreferences(), "setup.blotter.font", "Arial 11");
    }

    /** Tells the user that the pairs entered were turned into market convention. */
    public static void showCurrencyFlipDialog(ArrayList<String> ccyPairs, String entity) {
        JOptionPane.showMessageDialog(AltairDesktop.getFrame(), "The currency pair(s) " + String.join(", ", ccyPairs)
                + " were changed to market convention.", "Currency Pair", JOptionPane.INFORMATION_MESSAGE);
    }
}
