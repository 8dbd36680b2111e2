package com.mibevo.credit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared single instances, registered under a key by their owner.
 */
public final class SingletonRegistry {

	private static final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

	private SingletonRegistry() {
	}

	/**
	 * @return the instance registered under the key, or null
	 */
	public static Object getInstance(String key) {
		return instances.get(key);
	}

	public static void register(String key, Object instance) {
		instances.put(key, instance);
	}
}
