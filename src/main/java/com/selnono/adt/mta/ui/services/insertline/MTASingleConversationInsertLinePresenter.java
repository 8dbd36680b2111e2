/*
 * Keeps one insert line's view, its stored text and its conversation in step. Typing updates the
 * text that the insert line mode mutator stores for the conversation. Enter dispatches the Send
 * hotkey; every presenter receives every hotkey and acts only when useHotKey and isForInsertion
 * accept the event's conversation. Subclasses supply the documents, the insert line type, the skin
 * helper, and the reactions to Insert and to a finished conversation. initialise must run before
 * the other methods, since it looks up the services they use, and destroy removes the listeners it
 * added.
 */
package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.framework.services.IViewableService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.ui.services.chatprovider.IChatProviderService;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.conversation.IMTAFloatingConversationService;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService.MTAInsertLineType;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.IMTAHotkeyEvent;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.IMTAHotkeyListener;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.MTAHotkey;
import com.selnono.adt.mta.ui.services.skin.SkinChangeHelper;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeMutatorService;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeMutatorService.MTAInsertLineState;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.IMTAInsertLineState;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineMode;
import com.selnono.adt.mta.ui.services.trackers.IMTALiveMessagingObjectTrackerService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Presenter of an insert line that types into one conversation. Enter dispatches the Send hotkey
 * with the Enter action as its parameter; the presenter of the hotkey's conversation sends the
 * text when {@link #useHotKey} and {@link #isForInsertion} allow it. The text of each
 * conversation's insert line is kept by the insert line mode mutator.
 */
public abstract class MTASingleConversationInsertLinePresenter {
	protected final IMTAInsertLineView view;
	protected IConversation conversation;
	protected IMTAConversationFocusManagerService convFocusManager;
	protected IMTAInsertLineModeMutatorService insertModeMutator;
	protected IMTALiveMessagingObjectTrackerService convTracker;
	protected Iterable<IChatProviderService> chatProviders;
	/**
	 * Last state shown or stored for this presenter; it starts empty.
	 */
	protected IMTAInsertLineState insertLineState = MTAInsertLineState.EMPTY;

	/** Finished conversations take the insert line out of the user's control */
	protected final IConversationEventListener convListener = new IConversationEventListener() {
		@Override
		public void onStateChanged(IConversation changed) {
			if (changed.getState().isFinished()) {
				lostControl();
			}
		}
	};

	/**
	 * Attached to each component passed to registerInsertLineComponent, so focus in any of them
	 * reaches the two hooks below.
	 */
	protected final FocusListener focusTracker = new FocusListener() {
		@Override
		public void focusGained(FocusEvent e) {
			insertLineFocusGained(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			insertLineFocusLost(e);
		}
	};

	private final IMTAHotkeyListener hotkeyListener = this::onHotkey;
	private final BiConsumer<IConversation, MTAInsertLineType> insertLineTypeListener = this::insertLineFocusChanged;
	private final Action sendAction = new AbstractAction("send") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// The conversation may still be null here; onHotkey then falls back to the live
				// conversation. The action itself is the parameter that isForInsertion later
				// receives.
				hotkeyDispatcher.dispatchHotkey(MTAHotkey.Send, conversation, false, this);
			} catch (ValidationException ex) {
				ServicesManager.getValidationExceptionHandler().handleValidationException(ex);
			}
		}
	};
	private IMTAHotkeyDispatcherService hotkeyDispatcher;
	private SkinChangeHelper skinHelper;
	/**
	 * True while updateInsertLineMode writes into the view, so the document events this causes are
	 * not stored back as typed text.
	 */
	private boolean updatingView;

	protected MTASingleConversationInsertLinePresenter(IViewableService viewObject) {
		this.view = (IMTAInsertLineView) viewObject;
	}

	public void initialise() throws SystemException {
		final IFrameworkServicesManager manager = getServicesManager();
		convFocusManager = ServiceFinder.get(manager, IMTAConversationFocusManagerService.class);
		insertModeMutator = ServiceFinder.get(manager, IMTAInsertLineModeMutatorService.class);
		convTracker = ServiceFinder.get(manager, IMTALiveMessagingObjectTrackerService.class);
		hotkeyDispatcher = ServiceFinder.get(manager, IMTAHotkeyDispatcherService.class);
		// All four services are required; failing here stops initialisation before any listener or
		// key binding is added.
		if (convFocusManager == null || insertModeMutator == null || convTracker == null || hotkeyDispatcher == null) {
			throw new SystemException("The insert line services are not registered");
		}
		chatProviders = Arrays.asList(ServiceFinder.getAll(manager, IChatProviderService.class));
		// Documents are registered before the document listener is added: with the view shown,
		// registration replaces the pane's document, and a listener added earlier would stay on
		// the replaced one.
		registerDocuments();
		final JComponent textPane = view.getInsertLineTextPane();
		// Bound in the pane's focused input map, so Enter sends only while the pane has the focus.
		textPane.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "send");
		textPane.getActionMap().put("send", sendAction);
		((JTextComponent) textPane).getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		hotkeyDispatcher.addHotkeyListener(hotkeyListener);
		convFocusManager.addInsertLineTypeListener(insertLineTypeListener);
		skinHelper = createSkinHelper();
		// Applies the current font size at once.
		updateSkinOnly();
	}

	public void destroy() {
		hotkeyDispatcher.removeHotkeyListener(hotkeyListener);
		convFocusManager.removeInsertLineTypeListener(insertLineTypeListener);
		// Skipped when no conversation was ever set.
		if (conversation != null) {
			conversation.removeConversationEventListener(convListener);
		}
		skinHelper.destroy();
	}

	public IViewableService getView() {
		return view;
	}

	public JComponent getViewComponent() {
		return view.getViewableComponent();
	}

	public IFrameworkServicesManager getServicesManager() {
		return view.getServicesManager();
	}

	/**
	 * Registers the insert line documents with the view.
	 */
	protected abstract void registerDocuments();

	protected abstract MTAInsertLineType getInsertLineType();

	protected abstract IConversation getConversationToFloat(IMTAFloatingConversationService floater);

	protected abstract void doInsertHotKey();

	protected abstract SkinChangeHelper createSkinHelper();

	/**
	 * The conversation finished: the insert line can no longer send to it.
	 */
	protected abstract void lostControl();

	public void registerInsertLineComponent(Component insertLine) {
		insertLine.addFocusListener(focusTracker);
	}

	public void unregisterInsertLineComponent(Component insertLine) {
		insertLine.removeFocusListener(focusTracker);
	}

	/**
	 * Told each time the insert line type of a conversation is set.
	 */
	protected void insertLineFocusChanged(IConversation conversation, MTAInsertLineType lineType) {
	}

	/**
	 * Focus in this insert line makes it the one typing into its conversation.
	 */
	public void insertLineFocusGained(FocusEvent e) {
		if (conversation != null) {
			// Tells the focus manager which kind of insert line now types into the conversation;
			// its type listeners, including this presenter's insertLineFocusChanged, hear of it.
			convFocusManager.setConversationInsertLineType(conversation, getInsertLineType());
		}
	}

	public void insertLineFocusLost(FocusEvent e) {
	}

	/**
	 * @return true when the hotkey is for this insert line's conversation
	 */
	protected boolean useHotKey(MTAHotkey hotkey, IConversation liveConv) {
		// Compared by identity: the hotkey must name this exact conversation object.
		return conversation != null && liveConv == conversation;
	}

	/**
	 * @param src
	 *            what asks to insert or send: an action or a keyboard action
	 * @return true when it may insert into that conversation
	 */
	protected boolean isForInsertion(Object src, IConversation conversation) {
		return conversation != null && conversation == this.conversation;
	}

	private void onHotkey(IMTAHotkeyEvent event) {
		// Hotkeys from keys carry no conversation, so they apply to the live conversation reported
		// by the tracker.
		final IConversation liveConv = event.getConversation() != null ? event.getConversation() : convTracker.getLiveConversation();
		if (!useHotKey(event.getHotkey(), liveConv)) {
			return;
		}
		// Send and Transmit behave the same; Insert additionally needs isForInsertion to accept
		// the parameter.
		if (event.getHotkey() == MTAHotkey.Send || event.getHotkey() == MTAHotkey.Transmit) {
			send(event.getParameter(), liveConv);
		} else if (event.getHotkey() == MTAHotkey.Insert && isForInsertion(event.getParameter(), liveConv)) {
			doInsertHotKey();
		}
	}

	private void send(Object src, IConversation liveConv) {
		final String text = view.getText().trim();
		// Text that is empty after trimming is dropped silently, without a beep.
		if (text.isEmpty()) {
			return;
		}
		if (!isForInsertion(src, liveConv)) {
			// There is text, but this source may not insert into the conversation, so the
			// presenter beeps and keeps the text.
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		try {
			liveConv.sendLine(text);
			// After a successful send, both the stored text and the view are cleared and the view
			// is made editable, without moving the focus; a ValidationException leaves the text in
			// place.
			setInsertLineState(this, liveConv, MTAInsertLineState.EMPTY);
			updateInsertLineMode(MTAInsertLineState.EMPTY, false, true);
		} catch (ValidationException e) {
			ServicesManager.getValidationExceptionHandler().handleValidationException(e);
		}
	}

	private void textChanged() {
		// Without a conversation there is nowhere to store the text, so nothing is recorded.
		if (!updatingView && conversation != null) {
			setInsertLineState(this, conversation, new MTAInsertLineState(view.getText()));
		}
	}

	/**
	 * Shows the state's text in the view.
	 * 
	 * @param requestFocus
	 *            true to move the focus into the insert line
	 * @param editable
	 *            false when the user may no longer type
	 */
	protected void updateInsertLineMode(IMTAInsertLineState state, boolean requestFocus, boolean editable) {
		insertLineState = state;
		updatingView = true;
		try {
			// The view is only written when the text differs, which avoids needless document
			// events.
			if (!view.getText().equals(state.getInsertLine())) {
				view.setText(state.getInsertLine());
			}
		} finally {
			// Reset in finally so that a failing write does not leave all later typing ignored.
			updatingView = false;
		}
		view.setEditable(editable);
		if (requestFocus) {
			view.focusGained();
		}
	}

	/**
	 * Reads the stored text for any mode, while setInsertLineState always writes the Conversation
	 * mode.
	 */
	protected IMTAInsertLineState getInsertLineState(IConversation conversation, MTAInsertLineMode mode) {
		return insertModeMutator.getInsertLineState(conversation, mode);
	}

	protected void setInsertLineState(MTASingleConversationInsertLinePresenter source, IConversation conversation, IMTAInsertLineState state) {
		insertModeMutator.setInsertLineState(conversation, MTAInsertLineMode.Conversation, state);
		// The field is set on source, which may be another presenter, so that its cached state
		// matches what the mutator now stores.
		source.insertLineState = state;
	}

	/**
	 * Applies the current skin to the view.
	 */
	protected void updateSkinOnly() {
		view.setFontSize(SkinChangeHelper.getCurrentFontSize());
	}
}
