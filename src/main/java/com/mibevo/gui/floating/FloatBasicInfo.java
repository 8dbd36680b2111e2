package com.mibevo.gui.floating;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Base of the floating layout descriptors: a unique ID with field and property values by key,
 * checked against the keys of the descriptor's kind, and their XML, Preferences and Properties
 * forms. In the Properties form the values stand in the order of the kind's keys.
 */
public abstract class FloatBasicInfo {

	protected final Logger logger = Logger.getLogger(getClass().getName());

	protected String m_sUniqueID;

	private final Map<String, String> m_mFields = new LinkedHashMap<String, String>();
	private final Map<String, String> m_mProperties = new LinkedHashMap<String, String>();

	public FloatBasicInfo(String sUniqueID) {
		m_sUniqueID = sUniqueID;
	}

	/**
	 * A descriptor of something that lives in the docking place of the key.
	 */
	public FloatBasicInfo(String sUniqueID, String sResidentDockKey) {
		this(sUniqueID);
		setFieldValue("dock_resident_key", sResidentDockKey);
	}

	public String getID() {
		return m_sUniqueID;
	}

	/** Drops the values. */
	public void destroy() {
		m_mFields.clear();
		m_mProperties.clear();
	}

	public void setFieldValue(String sKey, String sValue) {
		setFieldValue(sKey, sValue, true);
	}

	/**
	 * Sets a field, or removes it for a null value. With bCheckKey, a key that is not a field of
	 * this kind is refused with a warning.
	 */
	public void setFieldValue(String sKey, String sValue, boolean bCheckKey) {
		if (bCheckKey && !isKey(getValidFieldKeys(), sKey)) {
			logger.warning("ERROR! " + getTitleTag() + " has no field \"" + sKey + "\"");
			return;
		}
		put(m_mFields, sKey, sValue);
	}

	public String getFieldValue(String sKey) {
		return m_mFields.get(sKey);
	}

	/**
	 * Sets a property, or removes it for a null value; a key that is not a property of this kind
	 * is refused with a warning.
	 */
	public void setPropertyValue(String sKey, String sValue) {
		if (!isKey(getValidPropKeys(), sKey)) {
			logger.warning("ERROR! " + getTitleTag() + " has no property \"" + sKey + "\"");
			return;
		}
		put(m_mProperties, sKey, sValue);
	}

	/** Puts the fields into the node, one key each. */
	public void writeFields(Preferences node) {
		for (Map.Entry<String, String> e : m_mFields.entrySet()) {
			node.put(e.getKey(), e.getValue());
		}
	}

	/** Puts the properties into the node, one key each. */
	public void writeProperties(Preferences node) {
		for (Map.Entry<String, String> e : m_mProperties.entrySet()) {
			node.put(e.getKey(), e.getValue());
		}
	}

	/**
	 * @return the field values in the order of the kind's field keys, separated by commas (an
	 *         empty value for a missing field; "," and "\" escaped with "\")
	 */
	public String writeFields() {
		return join(getValidFieldKeys(), m_mFields);
	}

	/**
	 * @return the property values in the order of the kind's property keys, as writeFields
	 */
	public String writeProperties() {
		return join(getValidPropKeys(), m_mProperties);
	}

	/**
	 * @return the element of the descriptor's kind, with its ID and fields as attributes, its
	 *         properties in a "properties" element and its children inside
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(getTitleTag()).append(" unique_id=\"").append(xml(m_sUniqueID)).append('"');
		attributes(sb, m_mFields);
		sb.append(">\n");
		if (!m_mProperties.isEmpty()) {
			sb.append("<properties");
			attributes(sb, m_mProperties);
			sb.append("/>\n");
		}
		childrenToXML(sb);
		sb.append("</").append(getTitleTag()).append(">\n");
		return sb.toString();
	}

	/** Writes the descriptor and its children under the node: the public entry to writeInfo. */
	public Preferences writeInfoTo(Preferences parentNode) {
		return writeInfo(parentNode);
	}

	/** Writes the descriptor and its children into the properties: the public entry to writeInfo. */
	public Properties writeInfoTo(Properties props) {
		return writeInfo(props);
	}

	@Override
	public String toString() {
		return getTitleTag() + " " + m_sUniqueID + " " + m_mFields + (m_mProperties.isEmpty() ? "" : " " + m_mProperties);
	}

	/** The XML tag name of the kind. */
	protected abstract String getTitleTag();

	protected abstract void childrenToXML(StringBuilder sb);

	protected abstract String[] getValidFieldKeys();

	/** The property keys of the kind: none unless the kind has properties. */
	protected String[] getValidPropKeys() {
		return new String[0];
	}

	protected abstract Preferences writeInfo(Preferences parentNode);

	protected abstract Properties writeInfo(Properties props);

	private static boolean isKey(String[] saKeys, String sKey) {
		for (String k : saKeys) {
			if (k.equals(sKey)) {
				return true;
			}
		}
		return false;
	}

	private static void put(Map<String, String> map, String sKey, String sValue) {
		if (sValue == null) {
			map.remove(sKey);
		} else {
			map.put(sKey, sValue);
		}
	}

	private static String join(String[] saKeys, Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < saKeys.length; i++) {
			String sVal = map.get(saKeys[i]);
			if (i > 0) {
				sb.append(',');
			}
			if (sVal != null) {
				sb.append(sVal.replace("\\", "\\\\").replace(",", "\\,"));
			}
		}
		return sb.toString();
	}

	private static void attributes(StringBuilder sb, Map<String, String> map) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(xml(e.getValue())).append('"');
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
