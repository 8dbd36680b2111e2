package com.selnono.adt.mta.ui.services.conversation;

import com.selnono.adt.framework.services.IService;

/**
 * Shows conversations in windows of their own.
 */
public interface IMTAFloatingConversationService extends IService {
}
