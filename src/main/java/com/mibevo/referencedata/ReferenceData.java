/*
 * Holds provider reference data for order entry behind a lazily created single instance. This
 * covers providers per order type, algo strategies per provider, forward-capable providers,
 * providers per permission and accounts per provider. setReferenceData stores all five at once and
 * decides readiness. The instance lookups read the stored maps directly, so they need that data
 * set first. The static methods only forward to QtRefPrefDataUtils or read a global preference,
 * and use no instance state.
 */
package com.mibevo.referencedata;

import com.mibevo.core.referencedata.GlobalPreference;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.trading.api.quicktrade.OperationCenterRoles;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.ui.utils.OrderType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ReferenceData {
    private static final Logger logger = Logger.getLogger(ReferenceData.class.getName());

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ReferenceData instance;

    /**
     * Sorted provider names per order type; getAvailableVenuesSupportFwd relies on the value being
     * a TreeSet it can clone.
     */
    private Map<OrderType, TreeSet<String>> orderTypesToProvidersList;
    private Map<String, TreeSet<String>> providerToAlgoStrategiesList;
    private Set<String> fwdSupportProviders;
    private EnumMap<ProviderOrderTypePermEnum, Set<String>> providerPermMap;
    //provider, account
    private Map<String, TreeSet<String>> providerAccountsMap;

    /**
     * Only setReferenceData turns this on, and nothing in this class turns it back off.
     */
    private boolean isReferenceDataReady;
   
    private ReferenceData() {
    }

    public static ReferenceData getInstance() {
        if (instance == null) {
            instance = new ReferenceData();
        }
        return instance;
    }

    public void setOrderTypesToProvidersListMap(Map<OrderType, TreeSet<String>> orderTypesToProvidersList) {
        this.orderTypesToProvidersList = orderTypesToProvidersList;
    }

    public void setProviderToAlgoStrategiesListMap(
            Map<String, TreeSet<String>> providerToAlgoStrategiesList) {
        this.providerToAlgoStrategiesList = providerToAlgoStrategiesList;
    }

    /**
     * Stores every argument as given, even nulls, then sets the ready flag only if the order-type
     * map is non-empty and the strategy, forward and permission arguments are non-null; the
     * accounts map is not part of the check.
     */
    public void setReferenceData(Map<OrderType, TreeSet<String>> orderTypesToProvidersList, Map<String, TreeSet<String>> providerToAlgoStrategiesList
                    , Set<String> theFwdSupportProviders, EnumMap<ProviderOrderTypePermEnum, Set<String>> theProviderPermMap, Map<String, TreeSet<String>> providerAccountsMap) {
        this.setOrderTypesToProvidersListMap(orderTypesToProvidersList);
        this.setProviderToAlgoStrategiesListMap(providerToAlgoStrategiesList);
        this.setProviderPermMap(theProviderPermMap);
        this.setFwdSupportProviders(theFwdSupportProviders);
        this.setProvidersAccountsMap(providerAccountsMap);
        if (orderTypesToProvidersList != null && orderTypesToProvidersList.size() > 0 
        		&& providerToAlgoStrategiesList != null && theFwdSupportProviders != null && theProviderPermMap != null) {
            this.setReferenceDataReady(true);
        }
    }

    public void setProvidersAccountsMap(Map<String, TreeSet<String>> map) {
    	this.providerAccountsMap = map;
    }

    /**
     * Returns the stored map's key set view, not a copy.
     */
    public Set<OrderType> getAvailableOrderTypes() {
        return orderTypesToProvidersList.keySet();
    }

    /**
     * Returns the stored sorted set itself, or null when the order type has no entry.
     */
    public Collection<String> getProvidersForOrderType(OrderType orderType) {
        return orderTypesToProvidersList.get(orderType);
    }

    public Collection<String> getAlgoStrategiesForProvider(String provider) {
        return providerToAlgoStrategiesList.get(provider);
    }

    /**
     * The lookup result is used directly, so a map without a STOP_LIMIT entry throws
     * NullPointerException.
     */
    public boolean isStopLimitAvailableForVenue(String provider) {
        Collection<String> providers = orderTypesToProvidersList.get(OrderType.STOP_LIMIT);
        return providers.contains(provider);
    }
    
    /**
     * Intersects the order type's providers with those permitted for the deal type, keeping the
     * sorted order, then puts an empty string first if it is not already present. Example: order
     * type gives [A, B, C] and deal type allows {B, C, D}, so the result is ["", B, C].
     */
    public List<String> getAvailableVenues(OrderType orderType, GuiDealType dealType) {
        List<String> providersForOrderType = getAvailableVenues(orderType);
        Set<String> providersForDealType = getAvailableVenues(dealType);
        providersForOrderType.retainAll(providersForDealType);
        if (!providersForOrderType.contains("")) {
            providersForOrderType.add(0, "");
        }
        return providersForOrderType;
    }
    
    
    /**
     * Null or SPOT uses every permission, FORWARD and SSP/SWAP use subsets from the enum, and any
     * other deal type yields an empty set. It then unions the providers of each chosen permission,
     * skipping permissions with no entry.
     */
    private Set<String> getAvailableVenues(GuiDealType dealType) {
        EnumSet<ProviderOrderTypePermEnum> perms = null;
        if(dealType == null || dealType == GuiDealType.SPOT) {
        	perms = EnumSet.allOf(ProviderOrderTypePermEnum.class);
        } else if (dealType == GuiDealType.FORWARD) {
            perms = ProviderOrderTypePermEnum.getFwdSupport();
        } else if (dealType == GuiDealType.SSP || dealType == GuiDealType.SWAP) {
            perms = ProviderOrderTypePermEnum.getSspSwapSupport();
        }
        if (perms == null) {
            return Collections.emptySet();
        }
        Set<String> result = new HashSet<String>();
        for(ProviderOrderTypePermEnum perm : perms) {
            Set<String> providers = providerPermMap.get(perm);
            if (providers != null) {
                result.addAll(providers);
            }
        }
        return result;
    }
    
    /**
     * Copies into a new list so the caller's retainAll and insert leave the stored set untouched;
     * an order type with no entry throws NullPointerException.
     */
    private List<String> getAvailableVenues(OrderType orderType) {
    	Collection<String> providersList = orderTypesToProvidersList.get(orderType);
    	return new ArrayList<String>(providersList);
    } 
    
    public String[] getAvailableVenuesSupportFwd(OrderType orderType) {
        // Filters a clone so the stored set keeps all providers; the copy stays sorted, so the
        // array is in name order.
        Collection<String> providersList = (Collection<String>)orderTypesToProvidersList.get(orderType).clone();
        providersList.retainAll(fwdSupportProviders);
        return providersList.toArray(new String[] {});
    }

    public static boolean isSuperUser() {
        return QtRefPrefDataUtils.isSuperUser();
    }

    public static Set<String> getEntitySet() {
        return QtRefPrefDataUtils.getEntitySet();
    }

    public static String getSuperUserEntity() {
        return QtRefPrefDataUtils.getSuperUserEntity();
    }

    public static String getUserName(String entity) {
        return QtRefPrefDataUtils.getUserName(entity);
    }

    public static String[] getAvailableAccounts(String entityName) {
        return QtRefPrefDataUtils.getAvailableAccounts(entityName);
    }

    public static String getDefaultBreakAccount(String entityName) {
        return QtRefPrefDataUtils.getDefaultBreakAcct(entityName);
    }

    public static int getCcyDPS(String ccy) {
        return QtRefPrefDataUtils.getCcyDPS(ccy);
    }
    public static int getSpotDPS(String ccyPair) {
        return QtRefPrefDataUtils.getSpotDPS(ccyPair);
    }

    public static int getAllinDPS(String ccyPair) {
        return QtRefPrefDataUtils.getAllinDPS(ccyPair);
    }

    public static int getSpotHighlightDPS(String ccyPair) {
        return QtRefPrefDataUtils.getSpotHighlightDPS(ccyPair);
    }

    public static int getLittleOffSetDPS(String ccyPair) {
        return QtRefPrefDataUtils.getLittleOffSetDPS(ccyPair);
    }

    public static String[] getAvailableCcyPairs() {
        return QtRefPrefDataUtils.getAvailableCcyPairs();
    }

    /**
     * Reads the pair stored in slot (1, 0) of the super-user preferences.
     */
    public static String getDefaultCcyPair(){
        return QtRefPrefDataUtils.getQtSuperUserPreferences().getCcyPairInSlot(1, 0);
    }

    public static OperationCenterRoles getOperationCenterSubroles() {
        return QtRefPrefDataUtils.getOperationCenterSubroles();
    }

    public static String getSessionId() {
        return QtRefPrefDataUtils.getSessionId();
    }

    public boolean isReferenceDataReady() {
        return isReferenceDataReady;
    }

    public void setReferenceDataReady(boolean isReferenceDataReady) {
        this.isReferenceDataReady = isReferenceDataReady;
    }

    public void setFwdSupportProviders(Set<String> theFwdSupportProviders) {
        this.fwdSupportProviders = theFwdSupportProviders;  
    }
    
    public Set<String> getFwdSupportProviders() {
        return this.fwdSupportProviders;  
    }
    
    public void setProviderPermMap(EnumMap<ProviderOrderTypePermEnum, Set<String>> theProviderPermMap) {
        this.providerPermMap = theProviderPermMap;
    }
    
    /**
     * Needs a non-null forward set from setFwdSupportProviders or setReferenceData.
     */
    public boolean isFwdSupported(String provider) {
        return this.fwdSupportProviders.contains(provider);
    }

	/**
	 * False for a null provider or account, or for a provider with no accounts entry; otherwise it
	 * checks that provider's account set.
	 */
	public boolean isAccounMapped(String provider, String account) {
		if (provider == null || account == null) {
			return false;
		}
		TreeSet<String> treeSet = providerAccountsMap.get(provider);
		if (treeSet != null) {
			return treeSet.contains(account);
		} else {
			return false;
		}
	}
	
    /**
     * True only when the ENABLE_MT304_AMEND_YN preference exists with value Y in either case; a
     * missing preference or a null value counts as disabled.
     */
    public static boolean isMT304Enabled(){
        GlobalPreference.GlobalPreferenceObj globalPreferenceObj = GlobalPreference.instance().get(GlobalPreference.ENABLE_MT304_AMEND_YN);
        if(globalPreferenceObj == null){
            return false;
        }else{
        	return globalPreferenceObj.getPreferenceValue()==null ? false : globalPreferenceObj.getPreferenceValue().equalsIgnoreCase("Y");
        }
    }
}
