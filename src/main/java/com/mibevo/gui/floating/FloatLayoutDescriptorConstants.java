package com.mibevo.gui.floating;

/**
 * The keys of the layout descriptors' fields and properties. The order of each list is the order
 * of the values in the descriptor's Properties form, so keys are only ever appended.
 */
public final class FloatLayoutDescriptorConstants {

	/** The fields of a component: its container, flags and the plugin that shows it. */
	public static final String saCOMP_FLD_ALL[] = {
			"parent_id", "comp_flags", "comp_plugin_id"
	};

	/** The fields of a container: its dock and flags. */
	public static final String saCONT_FLD_ALL[] = {
			"parent_id", "cont_flags"
	};

	/** The properties of a container: the state of its window (normal, iconified, maximized). */
	public static final String saCONT_PROP_ALL[] = {
			"cont_state"
	};

	/** The fields of a dock: its bounds and pin, or the key of the docking place it lives in. */
	public static final String saDOCK_FLD_ALL[] = {
			"dock_x", "dock_y"
			, "dock_width", "dock_height"
			, "dock_pin_visible", "dock_pinned"
			, "dock_resident_key"
	};

	private FloatLayoutDescriptorConstants() {
	}
}
