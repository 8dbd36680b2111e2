package com.selnono.adt.services.keyboard.sound;

/**
 * The sounds a sound service plays.
 */
public enum SoundType {
	BELL,
	INCOMING_CALL,
	MATCHING_TRADE,
	NEWS,
	ACCEPT,
	INTERRUPT,
	SHORT
}
