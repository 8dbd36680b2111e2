package com.mibevo.gui.trading.api.quicktrade;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.referencedata.GlobalPreference;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.sef.SefCtiCode;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.port.OrderPortProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reference and preference data of the logged-in user that the trading screens read: the
 * user and its entity, the entity's accounts, currencies and currency pairs. Filled from the
 * reference data the core server sends after login.
 */
public final class QtRefPrefDataUtils {

    /** The global preference that turns the MiFID columns and checks on. */
    public static final String ENABLE_GLOBAL_MIFID = "ENABLE_GLOBAL_MIFID";

    private static final Map<String, String[]> entities = new ConcurrentHashMap<String, String[]>();
    private static final Map<String, Integer> currencyDps = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, String[]> idmNames = new ConcurrentHashMap<String, String[]>();
    private static final Map<String, Object[]> ccyPairs = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());
    private static volatile String userName;
    private static volatile String userEntity;
    private static volatile boolean superUser;
    private static volatile String sessionId;
    private static volatile Set<String> subroles = Collections.emptySet();
    private static volatile List<String> favouritePairs = Collections.emptyList();

    private QtRefPrefDataUtils() {
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    /**
     * Takes one item of a table of the reference data: "User", "Entity", "Currency" or "CcyPair".
     */
    public static void load(String table, MessageParser p) {
        if ("User".equals(table)) {
            userName = p.findStringTag(OrderPortProtocol.USER);
            userEntity = p.findStringTag(OrderPortProtocol.ENTITY);
            superUser = p.getBoolean(OrderPortProtocol.FLAG);
            subroles = new HashSet<String>(Arrays.asList(split(p.findStringTag(OrderPortProtocol.LIST))));
            favouritePairs = Arrays.asList(split(p.findStringTag(OrderPortProtocol.VALUE)));
            sessionId = p.findStringTag(OrderPortProtocol.KEY);
        } else if ("Entity".equals(table)) {
            entities.put(p.findStringTag(OrderPortProtocol.ENTITY), new String[] {p.findStringTag(OrderPortProtocol.LIST),
                p.findStringTag(OrderPortProtocol.ACCOUNT), p.findStringTag(OrderPortProtocol.CUSTOMER_LEI),
                p.findStringTag(OrderPortProtocol.NAME)});
        } else if ("Currency".equals(table)) {
            currencyDps.put(p.findStringTag(OrderPortProtocol.KEY), (int) p.getLong(OrderPortProtocol.DPS));
        } else if ("CcyPair".equals(table)) {
            ccyPairs.put(p.findStringTag(OrderPortProtocol.CCY_PAIR),
                    new Object[] {(int) p.getLong(OrderPortProtocol.DPS), p.getBoolean(OrderPortProtocol.FLAG)});
        } else if ("IdmName".equals(table)) {
            idmNames.put(p.findStringTag(OrderPortProtocol.ENTITY), split(p.findStringTag(OrderPortProtocol.LIST)));
        }
    }

    private static String entityField(String entity, int field) {
        String[] data = entity == null ? null : entities.get(entity);
        return data == null ? null : data[field];
    }

    public static boolean isSuperUser() {
        return superUser;
    }

    public static Set<String> getEntitySet() {
        return new TreeSet<String>(entities.keySet());
    }

    /** The entity of the logged-in user. */
    public static String getSuperUserEntity() {
        return userEntity;
    }

    /** The logged-in user's name in the entity. */
    public static String getUserName(String entity) {
        return userName;
    }

    public static String[] getAvailableAccounts(String entity) {
        return split(entityField(entity, 0));
    }

    public static String getDefaultBreakAcct(String entity) {
        return entityField(entity, 1);
    }

    public static String getUserCustomerLei(String entity) {
        return entityField(entity, 2);
    }

    /** The entity's user-defined order fields, without values. */
    public static UserDefinedField[] getUserDefinedFields(String entity) {
        List<UserDefinedField> fields = new ArrayList<UserDefinedField>();
        for (String name : split(entityField(entity, 3))) {
            fields.add(new UserDefinedField(name));
        }
        return fields.toArray(new UserDefinedField[0]);
    }

    /** The currency's decimal places, 2 when unknown. */
    public static int getCcyDPS(String ccy) {
        Integer dps = ccy == null ? null : currencyDps.get(ccy);
        return dps == null ? 2 : dps;
    }

    /** The decimal places of the pair's spot rate, 4 when unknown. */
    public static int getSpotDPS(String ccyPair) {
        Object[] pair = ccyPair == null ? null : ccyPairs.get(ccyPair.replace('.', '/'));
        return pair == null ? 4 : (Integer) pair[0];
    }

    /** All-in rates carry two more decimal places than spot, for the forward points. */
    public static int getAllinDPS(String ccyPair) {
        return getSpotDPS(ccyPair) + 2;
    }

    /** The last two decimal places of a spot rate are its pips. */
    public static int getSpotHighlightDPS(String ccyPair) {
        return 2;
    }

    /** Prices may be quoted a tenth of a pip finer than spot. */
    public static int getLittleOffSetDPS(String ccyPair) {
        return getSpotDPS(ccyPair) + 1;
    }

    public static boolean isCcyCommodity(String ccyPair) {
        Object[] pair = ccyPair == null ? null : ccyPairs.get(ccyPair.replace('.', '/'));
        return pair != null && (Boolean) pair[1];
    }

    public static String[] getAvailableCcyPairs() {
        synchronized (ccyPairs) {
            return ccyPairs.keySet().toArray(new String[0]);
        }
    }

    /** The logged-in user's quick-trade preferences: page 1 holds the favourite pairs. */
    public static QtSuperUserPreferences getQtSuperUserPreferences() {
        return new QtSuperUserPreferences(Collections.singletonList(favouritePairs));
    }

    public static OperationCenterRoles getOperationCenterSubroles() {
        return new OperationCenterRoles(subroles);
    }

    /** True when the user of the entity may kill or execute others' orders. */
    public static boolean hasKillOrExecSubRole(String entity) {
        return subroles.contains("KILL") || subroles.contains("EXEC");
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static boolean isGlobalMIFIDEnabled() {
        GlobalPreference.GlobalPreferenceObj mifid = GlobalPreference.instance().get(ENABLE_GLOBAL_MIFID);
        return mifid != null && "Y".equalsIgnoreCase(mifid.getPreferenceValue());
    }

    /** The investment decision makers of the entity, the default first. */
    public static String[] getIdmNames(String entity) {
        String[] names = entity == null ? null : idmNames.get(entity);
        return names == null ? new String[0] : names;
    }

    /** The entity's default investment decision maker, or null when it has none. */
    public static String getDefaultIdmName(String entity) {
        String[] names = getIdmNames(entity);
        return names.length == 0 ? null : names[0];
    }

    /** The SEF trade capacity codes an order may take. */
    public static List<String> getSefCtiCodes() {
        List<String> codes = new ArrayList<String>();
        for (SefCtiCode code : SefCtiCode.values()) {
            codes.add(code.getName());
        }
        return codes;
    }

    // ---- the quick-OMS settings of the user's entity (OmsStaticReferenceData)

    private static OmsStaticReferenceData oms() {
        return OmsStaticReferenceData.getInstance();
    }

    public static Date zeroedTimeDate(Date date) {
        return QTUtils.zeroedTimeDate(date);
    }

    /** True for an entity whose user-defined fields depend on each other. */
    public static boolean isAppleUser() {
        return oms().getBoolean("appleUser");
    }

    public static Set<String> getAvailableCurrenciesSet() {
        return new TreeSet<String>(currencyDps.keySet());
    }

    /** The pair's forward points carry the decimal places of its all-in rate. */
    public static int getFwdPtsDPS(String ccyPair) {
        return getAllinDPS(ccyPair);
    }

    public static int getMaxRfqTradingTabs() {
        return oms().getInt("maxRfqTradingTabs", 5);
    }

    public static boolean hasMixedDealtSubRole(String entity) {
        return oms().getList("subroles").contains("MXD");
    }

    public static boolean hasExecutorSubRole(String entity) {
        return oms().getList("subroles").contains("EXEC");
    }

    /** @return the account group of the account (ACCOUNT@ENTITY), or "-" */
    public static String getAccountGroupForAccount(String account) {
        return oms().getMap("accountGroups").getOrDefault(account, "-").toString();
    }

    public static boolean isForceAccountGroupSegregation() {
        return oms().getBoolean("forceAccountGroupSegregation");
    }

    public static boolean isNdfCurrencyPair(String entity, String ccyPair) {
        return ccyPair != null && oms().getList("ndfPairs").contains(ccyPair.replace('/', '.'));
    }

    public static List<String> getNdfSettlementCurrencies() {
        List<String> currencies = new ArrayList<String>();
        for (Object ccy : oms().getList("ndfSettlementCurrencies")) {
            currencies.add(ccy.toString());
        }
        return currencies;
    }

    public static GuiSefUserCustInfo getSefUserCustInfo(String entity) {
        return new GuiSefUserCustInfo(oms().getBoolean("sefAuthorized"));
    }

    public static boolean isUserMTFAutorized(String entity) {
        return oms().getBoolean("mtfAuthorized");
    }

    public static boolean isUserOffVenueAuthorized(String entity) {
        return oms().getBoolean("offVenueAuthorized");
    }

    public static String getDefaultNpft() {
        return oms().getString("defaultNpft", "");
    }

    public static String getDefaultSecFinTrade() {
        return oms().getString("defaultSecFinTrade", "");
    }

    public static String getDefaultMTFTradeCapacity(String entity, String customerLei) {
        return oms().getString("defaultMTFTradeCapacity", "");
    }

    public static boolean canSelectIdm(String entity) {
        return oms().getBoolean("canSelectIdm");
    }

    /** True when the currency settles apart on its holidays ("splitValueDateCcys" of the settings). */
    public static boolean isSplitValueDateEnabledForCcy(String entity, String ccy) {
        return oms().getList("splitValueDateCcys").contains(ccy);
    }
}
