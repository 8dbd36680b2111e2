/*
 * Caches CurrencyPair objects in a concurrent map keyed "base/terms", so asking twice for EUR and
 * USD returns the same object.
 */
package com.mibevo.core.options;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives one CurrencyPair object per pair.
 */
public class CurrencyPairService {

    private final Map<String, CurrencyPair> pairs = new ConcurrentHashMap<String, CurrencyPair>();

    public CurrencyPair getCurrencyPair(String base, String terms) {
        return pairs.computeIfAbsent(base + "/" + terms, key -> new CurrencyPair(base, terms));
    }
}
