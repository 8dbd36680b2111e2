/*
 * Declares what a dealing conversation's inline insert line offers: a life cycle of initialise and
 * destroy, binding to one conversation and its area, and registration of the components whose
 * focus it follows. It also gives access to its view, its insert line component and its menu
 * items, and controls its text check, focus, insert type and visibility.
 */
package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.component.MenuItems;
import com.selnono.adt.mta.ui.services.conversation.IMTAConversationArea;
import com.selnono.adt.utilities.exceptions.SystemException;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The insert line inside a dealing conversation.
 */
public interface IDealingInlineConversationInsertLinePresenter {
	void initialise() throws SystemException;

	void destroy();

	/**
	 * Binds the insert line to its conversation; only the first call counts.
	 */
	void setConversation(IConversation conversation);

	void registerConversationArea(IMTAConversationArea conversationArea);

	void registerInsertLineComponent(Component insertLine);

	void unregisterInsertLineComponent(Component insertLine);

	JComponent getViewComponent();

	JComponent getInsertLineComponent();

	MenuItems[] getMenuItems();

	boolean containsText();

	void requestInlineFocus();

	void switchToInlineInsertType();

	void forceInlineComponentInvisible(boolean invisible);
}
