package com.selnono.adt.mta.ui.services.insertline.document;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;

/**
 * Makes the insert line documents of one conversation source.
 */
public interface IMTAInsertLineDocumentProvider extends IService {
	/**
	 * @return a new document, or null when the provider has none for that sub-mode
	 */
	IMTAInsertLineDocument createDocument(MTAInsertLineSubMode subMode);

	ConversationSource getConversationSource();
}
