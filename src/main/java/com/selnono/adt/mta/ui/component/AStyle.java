package com.selnono.adt.mta.ui.component;

import java.awt.Color;
import java.util.ResourceBundle;

/**
 * Base of the styles whose colours come from a resource bundle, as #RRGGBB values.
 */
public abstract class AStyle {
	/**
	 * @return the colour of that key, or null when the bundle or the key is missing
	 */
	public static Color getColor(ResourceBundle bundle, String key) {
		if (bundle == null || !bundle.containsKey(key)) {
			return null;
		}
		return Color.decode(bundle.getString(key).trim());
	}
}
