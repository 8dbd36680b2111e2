/*
 * Keeps the live messaging object and tells its listeners each time it changes to a different
 * object. It forwards insert line type changes of a conversation to the type listeners without
 * storing them. A focus listener attached to each registered component makes that component's
 * conversation live when the component gains the focus. The focus path therefore ends in
 * setLiveObject, so focus changes reach the live object listeners too.
 */
package com.selnono.adt.mta.ui.services.trackers;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IMessagingObject;
import com.selnono.adt.mta.ui.services.focus.IMTAConversationFocusManagerService;
import com.selnono.adt.utilities.exceptions.SystemException;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Tracks, on the event dispatch thread, the live conversation; tells which insert line types into
 * each conversation; and makes a conversation live when one of its components gains the focus.
 */
public class MTAConversationTrackerService extends AService implements IMTALiveMessagingObjectTrackerService, IMTAConversationFocusManagerService {
	/**
	 * Copy-on-write lists, so a listener can add or remove listeners while it is being told: each
	 * loop runs over the list as it was when the loop started.
	 */
	private final List<Consumer<IMessagingObject>> liveObjectListeners = new CopyOnWriteArrayList<>();
	private final List<BiConsumer<IConversation, MTAInsertLineType>> typeListeners = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by component so that unregistering can find and remove the exact listener instance
	 * that was attached.
	 */
	private final Map<Component, FocusListener> focusComponents = new HashMap<>();
	private IMessagingObject liveObject;

	@Override
	public void initialise() throws SystemException {
	}

	@Override
	protected void doDestroyService() throws SystemException {
		liveObjectListeners.clear();
		typeListeners.clear();
	}

	@Override
	public IMessagingObject getLiveObject() {
		return liveObject;
	}

	@Override
	public IConversation getLiveConversation() {
		return liveObject instanceof IConversation ? (IConversation) liveObject : null;
	}

	@Override
	public void setLiveObject(IMessagingObject liveObject) {
		// Compared by identity: setting the same object again tells nobody, while null is a valid
		// value that is passed on to the listeners.
		if (this.liveObject != liveObject) {
			this.liveObject = liveObject;
			for (Consumer<IMessagingObject> listener : liveObjectListeners) {
				listener.accept(liveObject);
			}
		}
	}

	@Override
	public void addLiveObjectListener(Consumer<IMessagingObject> listener) {
		liveObjectListeners.add(listener);
	}

	/**
	 * Nothing is stored here; each listener is called in the order it was added.
	 */
	@Override
	public void setConversationInsertLineType(IConversation conversation, MTAInsertLineType type) {
		for (BiConsumer<IConversation, MTAInsertLineType> listener : typeListeners) {
			listener.accept(conversation, type);
		}
	}

	@Override
	public void addInsertLineTypeListener(BiConsumer<IConversation, MTAInsertLineType> listener) {
		typeListeners.add(listener);
	}

	@Override
	public void removeInsertLineTypeListener(BiConsumer<IConversation, MTAInsertLineType> listener) {
		typeListeners.remove(listener);
	}

	@Override
	public void registerConversationFocusComponent(final IConversation conversation, Component component) {
		final FocusListener listener = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// A component registered with a null conversation is listened to but never changes
				// the live object.
				if (conversation != null) {
					setLiveObject(conversation);
				}
			}
		};
		focusComponents.put(component, listener);
		component.addFocusListener(listener);
	}

	@Override
	public void unregisterConversationFocusComponent(IConversation conversation, Component component) {
		final FocusListener listener = focusComponents.remove(component);
		if (listener != null) {
			component.removeFocusListener(listener);
		}
	}
}
