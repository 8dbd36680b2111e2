/*
 * Describes a floating container in a layout tree. It holds an ordered list of component
 * descriptors, an optional inner dock and a category priority list, and writes them as nested XML,
 * as a Preferences subtree or as flat Properties entries. Components join through addComponent,
 * which stamps each child's parent_id with this container's ID. Both writeInfo overloads recurse
 * into the children, so one call on the container serializes everything beneath it.
 */
package com.mibevo.gui.floating;

import java.util.ArrayList;
import java.util.Properties;
import java.util.prefs.Preferences;

public class FloatContainerInfo extends FloatBasicInfo {

	// -------------------------------- //
	// ----- Instance Attributes ------ //
	// -------------------------------- //

	// The inner components
	private ArrayList<FloatComponentInfo> fci_aComponents = new ArrayList<FloatComponentInfo>();
	public FloatDockInfo fci_InnerDockInfo;                   // This is the inner dock, if existing

	/**
	 * Its non-empty entries are joined with commas under the "order" key when serialized; when it
	 * is null or zero-length, no order entry is written.
	 */
	public String[] m_saCompCategoryPriorities;  // The category order


	// ---------------------------------- //
	// ----- Instance Initialization ---- //
	// ---------------------------------- //

	public FloatContainerInfo(String sUniqueID) {
		super(sUniqueID);
	}

	public void destroy() {
		if (fci_aComponents!=null) {
			for(FloatComponentInfo c : fci_aComponents) {
				c.destroy();
			}
			// Children are destroyed before the list is cleared and set to null, so every method
			// that walks the list needs destroy not to have run yet.
			fci_aComponents.clear();
			fci_aComponents = null;
		}
		if (fci_InnerDockInfo!= null) {
			fci_InnerDockInfo.destroy();
			fci_InnerDockInfo = null;
		}

		m_saCompCategoryPriorities = null;

		super.destroy();
	}

	public void addComponent(FloatComponentInfo componentInfo) {
		if (componentInfo==null) {
			// Nothing to add...
			return;
		}
		// Duplicates, judged by equals, are ignored, so adding the same descriptor twice neither
		// reorders it nor rewrites its parent_id.
		if (!fci_aComponents.contains(componentInfo)) {
			fci_aComponents.add(componentInfo);  
			componentInfo.setFieldValue("parent_id", getID(), false);
		}
	}

	// ----------------------------- //
	// ----- Getters / Setters ----- //
	// ----------------------------- //

	public ArrayList<FloatComponentInfo> getComponents() {
		// Returns the field itself, so callers that add to it bypass addComponent and its
		// parent_id stamping.
		return fci_aComponents;
	}

	public void setFlags(int iFlags) {
		// Stored as upper-case hex with a 0x prefix, e.g. 255 becomes "0xFF" and 0 becomes "0x0".
		String sFlags = "0x" + Integer.toHexString(iFlags).toUpperCase();
		setFieldValue("cont_flags", sFlags);
	}

	public int getFlags() {
		String sVal = getFieldValue("cont_flags");
		// A negative result is taken as a parse failure, which is logged and read as 0.
		int iFlags = FloatUtilsBase.parseHex(sVal, true);
		if (iFlags>=0) {
			return iFlags;
		} else {
			logger.warning("ERROR! The container flags string is not a Hex number: \""+sVal+"\"");
			return 0;
		}
	}

	// ----------------------- //
	// ----- Utilities ------- //
	// ----------------------- //

	static public String getXmlNodeGenericName() {
		return "float_cont";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		for(FloatComponentInfo c : fci_aComponents) {
			sb.append("\n    ").append(c.toString());
		}
		return sb.toString();
	}

	public String shortString() {
		return super.toString();
	}

	/** This is the title (which is the XML tag name) that is used for the container descriptor. */
	@Override
	protected String getTitleTag() {
		return getXmlNodeGenericName();
	}

	@Override
	protected String[] getValidFieldKeys() {
		return FloatLayoutDescriptorConstants.saCONT_FLD_ALL;
	}

