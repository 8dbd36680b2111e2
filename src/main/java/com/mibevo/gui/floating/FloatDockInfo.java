/*
 * Describes a dock in a floating layout. Its position, size and pin state are held as string
 * fields, and it owns an ordered list of container descriptors. Containers join through
 * addContainer, which stamps their parent_id with the dock's ID and can optionally replace an
 * equal entry. Serialization cascades downward: the dock writes its own fields, then each
 * container, which in turn writes its components and inner dock. Typed getters parse the stored
 * strings back and fall back to 0 or false when a value is missing or malformed.
 */
package com.mibevo.gui.floating;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.apache.commons.lang3.math.NumberUtils;

public class FloatDockInfo extends FloatBasicInfo {

	/** This contains the keys for the required properties for bounds. */
	private static final String BOUND_KEYS[] = {
			"dock_x", "dock_y"
			, "dock_width", "dock_height"
			, "dock_pin_visible", "dock_pinned"
	};

	// ---------------------------------- //
	// ----- Instance Initialization ---- //
	// ---------------------------------- //

	// The inner containers
	private ArrayList<FloatContainerInfo> fdi_aContainers = new ArrayList<FloatContainerInfo>();

	public FloatDockInfo(String sUniqueID, String sResidentDockKey) {
		super(sUniqueID, sResidentDockKey);
	}

	/**
	 * Numbers are stored as decimal text and booleans as "true"/"false", which getBounds and the
	 * pin getters parse back.
	 */
	public FloatDockInfo(String sUniqueID, int x, int y, int width, int height, 
			boolean pinVisible, boolean pinned) 
	{
		super(sUniqueID);
		setFieldValue("dock_x", Integer.toString(x));
		setFieldValue("dock_y", Integer.toString(y));
		setFieldValue("dock_width", Integer.toString(width));
		setFieldValue("dock_height", Integer.toString(height));
		setFieldValue("dock_pin_visible", Boolean.toString(pinVisible));
		setFieldValue("dock_pinned", Boolean.toString(pinned));
	}

	public void destroy() {
		if (fdi_aContainers!=null) {
			for(FloatContainerInfo c : fdi_aContainers) {
				c.destroy();
			}
			fdi_aContainers.clear();
			fdi_aContainers = null;
		}

		super.destroy();
	}

	public void addContainer(FloatContainerInfo containerInfo) {
		addContainer(containerInfo, false);
	}

	/**
	 * Equality is by equals. With bReplaceExisting the old entry is removed and the new one
	 * appended, so replacing B in [A, B, C] yields [A, C, B]. Without it, an existing equal entry
	 * is left untouched and its parent_id is not rewritten.
	 */
	public void addContainer(FloatContainerInfo containerInfo, boolean bReplaceExisting) {
		if (containerInfo==null) {
			// Nothing to add...
			return;
		}
		int iExistContInfo = fdi_aContainers.indexOf(containerInfo);
		if (iExistContInfo>=0) {
			if(bReplaceExisting==false) {
				return;
			}
			// Existing. Replace anyways
			fdi_aContainers.remove(iExistContInfo);
		}

		fdi_aContainers.add(containerInfo);
		containerInfo.setFieldValue("parent_id", getID(), false);
	}

	// ----------------------------- //
	// ----- Getters / Setters ----- //
	// ----------------------------- //

	public ArrayList<FloatContainerInfo> getContainers() {
		// Returns the field itself, so containers added to it by callers skip the parent_id
		// stamping.
		return fdi_aContainers;
	}

	/** Getting Dock Position */
	public Rectangle getBounds() {
		int iaBounds[] = new int[BOUND_KEYS.length];
		int i = 0;
		// Only x, y, width and height are read, in that order, into slots 0 to 3.
		for(String k : Arrays.copyOf(BOUND_KEYS, 4)) {
			String sVal = getFieldValue(k);
			// Missing or blank fields count as 0, so a dock with no stored bounds yields
			// Rectangle(0, 0, 0, 0).
			if (sVal==null) {
				iaBounds[i++] = 0;
			}else {
				sVal = sVal.trim();
				if (sVal.length()==0) {
					// Nothing...
					iaBounds[i++] = 0;
				} else {
					// Must be a number
					try {
						int n = 0;
						// isNumber also accepts values such as "12.5"; Integer.parseInt then
						// throws, and the catch logs it and stores 0, the same as for non-numeric
						// text.
						if (sVal!=null&&sVal.length()>0&&NumberUtils.isNumber(sVal)) {
							n = Integer.parseInt(sVal);
							iaBounds[i++] = n;
						} else {
							logger.severe("ERROR! FloatComponentProperties.FloatDockInfo: The field \"" + k + "\" is not an integer = " +  sVal);
							iaBounds[i++] = 0;
						}
					} catch (Exception ex) {
						logger.severe("ERROR! FloatComponentProperties.FloatDockInfo: The field \"" + k + "\" is not an integer = " +  sVal);
						iaBounds[i++] = 0;
					} 
				}
			}
		}
		Rectangle R = new Rectangle(iaBounds[0], iaBounds[1], iaBounds[2], iaBounds[3]);
		return R;
	}

