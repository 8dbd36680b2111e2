/*
 * Caches one TooltipRepository per plugin Id, made on first request from the bundle name
 * "tooltips/" plus the Id's string form.
 */
package com.mibevo.gui.trading.refdata;

import com.mibevo.gui.container.Id;
import com.mibevo.gui.shared.TooltipRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tooltips of the trading plugins: the bundle tooltips/&lt;plugin id&gt;.
 */
public final class TradingTooltipConst {

    private static final Map<Id, TooltipRepository> repositories = new ConcurrentHashMap<Id, TooltipRepository>();

    private TradingTooltipConst() {
    }

    public static TooltipRepository getTooltipRepository(Id pluginId) {
        // computeIfAbsent gives concurrent first callers for one Id the same repository.
        return repositories.computeIfAbsent(pluginId, id -> new TooltipRepository("tooltips/" + id));
    }
}
