package com.selnono.adt.mta.ui.services.conversation;

import com.selnono.adt.mta.ui.component.JMTATextPane;

import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Base of the areas that show a conversation.
 */
@SuppressWarnings("serial")
public abstract class AConversationArea extends JPanel {
	protected AConversationArea(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Shows the caret of a read-only pane that asks for it while it has focus, and keeps its
	 * selection shown when focus leaves.
	 */
	public static class CaretVisibilityChecker implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			final JTextComponent text = (JTextComponent) e.getComponent();
			if (text instanceof JMTATextPane && ((JMTATextPane) text).useExtendedCaret()) {
				text.getCaret().setVisible(true);
			}
			text.getCaret().setSelectionVisible(true);
		}

		@Override
		public void focusLost(FocusEvent e) {
			final JTextComponent text = (JTextComponent) e.getComponent();
			text.getCaret().setVisible(false);
			text.getCaret().setSelectionVisible(text.getSelectionStart() != text.getSelectionEnd());
		}
	}
}
