package com.mibevo.ems.ui.preferences;

import com.mibevo.ems.infra.DataRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's EMS preferences as the server keeps them, by key.
 */
public class GuiEmsPreferenceData {

	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	/** The value, null when the user has not set the preference. */
	public Object getPrefValue(String key) {
		return values.get(key);
	}

	public void setPrefValue(String key, String value) {
		values.put(key, value);
	}

	/** Takes the record's attributes named with the prefix, without it, as preferences. */
	public void load(DataRecord record, String prefix) {
		for (Map.Entry<String, String> e : record.getAttributes().entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				values.put(e.getKey().substring(prefix.length()), e.getValue());
			}
		}
	}
}
