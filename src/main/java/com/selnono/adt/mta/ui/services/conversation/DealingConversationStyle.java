/*
 * Constants for the look of dealing conversation lines: two monospaced fonts, 13 points for line
 * text and 11 for time stamps, then line colours by type and direction, then time-stamp colours.
 * Each active colour has an inactive partner with the same role, and the private constructor keeps
 * the class from being instantiated.
 */
package com.selnono.adt.mta.ui.services.conversation;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours of the dealing conversation lines: received (in) and sent (out) lines of each
 * type, and the dimmer colours of an inactive conversation.
 */
public final class DealingConversationStyle {
	public static final Font DEALING_CONVERSATION_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 13);
	public static final Font DEALING_CONVERSATION_TIME_STAMP_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 11);

	/**
	 * NORMAL, SYSTEM and DEALING lines each have an IN colour for received lines and an OUT colour
	 * for sent ones; highlighted and wrap-up lines have one colour each.
	 */
	public static final Color DEALING_CONVERSATION_NORMAL_IN_FOREGROUND = new Color(0xF0F0F0);
	public static final Color DEALING_CONVERSATION_NORMAL_OUT_FOREGROUND = new Color(0x8FD3FF);
	public static final Color DEALING_CONVERSATION_SYSTEM_IN_FOREGROUND = new Color(0xC8A0FF);
	public static final Color DEALING_CONVERSATION_SYSTEM_OUT_FOREGROUND = new Color(0xA080E0);
	public static final Color DEALING_CONVERSATION_DEALING_IN_FOREGROUND = new Color(0x7CFC7C);
	public static final Color DEALING_CONVERSATION_DEALING_OUT_FOREGROUND = new Color(0x50D050);
	public static final Color DEALING_CONVERSATION_HIGHLIGHTED_FOREGROUND = new Color(0xFFD700);
	public static final Color DEALING_CONVERSATION_WRAP_UP = new Color(0xFFA060);

	/**
	 * Inactive partners of the block above, in the same order.
	 */
	public static final Color DEALING_CONVERSATION_NORMAL_IN_INACTIVE_FOREGROUND = new Color(0xA0A0A0);
	public static final Color DEALING_CONVERSATION_NORMAL_OUT_INACTIVE_FOREGROUND = new Color(0x6A9AB8);
	public static final Color DEALING_CONVERSATION_SYSTEM_IN_INACTIVE_FOREGROUND = new Color(0x9080A8);
	public static final Color DEALING_CONVERSATION_SYSTEM_OUT_INACTIVE_FOREGROUND = new Color(0x806A98);
	public static final Color DEALING_CONVERSATION_DEALING_IN_INACTIVE_FOREGROUND = new Color(0x60A860);
	public static final Color DEALING_CONVERSATION_DEALING_OUT_INACTIVE_FOREGROUND = new Color(0x509050);
	public static final Color DEALING_CONVERSATION_HIGHLIGHTED_INACTIVE_FOREGROUND = new Color(0xB8A040);
	public static final Color DEALING_CONVERSATION_INACTIVE_WRAP_UP = new Color(0xB08060);

	/**
	 * Stamps are coloured as received, sent or newly received; the newly received colours equal
	 * the highlighted line colours, active and inactive.
	 */
	public static final Color DEALING_CONVERSATION_TIME_STAMP_RECV = new Color(0xB0B0B0);
	public static final Color DEALING_CONVERSATION_TIME_STAMP_SENT = new Color(0x80A8C8);
	public static final Color DEALING_CONVERSATION_TIME_STAMP_RECV_NEW = new Color(0xFFD700);
	public static final Color DEALING_CONVERSATION_TIME_STAMP_INACTIVE_RECV = new Color(0x808080);
	public static final Color DEALING_CONVERSATION_TIME_STAMP_INACTIVE_SENT = new Color(0x607890);
	public static final Color DEALING_CONVERSATION_TIME_STAMP_INACTIVE_RECV_NEW = new Color(0xB8A040);

	private DealingConversationStyle() {
	}
}
