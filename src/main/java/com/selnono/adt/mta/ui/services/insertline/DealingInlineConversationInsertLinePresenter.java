/*
 * Presents the inline insert line for one dealing conversation on top of the single-conversation
 * presenter. setConversation binds the conversation once: it adds the conversation listener and
 * one prompt listener per dealing chat-provider role, marks the line type Inline with the focus
 * manager, and starts the focus tracker. destroy later removes the insert-line state and those
 * prompt listeners. Focus gained and lost show and hide the conversation area border on the GUI
 * executor. Text may be inserted only while the conversation is in the TALKER state and never from
 * a keyboard action.
 */
package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.framework.services.IViewableService;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.session.IConversationRole;
import com.selnono.adt.mta.dealing.session.IDealingConversationRole;
import com.selnono.adt.mta.ui.component.MenuItems;
import com.selnono.adt.mta.ui.services.chatprovider.IChatProviderService;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.conversation.IMTAConversationArea;
import com.selnono.adt.mta.ui.services.conversation.IMTAFloatingConversationService;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocument;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocumentProvider;
import com.selnono.adt.mta.ui.services.keyboard.AMTAKeyboardAction;
import com.selnono.adt.mta.ui.services.skin.IMTASkinChangeListener;
import com.selnono.adt.mta.ui.services.skin.SkinChangeHelper;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeMutatorService;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.selnono.adt.utilities.ui.executor.AADTGUIJobExecutor;
import com.selnono.adt.utilities.ui.executor.IADTGUIJob;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class DealingInlineConversationInsertLinePresenter extends MTASingleConversationInsertLinePresenter implements IDealingInlineConversationInsertLinePresenter {

	public final static ADTLogger LOGGER = ADTLogger.getLogger(DealingInlineConversationInsertLinePresenter.class);
	
	/**
	 * Stays null until registerConversationArea is called; until then showConversationAreaBorder
	 * does nothing.
	 */
	private IMTAConversationArea conversationArea;
	
	/**
	 * Kept so that destroy can detach exactly the prompt listeners that setConversation attached
	 * to the conversation.
	 */
	private final List<PromptConversationEventListener> promptListeners = new ArrayList<PromptConversationEventListener>();
	
	public DealingInlineConversationInsertLinePresenter(
			final IViewableService viewObject) {

		super(viewObject);

	}

	@Override
	public void initialise() throws SystemException {
		super.initialise();
	}
	
	/**
	 * Runs the superclass teardown first, then removes this conversation's insert-line state and
	 * every prompt listener, and clears the list so the listeners are not removed twice.
	 */
	@Override
	public void destroy() {
		super.destroy();
		
		this.insertModeMutator.removeInsertLineState(conversation);	
		
		for (PromptConversationEventListener promptListener : this.promptListeners) {
			this.conversation.removeConversationEventListener(promptListener);
		}
		this.promptListeners.clear();
	}
	
	@Override
	public JComponent getViewComponent() {
		return getView().getViewableComponent();
	}
	
	/**
	 * Only the first assignment counts: once a conversation is held, later calls do nothing, so no
	 * listener is added twice.
	 */
	public void setConversation(final IConversation conversation) {
		if (null == this.conversation) {
			
			this.conversation = conversation;
			this.conversation.addConversationEventListener(this.convListener);
			this.convFocusManager.setConversationInsertLineType(conversation, IMTAConversationFocusManagerService.MTAInsertLineType.Inline);
			this.view.initialiseFocusTracker(focusTracker);
			updateInsertLineMode(insertLineState, false, true);
			
			// add a prompt listener for each dealing chat provider role
			for (IChatProviderService chatProvider : this.chatProviders) {
				final IConversationRole role = chatProvider.getConversationRole();
				// Roles that are not dealing roles get no prompt listener.
				if (role instanceof IDealingConversationRole) {
					final PromptConversationEventListener promptListener =
						new PromptConversationEventListener(this, (IDealingConversationRole) role, this.conversation);
					this.promptListeners.add(promptListener);
					this.conversation.addConversationEventListener(promptListener);
				}
			}
		}
	}
	
	/**
	 * Asks each provider for an InlineChat document but registers it with the view under the Chat
	 * sub-mode, keyed by the provider's conversation source; providers that return null are
	 * skipped.
	 */
	@Override
	protected void registerDocuments() {
		final IMTAInsertLineDocumentProvider[] docProviders =
			ServiceFinder.getAll(getServicesManager(), IMTAInsertLineDocumentProvider.class);
		
		for (final IMTAInsertLineDocumentProvider p : docProviders) {
			final IMTAInsertLineDocument document =
				p.createDocument(IMTAInsertLineModeTrackerService.MTAInsertLineSubMode.InlineChat);
			if (null != document) {
				this.view.registerDocument(p.getConversationSource(), document, IMTAInsertLineModeTrackerService.MTAInsertLineSubMode.Chat);
			}
		}
	}
	
	@Override
	public void registerInsertLineComponent(Component insertLine) {
		super.registerInsertLineComponent(insertLine);
		
		// Passes null as the conversation, matching the unregister call below, which must stay the
		// same for the pair to line up.
		this.convFocusManager.registerConversationFocusComponent(null, insertLine);
	}
	
	@Override
	public void unregisterInsertLineComponent(Component insertLine) {
		super.unregisterInsertLineComponent(insertLine);
		
		this.convFocusManager.unregisterConversationFocusComponent(null, insertLine);
	}
	
	public void registerConversationArea(IMTAConversationArea conversationArea) {
		this.conversationArea = conversationArea;
	}
	
	public void switchToInlineInsertType() {
		if (null != conversation) {
			this.convFocusManager.setConversationInsertLineType(conversation, IMTAConversationFocusManagerService.MTAInsertLineType.Inline);
		}
	}
	
	public void requestInlineFocus() {
		this.view.focusGained();
	}
	
    /**
     * When focus for this conversation moves to a line type other than Inline, for example from
     * Inline to a floating line, any leftover inline text is wiped. Both the stored state and the
     * displayed mode are set to EMPTY; an already empty line is left as is.
     */
    @Override
	protected void insertLineFocusChanged(IConversation conversation, IMTAConversationFocusManagerService.MTAInsertLineType lineType) {
		if (this.conversation == conversation &&
			getInsertLineType() != lineType) {
			
			final IMTAInsertLineModeTrackerService.IMTAInsertLineState inlineInsertLineState =
				getInsertLineState(conversation, IMTAInsertLineModeTrackerService.MTAInsertLineMode.Conversation);
			if (!inlineInsertLineState.getInsertLine().isEmpty()) {
				// insert-line source not from inline so clear it
				DealingInlineConversationInsertLinePresenter.LOGGER.info(
					"Wiping inline insert line text due to losing focus (DealingInlineConversationInsertLinePresenter)");
				setInsertLineState(this, conversation, IMTAInsertLineModeMutatorService.MTAInsertLineState.EMPTY);
				updateInsertLineMode(IMTAInsertLineModeMutatorService.MTAInsertLineState.EMPTY, false, false);
			}
		}
	}
    
    @Override
	public void insertLineFocusGained(FocusEvent e) {
    	super.insertLineFocusGained(e);
    	
    	// only show the border for the live conversation
    	if (conversation == this.convTracker.getLiveConversation()) {
    		showConversationAreaBorder(true);
    	}
	}
    
    @Override
	public void insertLineFocusLost(FocusEvent e) {
    	super.insertLineFocusLost(e);
    	
    	showConversationAreaBorder(false);
    }
	
	/**
	 * The border change is queued as a GUI job. Showing passes Boolean.TRUE and hiding passes
	 * null, never Boolean.FALSE.
	 */
	private void showConversationAreaBorder(final boolean show) {
		
		if (null != conversationArea) {
			
			AADTGUIJobExecutor.getInstance().performGUIJob(new IADTGUIJob() {

				public void job() throws SystemException {
					conversationArea.setShowBorderOverride(show ? Boolean.TRUE : null);
				}
				
			});
		}
	}
	
	@Override
	protected IMTAConversationFocusManagerService.MTAInsertLineType getInsertLineType() {
		return IMTAConversationFocusManagerService.MTAInsertLineType.Inline;
	}
	
	/**
	 * Returning null means the floating service never gets a conversation to float from this
	 * presenter.
	 */
	@Override
	protected IConversation getConversationToFloat(IMTAFloatingConversationService floater) {
		// Inline insert line cannot be floated
		return null;
	}
	
	/**
	 * The superclass must allow the hotkey first, and Transfer is always refused. Abbreviations
	 * pass only with no live conversation or a live one in TALKER; for example, Abbreviations on a
	 * live conversation in another state returns false. Every other hotkey passes once the
	 * superclass allows it.
	 */
	@Override
	protected boolean useHotKey(IMTAHotkeyDispatcherService.MTAHotkey hotkey, IConversation liveConv) {
		return super.useHotKey(hotkey, liveConv) &&
				(IMTAHotkeyDispatcherService.MTAHotkey.Transfer != hotkey) &&
				(null == liveConv || // ensure don't trigger on list
					IMTAHotkeyDispatcherService.MTAHotkey.Abbreviations != hotkey || // always allow abbrs
					ConversationState.TALKER == liveConv.getState()); // else inline insert line active
	}
	
	/**
	 * The keyboard check comes before the state check, so a keyboard action is refused even in
	 * TALKER state. Any other source reaches the superclass only when the conversation is TALKER.
	 */
	@Override
	protected boolean isForInsertion(final Object src, final IConversation conversation) {
		if (isKeyboardInsertion(src)) {
			// inline keyboard insertion not supported
			return false;
		}
		if (ConversationState.TALKER != conversation.getState()) {
			// only allow insertion if talker
			return false;
		} else {
			return super.isForInsertion(src, conversation);
		}
	}
	
	private boolean isKeyboardInsertion(final Object src) {
		// keyboard events can be used in a floating conversation
		// but not in inline
		return src instanceof AMTAKeyboardAction;
	}
	
	@Override
	protected void doInsertHotKey() {
		// nothing to do for the inline insert line
	}

	/**
	 * Any skin change refreshes only the skin through updateSkinOnly.
	 */
	@Override
	protected SkinChangeHelper createSkinHelper() {
		return new SkinChangeHelper(getServicesManager(), new IMTASkinChangeListener() {
			@Override
			public void onSkinChanged(IMTASkinChangeListener.IMTASkinChangeEvent skinEvent) {
				updateSkinOnly();
			}
		}, "conversation", null, false);
	}

	public void forceInlineComponentInvisible(boolean invisible) {
		this.view.forceInvisible(invisible);
	}

	/**
	 * Resets only the displayed mode to EMPTY; unlike the focus-change path, it does not overwrite
	 * the stored insert-line state.
	 */
	@Override
	protected void lostControl() {
		updateInsertLineMode(IMTAInsertLineModeMutatorService.MTAInsertLineState.EMPTY, false, false);
	}



	@Override
	public JComponent getInsertLineComponent() {
		// The cast assumes the view implements IMTAInsertLineView; any other view type throws
		// ClassCastException here and in getMenuItems.
		return ((IMTAInsertLineView)this.getView()).getInsertLineTextPane();

	}

	@Override
	public MenuItems[] getMenuItems() {
		return ((IMTAInsertLineView)this.getView()).getMenuItems();
	}


	/**
	 * Reads the Conversation-mode state for this conversation and returns false when there is no
	 * state or its text is null or empty.
	 */
	@Override
	public boolean containsText() {
		IMTAInsertLineModeTrackerService.IMTAInsertLineState state = getInsertLineState(conversation, IMTAInsertLineModeTrackerService.MTAInsertLineMode.Conversation);
		if(state == null)
			return false;
		String str =  state.getInsertLine();
		if(str == null || str.length() == 0)
			return false;
			
		return true;
	}
}