	@Override
	protected String[] getValidPropKeys() {
		return FloatLayoutDescriptorConstants.saCONT_PROP_ALL;
	}

	@Override
	protected void childrenToXML(StringBuilder sb) {
		// {Components}  , {inner-dock}
		if (!fci_aComponents.isEmpty()) {
			for (FloatComponentInfo c : fci_aComponents) {
				sb.append(c.toXML());
			}
		}
		if (fci_InnerDockInfo!=null) {
			sb.append(fci_InnerDockInfo.toXML());
		}
	}

	// --------------------------------------------- //
	// ----- Serialization to Preferences  ----- //
	// --------------------------------------------- //

	@Override
	protected Preferences writeInfo(Preferences parentNode) {
		if (parentNode==null) {
			return null;
		}


		// Nodes are named by tag and ID, e.g. "float_cont.7", so siblings with distinct IDs get
		// distinct nodes.
		Preferences containerNode = parentNode.node(
				getXmlNodeGenericName() + "."
						+ m_sUniqueID);	

		containerNode.put("unique_id", m_sUniqueID);

		writeFields(containerNode);

		writeProperties(containerNode);

		if(fci_InnerDockInfo!=null) {
			fci_InnerDockInfo.writeInfo(containerNode);
		}

		// Category Order List
		int iCompOrderNum = m_saCompCategoryPriorities!=null ? m_saCompCategoryPriorities.length : 0;
		if(iCompOrderNum>0) {	
			StringBuilder sb = new StringBuilder();
			for(String s : m_saCompCategoryPriorities ) {
				if (s!=null&& s.length()>0) {
					if(sb.length()>0) { 
						sb.append(","); 
					}
					sb.append(s);
				}
			}
			containerNode.put("order", sb.toString());
		}

		if (!fci_aComponents.isEmpty()) {
			// Components nest under a "children" subnode, and each one creates its own
			// "float_comp.<ID>" node.
			Preferences compListNode = containerNode.node("children");	

			for (FloatComponentInfo ci : fci_aComponents) {
				ci.writeInfo(compListNode);

			}
		}

		return containerNode;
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
		String sKey,sVal;
		final String sPrefix = "float.cont.";

		// "float.cont.fields.F{ID}"  : field value array,
		sKey = sPrefix + "fields" + "." + "F" + m_sUniqueID;
		sVal = writeFields();
		props.setProperty(sKey, sVal);

		// "float.cont.props.F{ID}"   : Type-array
		sKey = sPrefix + "props" + "." + "F" + m_sUniqueID;
		sVal = writeProperties();
		props.setProperty(sKey, sVal);

		// "float.cont.order.F{ID}"   : category order list
		int iCompOrderNum = m_saCompCategoryPriorities!=null ? m_saCompCategoryPriorities.length : 0;
		if(iCompOrderNum>0) {
			sKey = sPrefix + "order" + "." + "F" + m_sUniqueID;
			StringBuilder sb = new StringBuilder();
			for(String s : m_saCompCategoryPriorities ) {
				if (s!=null&& s.length()>0) {
					if(sb.length()>0) { 
						sb.append(","); 
					}
					sb.append(s);
				}
			}
			sVal = sb.toString();
			props.setProperty(sKey, sVal);
		}

		// "float.cont.children.F{ID}"      -- this is the component ID array,
		if (!fci_aComponents.isEmpty()) {
			// The comma-joined ID list records child order, because the component entries are flat
			// keys that carry no position.
			sKey = sPrefix + "children" + "." + "F" + m_sUniqueID;
			StringBuilder sb = new StringBuilder();
			for (FloatComponentInfo ci : fci_aComponents) {		
				String sCompID = ci.getID();
				if (sb.length()>0) { sb.append(","); }
				sb.append(sCompID);
			}
			sVal = sb.toString();
			props.setProperty(sKey, sVal);

			// And now write the components themselves
			for (FloatComponentInfo ci : fci_aComponents) {		
				// Each component adds its own "float.comp.fields.F<ID>" entry to the same
				// Properties object.
				ci.writeInfo(props);
			}
		}

		return props;
	}

}
