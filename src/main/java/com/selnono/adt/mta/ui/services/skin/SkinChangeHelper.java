package com.selnono.adt.mta.ui.services.skin;

import com.selnono.adt.framework.services.IFrameworkServicesManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers a skin change listener for one area of one services manager until destroyed. The
 * area's skin is its font size, changed with {@link #changeSkin}.
 */
public class SkinChangeHelper implements IMTASkinChangeListener.IMTASkinChangeEvent {
	private static final List<SkinChangeHelper> HELPERS = new CopyOnWriteArrayList<SkinChangeHelper>();
	private static volatile FontSize fontSize = FontSize.Normal;

	private final IFrameworkServicesManager servicesManager;
	private final IMTASkinChangeListener listener;
	private final String area;

	/**
	 * @param callNow
	 *            true to tell the listener the current skin at once
	 */
	public SkinChangeHelper(IFrameworkServicesManager servicesManager, IMTASkinChangeListener listener, String area, Object source, boolean callNow) {
		this.servicesManager = servicesManager;
		this.listener = listener;
		this.area = area;
		HELPERS.add(this);
		if (callNow) {
			listener.onSkinChanged(this);
		}
	}

	public static FontSize getCurrentFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size and tells the listeners of that area in that services manager.
	 */
	public static void changeSkin(IFrameworkServicesManager servicesManager, String area, FontSize size) {
		fontSize = size;
		for (SkinChangeHelper helper : HELPERS) {
			if (helper.servicesManager == servicesManager && helper.area.equals(area)) {
				helper.listener.onSkinChanged(helper);
			}
		}
	}

	public void destroy() {
		HELPERS.remove(this);
	}
}
