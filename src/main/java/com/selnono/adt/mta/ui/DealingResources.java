package com.selnono.adt.mta.ui;

/**
 * Messages of the dealing conversations, from the bundle resources.mta.ui.dealing.DealingResources.
 */
public class DealingResources extends MTAResources {
	private static final DealingResources INSTANCE = new DealingResources();

	private DealingResources() {
		super("resources.mta.ui.dealing.DealingResources");
	}

	public static DealingResources getInstance() {
		return INSTANCE;
	}
}
