package com.selnono.adt.mta.ui.services.skin;

/**
 * Told when the skin of an area changes.
 */
public interface IMTASkinChangeListener {
	public interface IMTASkinChangeEvent {
	}

	void onSkinChanged(IMTASkinChangeEvent skinEvent);
}
