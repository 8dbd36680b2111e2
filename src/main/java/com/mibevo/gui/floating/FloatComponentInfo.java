package com.mibevo.gui.floating;

import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * Descriptor for one floating component. It may hold an inner pref info that is saved with the
 * component.
 */
public class FloatComponentInfo extends FloatBasicInfo {

	// -------------------------------- //
	// ----- Instance Attributes ------ //
	// -------------------------------- //

	// Settings
	public FloatPrefInfo fci_InnerPrefInfo;

	// ---------------------------------- //
	// ----- Instance Initialization ---- //
	// ---------------------------------- //

	public FloatComponentInfo(String sUniqueID) {
		super(sUniqueID);
	}

	/**
	 * Destroys the inner pref info before the base data, and nulls it so a second destroy skips
	 * it.
	 */
	public void destroy() {
		if (fci_InnerPrefInfo != null) {
			fci_InnerPrefInfo.destroy();
			fci_InnerPrefInfo = null;
		}
		super.destroy();
	}

	// ----------------------------- //
	// ----- Getters / Setters ----- //
	// ----------------------------- //

	public FloatPrefInfo getPrefInfo() {
		return fci_InnerPrefInfo;
	}

	public void setFlags(int iFlags) {
		// Stored as upper-case hex with a "0x" prefix. For example, 255 becomes "0xFF".
		String sFlags = "0x" + Integer.toHexString(iFlags).toUpperCase();
		setFieldValue("comp_flags", sFlags);
	}

	public int getFlags() {
		String sVal = getFieldValue("comp_flags");
		int iFlags = FloatUtilsBase.parseHex(sVal, true);
		// A negative result from parseHex counts as a parse failure. It is logged and the flags
		// fall back to 0.
		if (iFlags>=0) {
			return iFlags;
		} else {
			logger.warning("ERROR! The component flags string is not a Hex number: \""+sVal+"\"");
			return 0;
		}
	}

	// -------------------- //
	// ----- Utilities ---- //
	// -------------------- //

	static public String getXmlNodeGenericName() {
		return "float_comp";
	}

	/** This is the title (which is the XML tag name) that is used for the component descriptor. */
	@Override
	protected String getTitleTag() {
		return getXmlNodeGenericName();
	}

	@Override
	protected void childrenToXML(StringBuilder sb) {
		// The inner-pref-info is encoded into the same file when used by a component!!!
		// However, the child inner-pref-info is only saved for component's and not containers and docks!!!
		if (fci_InnerPrefInfo != null) {
			sb.append(fci_InnerPrefInfo.toXML());
		}
	}

	@Override
	protected String[] getValidFieldKeys() {
		return FloatLayoutDescriptorConstants.saCOMP_FLD_ALL;
	}

	// --------------------------------------------- //
	// ----- Serialization to Preferences  ----- //
	// --------------------------------------------- //

	@Override
	protected Preferences writeInfo(Preferences parentNode) {
		if (parentNode==null) {
			return null;
		}

		// One child node per component, named "float_comp." plus the ID. Two components with the
		// same ID share one node.
		Preferences compNode = parentNode.node(
				getXmlNodeGenericName() + "."
				+ m_sUniqueID);	

		compNode.put("unique_id", m_sUniqueID);

		writeFields(compNode);
		writeProperties(compNode);

		// The inner pref info goes under the component's own node, after its fields and
		// properties.
		if (fci_InnerPrefInfo!=null) {
			fci_InnerPrefInfo.writeInfo(compNode);
		}

		return compNode;
	}

	// -------------------------------------------------- //
	// ----- Serialization to Java Properties  ----- //
	// -------------------------------------------------- //
	//
	// This is used to write internal values to a .properties file.

	@Override
	protected Properties writeInfo(Properties props) {
		if (props==null) {
			return null;
		}

		// "float.comp.fields.F{ID}"  : field value array,
		String sPrefix = "float.comp." + "fields";
		// Only the fields are written here, under a key such as "float.comp.fields.F7" for ID "7".
		String sKey = sPrefix + "." + "F" + m_sUniqueID;
		String sVal = writeFields();

		props.setProperty(sKey, sVal);

		return props;
	}

}
