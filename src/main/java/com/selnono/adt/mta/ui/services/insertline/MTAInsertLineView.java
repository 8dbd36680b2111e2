/*
 * Shows a single text pane in a panel and, once one is registered, edits the document provided for
 * this view's sub-mode. The popup menu offers cut, copy, paste and select all, built from the
 * pane's own actions. Text, editability, font size and visibility are set directly on the pane or
 * the panel by whoever drives the view.
 */
package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.component.JMTAMenuItem;
import com.selnono.adt.mta.ui.component.JMTATextPane;
import com.selnono.adt.mta.ui.component.MenuItems;
import com.selnono.adt.mta.ui.services.conversation.DealingConversationStyle;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocument;
import com.selnono.adt.mta.ui.services.skin.FontSize;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Insert line view: a text pane editing the document registered for its sub-mode, with a popup
 * of the standard edit items.
 */
public class MTAInsertLineView implements IMTAInsertLineView {
	private static final MenuItems[] MENU_ITEMS = { MenuItems.Cut, MenuItems.Copy, MenuItems.Paste, MenuItems.SelectAll };

	private final IFrameworkServicesManager servicesManager;
	private final MTAInsertLineSubMode subMode;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JMTATextPane textPane = new JMTATextPane(new DefaultStyledDocument());
	/**
	 * Set by the first matching registration; later documents for the same sub-mode are ignored.
	 */
	private boolean documentRegistered;

	public MTAInsertLineView(IFrameworkServicesManager servicesManager, MTAInsertLineSubMode subMode) {
		this.servicesManager = servicesManager;
		this.subMode = subMode;
		textPane.setFont(DealingConversationStyle.DEALING_CONVERSATION_FONT);
		textPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		panel.add(textPane, BorderLayout.CENTER);
		textPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release because platforms differ
				// on which of the two events carries it.
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}
		});
	}

	private void showPopup(MouseEvent e) {
		final JPopupMenu popup = new JPopupMenu();
		for (MenuItems item : getMenuItems()) {
			// Each item wraps the action that the pane's action map holds under the item's action
			// name, so the item acts on this pane; its label comes from the menu.<name> resource.
			final JMenuItem menuItem = new JMTAMenuItem(textPane.getActionMap().get(item.getActionName()));
			menuItem.setText(MTAResources.getInstance().getMessage("menu." + item.name()));
			popup.add(menuItem);
		}
		popup.show(textPane, e.getX(), e.getY());
	}

	@Override
	public JComponent getViewableComponent() {
		return panel;
	}

	@Override
	public IFrameworkServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public JComponent getInsertLineTextPane() {
		return textPane;
	}

	@Override
	public MenuItems[] getMenuItems() {
		// Returns a copy, so callers cannot change the shared static array.
		return MENU_ITEMS.clone();
	}

	@Override
	public void initialiseFocusTracker(FocusListener focusTracker) {
		if (textPane.isFocusOwner()) {
			// The tracker may be attached after the pane already has the focus, in which case no
			// event would arrive; a synthetic FOCUS_GAINED brings it up to date.
			focusTracker.focusGained(new FocusEvent(textPane, FocusEvent.FOCUS_GAINED));
		}
	}

	@Override
	public void registerDocument(ConversationSource source, IMTAInsertLineDocument document, MTAInsertLineSubMode documentSubMode) {
		// The conversation source is not used; only the sub-mode selects the document.
		if (!documentRegistered && documentSubMode == subMode) {
			documentRegistered = true;
			textPane.setDocument(document);
		}
	}

	@Override
	public void focusGained() {
		textPane.requestFocusInWindow();
	}

	@Override
	public void forceInvisible(boolean invisible) {
		panel.setVisible(!invisible);
	}

	@Override
	public String getText() {
		try {
			// Reads the whole document, from offset zero to its length.
			return textPane.getDocument().getText(0, textPane.getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	@Override
	public void setText(String text) {
		textPane.setText(text);
	}

	@Override
	public void setEditable(boolean editable) {
		textPane.setEditable(editable);
	}

	@Override
	public void setFontSize(FontSize fontSize) {
		// The font is scaled from the fixed base font each time, not from the current one, so
		// repeated calls do not compound.
		textPane.setFont(fontSize.getScaledFont(DealingConversationStyle.DEALING_CONVERSATION_FONT));
	}
}