	/** Whether Pin is visible. */
	public boolean isPinVisible() {
		String booleanStr = getFieldValue("dock_pin_visible".toString());
		if(booleanStr != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so text such as "yes" or
			// "1" reads as false.
			return Boolean.valueOf(booleanStr);
		} else {
			return false;
		}
	}

	/** Also Checked State for Pin  */
	public boolean isPinned() {
		String booleanStr = getFieldValue("dock_pinned".toString());
		if(booleanStr != null) {
			return Boolean.valueOf(booleanStr);
		} else {
			return false;
		}
	}


	// ----------------------- //
	// ----- Utilities ------- //
	// ----------------------- //

	static public String getXmlNodeGenericName() {
		return "float_dock";
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		// The full text of each container, with its components, follows on a new line.
		for(FloatContainerInfo c : fdi_aContainers) {
			sb.append("\n - ").append(c.toString());
		}
		return sb.toString();
	}

	public String shortString() {
		return super.toString();
	}

	/** This is the title (which is the XML tag name) that is used for the dock descriptor. */
	@Override
	protected String getTitleTag() {
		return getXmlNodeGenericName();
	}

	@Override
	protected void childrenToXML(StringBuilder sb) {
		// [] containers
		if (!fdi_aContainers.isEmpty()) {
			for (FloatContainerInfo t : fdi_aContainers) {
				String sTabXml =  t.toXML();
				sb.append(sTabXml);
			}
		}

	}

	@Override
	protected String[] getValidFieldKeys() {
		return FloatLayoutDescriptorConstants.saDOCK_FLD_ALL;
	}

	// --------------------------------------------- //
	// ----- Serialization to Preferences  ----- //
	// --------------------------------------------- //

	@Override
	protected Preferences writeInfo(Preferences parentNode) {
		if (parentNode==null) {
			return null;
		}

		// The node is named "float_dock.<ID>", and its containers go under a "children" subnode,
		// each in its own "float_cont.<ID>" node.
		Preferences dockNode = parentNode.node(
				getXmlNodeGenericName() + "."
						+ m_sUniqueID);	

		dockNode.put("unique_id", m_sUniqueID);

		this.writeFields(dockNode);
		this.writeProperties(dockNode);

		// Write the list of children panels
		if (!fdi_aContainers.isEmpty()) {
			Preferences containerListNode = dockNode.node("children");	

			for (FloatContainerInfo ci : fdi_aContainers) {
				ci.writeInfo(containerListNode);
			}
		}

		return dockNode;
	}

	@Override
	protected Properties writeInfo(Properties props) {
		if (props==null) {
			return null;
		}
		String sKey,sVal;
		final String sPrefix = "float.dock.";

		// "float.dock.fields.F{ID}"  : field value array,
		sKey = sPrefix + "fields" + "." + "F"  + m_sUniqueID;
		sVal = writeFields();
		props.setProperty(sKey, sVal);

		// "float.dock.children.F{ID}"      -- this is the container ID array,
		if (!fdi_aContainers.isEmpty()) {
			// The ID list keeps container order, e.g. "float.dock.children.F3" = "10,11"; each
			// container then adds its own flat keys to the same object.
			sKey = sPrefix + "children" + "." + "F" + m_sUniqueID;
			StringBuilder sb = new StringBuilder();
			for (FloatContainerInfo ci : fdi_aContainers) {		
				String sContID = ci.getID();
				if (sb.length()>0) { sb.append(","); }
				sb.append(sContID);
			}
			sVal = sb.toString();
			props.setProperty(sKey, sVal);

			// And now write the containers themselves
			for (FloatContainerInfo ci : fdi_aContainers) {		
				ci.writeInfo(props);
			}
		}

		return props;
	}


}
