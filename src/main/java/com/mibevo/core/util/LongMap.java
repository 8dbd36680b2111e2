package com.mibevo.core.util;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map from long ids to values, safe to read on one thread while another writes.
 */
public class LongMap<T> {

    private final ConcurrentHashMap<Long, T> map = new ConcurrentHashMap<Long, T>();

    public T get(long key) {
        return map.get(key);
    }

    public void put(long key, T value) {
        map.put(key, value);
    }

    public T remove(long key) {
        return map.remove(key);
    }

    public Collection<T> values() {
        return map.values();
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
