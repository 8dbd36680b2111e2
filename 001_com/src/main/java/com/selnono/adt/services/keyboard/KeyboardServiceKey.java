package com.selnono.adt.services.keyboard;

/**
 * The logical keys of the dealing keyboard.
 */
public enum KeyboardServiceKey {
	ABBREVIATIONS,
	ACCEPT,
	BELL,
	CAPTURE,
	CONFIRM,
	CONTACT,
	CONVERSATION_DOWN,
	CONVERSATION_UP,
	END_CONTACT,
	INSERT,
	INTERRUPT,
	LOGOFF,
	PRINT,
	PROMPT,
	RESET,
	TICKET,
	TRANSFER,
	TRANSMIT,
	VIEW
}
