package com.mibevo.gui.floating;

import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * The settings of a floating component, under the keys the component gives, saved with the
 * component.
 */
public class FloatPrefInfo extends FloatBasicInfo {

	private final String[] m_saKeys;

	public FloatPrefInfo(String sUniqueID, String... saKeys) {
		super(sUniqueID);
		m_saKeys = saKeys;
	}

	static public String getXmlNodeGenericName() {
		return "float_pref";
	}

	@Override
	protected String getTitleTag() {
		return getXmlNodeGenericName();
	}

	@Override
	protected void childrenToXML(StringBuilder sb) {
		// No children
	}

	@Override
	protected String[] getValidFieldKeys() {
		return m_saKeys;
	}

	@Override
	protected Preferences writeInfo(Preferences parentNode) {
		if (parentNode==null) {
			return null;
		}
		// Node name is "float_pref." plus the ID.
		Preferences prefNode = parentNode.node(getXmlNodeGenericName() + "." + m_sUniqueID);
		prefNode.put("unique_id", m_sUniqueID);
		writeFields(prefNode);
		return prefNode;
	}

	@Override
	protected Properties writeInfo(Properties props) {
		if (props==null) {
			return null;
		}
		// "float.pref.fields.F{ID}"  : field value array
		props.setProperty("float.pref.fields.F" + m_sUniqueID, writeFields());
		return props;
	}
}
