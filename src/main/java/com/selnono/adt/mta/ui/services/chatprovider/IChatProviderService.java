package com.selnono.adt.mta.ui.services.chatprovider;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.session.IConversationRole;

/**
 * A service that provides conversations, in a role.
 */
public interface IChatProviderService extends IService {
	IConversationRole getConversationRole();
}
