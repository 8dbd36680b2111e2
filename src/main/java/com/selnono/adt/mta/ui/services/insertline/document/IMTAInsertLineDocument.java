package com.selnono.adt.mta.ui.services.insertline.document;

import javax.swing.text.StyledDocument;

/**
 * The document an insert line edits.
 */
public interface IMTAInsertLineDocument extends StyledDocument {
}
