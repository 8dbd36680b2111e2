package com.selnono.adt.mta.ui.services.insertline.document;

import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.component.SmileyStyleParser;
import com.selnono.adt.mta.ui.component.SmileyStyleParser.IStyledSection;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

/**
 * Insert line document that draws the emoticons typed into it as their icons.
 */
@SuppressWarnings("serial")
public class MTAInsertLineDocument extends DefaultStyledDocument implements IMTAInsertLineDocument {
	private final SmileyStyleParser smileyParser;

	public MTAInsertLineDocument() {
		final Style defaultStyle = getStyle(StyleContext.DEFAULT_STYLE);
		smileyParser = new SmileyStyleParser(defaultStyle, (StyleContext) getAttributeContext(), MTAUIApplicationParameters.SMILEYS.getValue());
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
		restyle();
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		restyle();
	}

	/**
	 * Styles the whole text again, so an emoticon typed one character at a time is found once it
	 * is complete, and one broken by an edit goes back to text.
	 */
	private void restyle() throws BadLocationException {
		int offset = 0;
		for (IStyledSection<?> section : smileyParser.parse(getText(0, getLength()), 0)) {
			setCharacterAttributes(offset, section.getText().length(), section.getStyle(), true);
			offset += section.getText().length();
		}
	}
}
