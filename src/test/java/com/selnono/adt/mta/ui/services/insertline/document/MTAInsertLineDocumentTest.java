/*
 * Types an emoticon line one character at a time and checks that each finished emoticon becomes a
 * single character element carrying an icon, and that removing one of its characters turns it back
 * into plain text.
 */
package com.selnono.adt.mta.ui.services.insertline.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * Emoticons typed into the insert line become icons, and go back to text when broken.
 */
public class MTAInsertLineDocumentTest {

	@Test
	public void typedEmoticonIsOneIconUntilBroken() throws Exception {
		final MTAInsertLineDocument document = new MTAInsertLineDocument();
		final String typed = "OK :-) ;)";
		// Each insert adds one character, so an emoticon is only complete when its last character
		// arrives.
		for (int i = 0; i < typed.length(); i++) {
			document.insertString(i, typed.substring(i, i + 1), null);
		}
		final Element smile = document.getCharacterElement(3);
		assertEquals(3, smile.getStartOffset());
		assertEquals(6, smile.getEndOffset());
		assertNotNull(StyleConstants.getIcon(smile.getAttributes()));
		assertNotNull(StyleConstants.getIcon(document.getCharacterElement(7).getAttributes()));

		// Offset 5 holds the closing parenthesis of the first emoticon, so after the removal no
		// icon is left at offset 3.
		document.remove(5, 1);
		assertEquals("OK :- ;)", document.getText(0, document.getLength()));
		assertNull(StyleConstants.getIcon(document.getCharacterElement(3).getAttributes()));
	}
}
