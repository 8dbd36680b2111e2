package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.framework.services.IViewableService;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.ui.component.MenuItems;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocument;
import com.selnono.adt.mta.ui.services.skin.FontSize;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;

import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * The view of an insert line: a one-line text pane.
 */
public interface IMTAInsertLineView extends IViewableService {
	JComponent getInsertLineTextPane();

	/**
	 * @return the items of the text pane's popup menu
	 */
	MenuItems[] getMenuItems();

	/**
	 * Tells the tracker at once when the text pane already has the focus.
	 */
	void initialiseFocusTracker(FocusListener focusTracker);

	/**
	 * The text pane edits the first document registered for its sub-mode.
	 */
	void registerDocument(ConversationSource source, IMTAInsertLineDocument document, MTAInsertLineSubMode subMode);

	/**
	 * Moves the focus into the text pane.
	 */
	void focusGained();

	void forceInvisible(boolean invisible);

	String getText();

	void setText(String text);

	void setEditable(boolean editable);

	void setFontSize(FontSize fontSize);
}
