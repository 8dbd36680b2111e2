package com.mibevo.core.options;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The expiry cuts options can expire at ("NY 10:00", "TK 15:00", ...), from the reference data.
 */
public class ExpiryCutService {

    private final Set<String> cutNames = Collections.synchronizedSet(new TreeSet<String>());

    public void addCutName(String name) {
        cutNames.add(name);
    }

    public Set<String> getAllCutNames() {
        synchronized (cutNames) {
            return new TreeSet<String>(cutNames);
        }
    }
}
