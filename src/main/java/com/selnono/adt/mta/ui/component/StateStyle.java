/*
 * Maps a conversation's dealing state to display text and foreground and background colours for
 * state indicators. A singleton holds one style per ConversationState. For most states, that
 * style's text and colours are fixed once they are loaded. ENDED, CLOSED and CONTACTING use
 * composite styles instead. These choose a sub-style on each call from the reason or status on the
 * conversation's dealing value object. When the conversation, its state or a mapping is missing, a
 * fixed fallback style is returned.
 */
package com.selnono.adt.mta.ui.component;

import com.selnono.adt.ADTRootClassLoaderReferenceClass;
import com.selnono.adt.mta.dealing.conversation.ConversationCloseReason;
import com.selnono.adt.mta.dealing.conversation.ConversationContactingStatus;
import com.selnono.adt.mta.dealing.conversation.ConversationEndReason;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;
import com.selnono.adt.mta.dealing.search.IArchivedConversation;
import com.selnono.adt.mta.ui.DealingResources;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class StateStyle extends AStyle {
	/**
	 * Loaded once per class with a fixed UK locale; every BasicStyle reads its two colours from
	 * this bundle, while its text comes from DealingResources.
	 */
	private final static ResourceBundle BUNDLE = ADTRootClassLoaderReferenceClass.getInstance().getResourceBundle("resources.mta.ui.dealing.style.states-dealing", Locale.UK); //$NON-NLS-1$

	public interface IStateStyle {
		String getText(IConversation conversation);

		Color getBackground(IConversation conversation);

		Color getForeground(IConversation conversation);
	}

	/**
	 * Fallback for a missing conversation, state or mapping: empty text, white on blue.
	 */
	private static class NullStyle implements IStateStyle {
		@Override
		public String getText(IConversation conversation) {
			return "";
		}

		@Override
		public Color getBackground(IConversation conversation) {
			return Color.blue;
		}

		@Override
		public Color getForeground(IConversation conversation) {
			return Color.white;
		}
	}

	private static class BasicStyle implements IStateStyle {
		private final Color fg;
		private final Color bg;
		private final String text;

		/**
		 * Resolves all three values once, here. For example, key "ended.local" reads
		 * "dealing.state.ended.local.foreground" and "dealing.state.ended.local.background" from
		 * the bundle, and the message "dealing.state.ended.local".
		 */
		private BasicStyle(String key) {
			final String baseKey = "dealing.state." + key; //$NON-NLS-1$
			fg = getColor(BUNDLE, baseKey + ".foreground"); //$NON-NLS-1$
			bg = getColor(BUNDLE, baseKey + ".background"); //$NON-NLS-1$
			text = DealingResources.getInstance().getMessage(baseKey);
		}

		@Override
		public String getText(IConversation conversation) {
			return text;
		}

		@Override
		public Color getBackground(IConversation conversation) {
			return bg;
		}

		@Override
		public Color getForeground(IConversation conversation) {
			return fg;
		}
	}

	private static class StandardStyle extends BasicStyle {
		private StandardStyle(ConversationState state) {
			// Derives the key from the state name, lowercased with spaces turned into underscores,
			// so a name such as "On Hold" would read keys under "dealing.state.on_hold".
			super(state.getName().toLowerCase(Locale.UK).replace(' ', '_'));
		}
	}

	/**
	 * Each getter re-resolves the sub-style, so text and colours follow the conversation's current
	 * reason or status rather than a value cached at construction.
	 */
	private static abstract class ACompositeStyle implements IStateStyle {
		public abstract IStateStyle getSubStyle(IConversation conversation);

		@Override
		public String getText(IConversation conversation) {
			return getSubStyle(conversation).getText(conversation);
		}

		@Override
		public Color getBackground(IConversation conversation) {
			return getSubStyle(conversation).getBackground(conversation);
		}

		@Override
		public Color getForeground(IConversation conversation) {
			return getSubStyle(conversation).getForeground(conversation);
		}
	}

	private static class EndedStyle extends ACompositeStyle {
		private final BasicStyle endedLocal = new BasicStyle("ended.local"); //$NON-NLS-1$
		private final BasicStyle endedRemote = new BasicStyle("ended.remote"); //$NON-NLS-1$
		private final BasicStyle endedLost = new BasicStyle("ended.lost"); //$NON-NLS-1$
		private final BasicStyle endedNormal = new BasicStyle("ended"); //$NON-NLS-1$

		private EndedStyle() {
			super();
		}

		@Override
		public IStateStyle getSubStyle(IConversation conversation) {
			// A null conversation gets the plain ended style rather than failing.
			if (conversation == null) {
				return endedNormal;
			}
			// Requires the conversation's value object to be an IDealingConversationVO, or the
			// cast throws ClassCastException.
			IDealingConversationVO vo = (IDealingConversationVO) conversation.getConversationVO();
			if (vo.getConversationEndReason() == ConversationEndReason.LOCAL) {
				return endedLocal;
			}
			if (vo.getConversationEndReason() == ConversationEndReason.REMOTE) {
				return endedRemote;
			}
			if (vo.getConversationEndReason() == ConversationEndReason.LOST) {
				return endedLost;
			}
			// Any other end reason, null included, gets the plain ended style.
			return endedNormal;
		}
	}

	private static class ClosedStyle extends ACompositeStyle {
		private final BasicStyle closedNormal = new BasicStyle("closed"); //$NON-NLS-1$
		private final BasicStyle closedBusy = new BasicStyle("closed.busy"); //$NON-NLS-1$
		private final BasicStyle closedOffSystem = new BasicStyle("closed.offsystem"); //$NON-NLS-1$

		private ClosedStyle() {
			super();
		}

		@Override
		public IStateStyle getSubStyle(IConversation conversation) {
			if (conversation == null) {
				return closedNormal;
			}
			IDealingConversationVO vo = (IDealingConversationVO) conversation.getConversationVO();
			if (vo.getConversationCloseReason() == ConversationCloseReason.BUSY) {
				return closedBusy;
			}
			if (vo.getConversationCloseReason() == ConversationCloseReason.OFF_SYSTEM) {
				return closedOffSystem;
			}
			return closedNormal;
		}
	}

	private static class ContactingStyle extends ACompositeStyle {
		private final BasicStyle contactingFree = new BasicStyle("contacting.free"); //$NON-NLS-1$
		private final BasicStyle contactingQueued = new BasicStyle("contacting.queued"); //$NON-NLS-1$
		private final BasicStyle contactingNormal = new BasicStyle("contacting"); //$NON-NLS-1$

		private ContactingStyle() {
			super();
		}

		@Override
		public IStateStyle getSubStyle(IConversation conversation) {
			// Unlike the ended and closed styles, this one needs a non-null conversation because
			// it reads the value object straight away.
			IDealingConversationVO vo = (IDealingConversationVO) conversation.getConversationVO();
			if (vo.getConversationContactingStatus() == ConversationContactingStatus.FREE) {
				return contactingFree;
			}
			if (vo.getConversationContactingStatus() == ConversationContactingStatus.QUEUED) {
				return contactingQueued;
			}
			// Any other contacting status, null included, gets the plain contacting style.
			return contactingNormal;
		}
	}

	/**
	 * Created on the first getInstance call, then shared by all callers.
	 */
	private static StateStyle instance = null;

	public static StateStyle getInstance() {
		if (instance == null) {
			instance = new StateStyle();
		}
		return instance;
	}

	private final HashMap<ConversationState, IStateStyle> styles = new HashMap<ConversationState, IStateStyle>();
	private final NullStyle nullStyle = new NullStyle();

	/**
	 * Order matters: every state first gets a StandardStyle, then the three composites overwrite
	 * their entries. Reversing the steps would replace the composites with fixed styles.
	 */
	private StateStyle() {
		for (ConversationState s : ConversationState.values()) {
			styles.put(s, new StandardStyle(s));
		}
		styles.put(ConversationState.ENDED, new EndedStyle());
		styles.put(ConversationState.CLOSED, new ClosedStyle());
		styles.put(ConversationState.CONTACTING, new ContactingStyle());
	}

	/**
	 * Returns the fallback style at each point where no state style can be found.
	 */
	public IStateStyle getStateStyle(IConversation conversation) {
		if (conversation == null) {
			return nullStyle;
		}
		ConversationState state = conversation.getState();
		if (state == null) {
			return nullStyle;
		}
		IStateStyle style = styles.get(state);
		if (style == null) {
			return nullStyle;
		}
		return style;
	}

	/**
	 * Archived conversations are always styled as ENDED. The archived object is never handed to
	 * the style, so callers must pass a live conversation or null to its getters. With null, the
	 * plain ended style is used.
	 */
	public IStateStyle getStateStyle(IArchivedConversation conversation) {
		if (conversation == null) {
			return nullStyle;
		}
		ConversationState state = ConversationState.ENDED;
		if (state == null) {
			return nullStyle;
		}
		IStateStyle style = styles.get(state);
		if (style == null) {
			return nullStyle;
		}
		return style;
	}
}
