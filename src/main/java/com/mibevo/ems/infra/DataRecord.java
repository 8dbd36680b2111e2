package com.mibevo.ems.infra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record exchanged with the EMS server: named attributes with text values. On the wire a record
 * is one line of name=value fields separated by tabs.
 */
public class DataRecord {

	private static final char SEPARATOR = '\t';

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, int value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, double value) {
		setAttribute(name, String.valueOf(value));
	}

	/** The value, null when the record does not hold the attribute. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/** The record as one line, without the line end. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(e.getKey()).append('=').append(e.getValue().replace(SEPARATOR, ' ').replace('\n', ' '));
		}
		return sb.toString();
	}

	/** The record of a line written by encode. */
	public static DataRecord decode(String line) {
		DataRecord record = new DataRecord();
		for (String field : line.split(String.valueOf(SEPARATOR))) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				record.setAttribute(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		return record;
	}

	@Override
	public String toString() {
		return attributes.toString();
	}
}
