package com.selnono.adt.services.keyboard;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.framework.services.IServiceProperties;
import com.selnono.adt.services.keyboard.sound.SoundService;

/**
 * The dealing keyboard: runs jobs registered for its keys, and gives its sounds.
 */
public interface KeyboardService extends IService {
	/**
	 * @return true when the keyboard's driver is installed
	 */
	boolean isKeyboardDriverInstalled();

	/**
	 * @return true when the keyboard is connected
	 */
	boolean isKeyboardConnected();

	/**
	 * Runs the job whenever the key is pressed, whatever the modifiers.
	 */
	void registerHotkey(KeyboardServiceKey key, Runnable job);

	/**
	 * Runs the job when the key is pressed with exactly these modifiers (CTRL and SHIFT down masks
	 * of java.awt.event.KeyEvent), or with any modifiers for -1.
	 */
	void registerHotkey(KeyboardServiceKey key, int modifiers, Runnable job);

	void unregisterHotkey(KeyboardServiceKey key, Runnable job);

	void unregisterHotkey(KeyboardServiceKey key, int modifiers, Runnable job);

	/**
	 * @return true when the keyboard has this key
	 */
	boolean isKeySupported(KeyboardServiceKey key);

	SoundService getSoundService();

	void addKeyboardServiceListener(IKeyboardServiceListener listener);

	void removeKeyboardServiceListener(IKeyboardServiceListener listener);

	@Override
	default IServiceProperties getServiceProperties() {
		return getClass()::getSimpleName;
	}
}
