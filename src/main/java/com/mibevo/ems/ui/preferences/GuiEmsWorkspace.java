package com.mibevo.ems.ui.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of the pairs in the user's workspace.
 */
public class GuiEmsWorkspace {

	private static final GuiEmsWorkspace current = new GuiEmsWorkspace();

	private final Map<String, GuiEmsCcyPair> pairs = new ConcurrentHashMap<String, GuiEmsCcyPair>();

	/** The workspace in use. */
	public static GuiEmsWorkspace getCurrent() {
		return current;
	}

	/** The pair's settings, started from the preferences on first use. */
	public GuiEmsCcyPair getCcyPair(String ccyPair) {
		return pairs.computeIfAbsent(ccyPair, GuiEmsCcyPair::new);
	}
}
