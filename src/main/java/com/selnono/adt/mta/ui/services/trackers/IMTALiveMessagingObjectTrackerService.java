package com.selnono.adt.mta.ui.services.trackers;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IMessagingObject;

import java.util.function.Consumer;

/**
 * Tracks the live messaging object: the one the user works with, which hotkeys act on.
 */
public interface IMTALiveMessagingObjectTrackerService extends IService {
	/**
	 * @return the live object, or null
	 */
	IMessagingObject getLiveObject();

	/**
	 * @return the live object when it is a conversation, else null
	 */
	IConversation getLiveConversation();

	void setLiveObject(IMessagingObject liveObject);

	void addLiveObjectListener(Consumer<IMessagingObject> listener);
}
