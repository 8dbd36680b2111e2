package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.component.lookandfeel.OrionTextPanelUI;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * Text pane of the MTA components, with the Orion UI and a settable caret width.
 */
@SuppressWarnings("serial")
public class JMTATextPane extends JTextPane {
	public JMTATextPane(StyledDocument document) {
		super(document);
	}

	@Override
	public void updateUI() {
		setUI(new OrionTextPanelUI());
	}

	/**
	 * @return true to show the caret while the pane has focus even when it is not editable
	 */
	public boolean useExtendedCaret() {
		return false;
	}

	public void setCaretWidth(int width) {
		// read by the caret when it paints
		putClientProperty("caretWidth", Integer.valueOf(width));
	}
}
