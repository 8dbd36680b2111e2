/*
 * On copy, rebuilds the selected text in a fresh styled document run by run, each piece keeping
 * the attributes of the leaf element it came from, and writes that document with the RTF editor
 * kit. The RTF bytes and the plain selected text are then offered as two flavours. Only copying is
 * offered, and an empty selection gives no transferable.
 */
package com.selnono.adt.mta.ui.services.conversation;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleContext;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Copies the selection of a styled text component as RTF, with its colours and fonts, and as
 * plain text.
 */
@SuppressWarnings("serial")
public class RTFTransferHandler extends TransferHandler {
	/**
	 * With no representation class given, this flavour's data is an InputStream, which
	 * getTransferData returns.
	 */
	private static final DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf", "Rich Text Format");

	/**
	 * @param styleContext
	 *            the context of the component's styles; the copied runs carry their attributes,
	 *            so it is not needed to write them
	 */
	public RTFTransferHandler(StyleContext styleContext) {
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only COPY is offered, so moving text out of this component is not.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		final JTextComponent text = (JTextComponent) c;
		final int start = text.getSelectionStart();
		final int length = text.getSelectionEnd() - start;
		// A null transferable means nothing is exported.
		if (length == 0) {
			return null;
		}
		final ByteArrayOutputStream rtf = new ByteArrayOutputStream();
		try {
			final Document doc = text.getDocument();
			final DefaultStyledDocument copy = new DefaultStyledDocument();
			int pos = start;
			// Walks leaf runs from the selection start, each step ending at the run end or the
			// selection end, whichever is first; e.g. selecting 3 to 10 across runs ending at 6
			// and 20 copies 3 to 6, then 6 to 10.
			while (pos < start + length) {
				final Element run = leafAt(doc, pos);
				final int end = Math.min(run.getEndOffset(), start + length);
				copy.insertString(copy.getLength(), doc.getText(pos, end - pos), run.getAttributes());
				pos = end;
			}
			// The copy holds only the selection, so it is written from 0 to its full length.
			new RTFEditorKit().write(rtf, copy, 0, copy.getLength());
		} catch (IOException | BadLocationException e) {
			// On failure the RTF bytes are emptied, so the RTF flavour yields an empty stream
			// while plain text still works.
			rtf.reset();
		}
		// The plain text is taken now, so later changes to the selection do not alter what is
		// pasted.
		final String plain = text.getSelectedText();
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { RTF_FLAVOR, DataFlavor.stringFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return RTF_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (RTF_FLAVOR.equals(flavor)) {
					return new ByteArrayInputStream(rtf.toByteArray());
				}
				if (DataFlavor.stringFlavor.equals(flavor)) {
					return plain;
				}
				throw new UnsupportedFlavorException(flavor);
			}
		};
	}

	/**
	 * Descends from the root through the child that contains pos until it reaches a leaf, the
	 * character run at that offset.
	 */
	private static Element leafAt(Document doc, int pos) {
		Element e = doc.getDefaultRootElement();
		while (!e.isLeaf()) {
			e = e.getElement(e.getElementIndex(pos));
		}
		return e;
	}
}
