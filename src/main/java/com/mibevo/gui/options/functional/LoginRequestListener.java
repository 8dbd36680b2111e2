package com.mibevo.gui.options.functional;

/**
 * Told when the options connection logs in and when it is lost.
 */
public interface LoginRequestListener {

	void onLoginAccepted();

	void onDisconnect();
}
