package com.selnono.desktopagent.services.keyboard;

/**
 * This is the interface for all classes that communicate with the Orion SDK.
 *
 *
 */
public interface IHotKeyWrapper {


	/**
	 * Registers the HotKey Listener
	 * @param listener
	 */
	public long RegisterListener(IHotKeyListener listener);


	/**
	 * Removes all registered HotKey Listeners
	 */
	public long UnregisterAllListener();


	/**
	 * Registers the HotKey.
	 * @param keyCode
	 * @param modifiers
	 * @param hotKeyId
	 */
	public long RegisterStandard(long keyCode, long modifiers,  long hotKeyId);



	/**
	 * Unregisters all HotKey
	 */
	public long UnregisterAllHot();

	/**
	 * Checks if D3000 Keyboard driver is installed
	 */
	public boolean isKeyboardDriverInstalled();

}
