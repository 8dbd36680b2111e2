package com.selnono.desktopagent.services.sound;

/**
 * Each method returns the long status produced by the native side.
 */
public interface ISoundWrapper {

	/**
	 * Play News Sound
	 */
	public long playNewsTone();

	/**
	 * Play Incoming Conversation Sound
	 */
	public long playIncomingConvTone();

	/**
	 * Play Bell Sound
	 */
	public long playBellTone();

	/**
	 * Play Limit Sound
	 */
	public long playLimitTone();

	/**
	 * Play Short Sound
	 */
	public long playShortTone();

	/**
	 * Play busy tone
	 */
	public long playBusyTone();

	/**
	 * Play Interrupt Tone
	 */
	public long playInterruptTone();

}
