package com.selnono.adt.mta.ui.services.insertline.document;

import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.component.SmileyStyleParser;
import com.selnono.adt.mta.ui.component.SmileyStyleParser.IStyledSection;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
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
	 * is complete, and one broken by an edit goes back to text. An emoticon is put back as one
	 * element of its own, which the pane draws as its icon.
	 */
	private void restyle() throws BadLocationException {
		int offset = 0;
		for (IStyledSection<?> section : smileyParser.parse(getText(0, getLength()), 0)) {
			final int length = section.getText().length();
			final Element element = getCharacterElement(offset);
			final boolean restyle = section.isEmoticon()
					? StyleConstants.getIcon(element.getAttributes()) == null || element.getStartOffset() != offset || element.getEndOffset() != offset + length
					: hasIcon(offset, length);
			if (restyle) {
				super.remove(offset, length);
				super.insertString(offset, section.getText(), section.getStyle());
			}
			offset += length;
		}
	}

	private boolean hasIcon(int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			if (StyleConstants.getIcon(getCharacterElement(i).getAttributes()) != null) {
				return true;
			}
		}
		return false;
	}
}
