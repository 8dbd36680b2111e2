package com.selnono.adt.mta.ui.services.conversation;

import com.selnono.adt.mta.dealing.conversation.ConversationLineDirection;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLineType;
import com.selnono.adt.mta.ui.component.TextMenuItems;
import com.selnono.adt.mta.ui.services.skin.FontSize;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Shows the lines of a conversation. Lines are added, changed or removed, then shown by
 * {@link #commit()}.
 */
public interface IConversationPane {
	void setShowTimeStamps(boolean showTimeStamps);

	void setName(String name);

	JComponent getViewableComponent();

	void appendPopupMenuItems(ArrayList<JMenuItem> currentItems, MouseEvent event);

	TextMenuItems getTextMenuItems();

	/**
	 * Lines added while inactive are shown in the inactive colours.
	 */
	void setActive(boolean isActive);

	void clear();

	void setFontSize(FontSize size);

	String getLineText(int pos);

	DealingConversationLineType getLineType(int pos);

	String getLineTimestamp(int pos);

	void addLine(DealingConversationLineType type, boolean isLineHighlighted, boolean isLineWrapUp, ConversationLineDirection direction, String message, String timeStamp, boolean highlight);

	/**
	 * Removes the last lines.
	 */
	void removeLines(int linesToRemove);

	void updateLastLine(DealingConversationLineType type, String message, String timeStamp, boolean highlight);

	void commit();

	int getLineHeight();

	/**
	 * Shows all lines in one row when the view is lower than two lines.
	 */
	void setLineMode(int viewHeight);

	boolean isOneLineMode();

	int getCommittedLineCount();
}
