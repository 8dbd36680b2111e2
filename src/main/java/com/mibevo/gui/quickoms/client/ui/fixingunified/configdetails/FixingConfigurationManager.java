package com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails;

import com.mibevo.gui.data.EODType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The fixings the providers offer an entity, from the fixing series of the quick-OMS settings
 * (a series' time is in GMT unless the series names its "zone"): provider, then fixing type,
 * then its times.
 */
public class FixingConfigurationManager {

    private final Map<String, Map<String, Set<FixingTime>>> fixingProviderMenuTree = new TreeMap<String, Map<String, Set<FixingTime>>>();

    /** @param mode "AUTO": the fixings of the settings */
    public FixingConfigurationManager(String entity, Set<String> providers, String mode, EODType eodType) {
        OmsStaticReferenceData.getInstance().getMap("fixingSeries").forEach((series, definition) -> {
            Map<?, ?> fixing = (Map<?, ?>) definition;
            Object zone = fixing.get("zone");
            for (Object provider : (List<?>) fixing.get("providers")) {
                if (providers.contains(provider)) {
                    fixingProviderMenuTree.computeIfAbsent(provider.toString(), p -> new TreeMap<String, Set<FixingTime>>())
                            .computeIfAbsent(series, s -> new TreeSet<FixingTime>((a, b) -> a.toString().compareTo(b.toString())))
                            .add(new FixingTime(String.valueOf(fixing.get("time")), zone == null ? "GMT" : zone.toString()));
                }
            }
        });
    }

    public Map<String, Map<String, Set<FixingTime>>> getFixingProviderMenuTree() {
        return fixingProviderMenuTree;
    }
}
