package com.mibevo.gui.archive.print;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The page or record number field of the print preview: it takes digits only, at most nine, so
 * its text always reads as an int.
 */
public class PageTextField extends JTextField {

	public PageTextField() {
		setDocument(new PlainDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str != null && str.matches("[0-9]*") && getLength() + str.length() <= 9) {
					super.insertString(offs, str, a);
				}
			}
		});
	}
}
