/*
 * Runs a DealingSessionService against a StandInServer whose port is supplied through the
 * parameter fetcher. A listener collects every conversation the service opens. Two contacts are
 * expected to yield three conversations: two closed with reasons and one in talk with the named
 * counterparty. Stopping the server must end the live conversation. A further contact must then
 * fail validation.
 */
package com.selnono.adt.mta.dealing.session;

import static com.selnono.adt.mta.ui.EdtWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.ui.component.StateStyle;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.exceptions.ValidationException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import stubs.StandInServer;

/**
 * Contacts that the counterparties refuse, contacting until one answers, and the connection
 * lost.
 */
public class DealingSessionServiceTest {

	/**
	 * The text that the state style gives for the conversation's current state.
	 */
	private static String style(IConversation conversation) {
		return StateStyle.getInstance().getStateStyle(conversation).getText(conversation);
	}

	@Test
	public void refusedContactsCloseAndLiveConversationsEndWhenTheServiceGoes() throws Exception {
		// The port actually used is read back from the server below, instead of relying on the
		// value given here.
		final StandInServer server = StandInServer.start(Map.of("mta", 0));
		final String port = String.valueOf(server.get("mta").getPort());
		// The fetcher answers only "mta.port" and returns null for any other key.
		new ParameterFetcherListener(key -> "mta.port".equals(key) ? port : null).init();
		final FrameworkServicesManager manager = new FrameworkServicesManager();
		final DealingSessionService session = new DealingSessionService();
		manager.registerService(session);
		manager.initialiseServices();
		// A copy-on-write list, because the listener may add from threads other than the test
		// thread.
		final List<IConversation> conversations = new CopyOnWriteArrayList<>();
		session.addConversationListener(conversations::add);
		final CallParameterParser parser = new CallParameterParser();
		try {
			// The two contact strings together must produce three conversations, the third
			// reaching TALKER.
			session.contact(parser.getCallParametersFromString("bnkb,bnka"));
			session.contact(parser.getCallParametersFromString("ZZZZ"));
			waitFor("the contacts", () -> conversations.size() == 3 && conversations.get(2).getState() == ConversationState.TALKER);

			assertEquals("Closed: counterparty busy", style(conversations.get(0)));
			assertEquals("Closed: off system", style(conversations.get(1)));
			assertEquals("BANK A LONDON", ((DealingConversationVO) conversations.get(2).getConversationVO()).getCounterpartyName());

			// Stopping the server while a conversation is live must end that conversation with a
			// connection-lost reason.
			server.stop();
			waitFor("the end", () -> conversations.get(2).getState() == ConversationState.ENDED);
			assertEquals("Ended: connection lost", style(conversations.get(2)));
			// Once the service is unreachable, a new contact must throw ValidationException
			// instead of opening a conversation.
			try {
				session.contact(parser.getCallParametersFromString("BNKA"));
				fail();
			} catch (ValidationException e) {
				assertEquals("The dealing service cannot be reached", e.getMessage());
			}
		} finally {
			// Services are destroyed and the server stopped even on failure. On the normal path
			// stop() is called a second time here.
			manager.destroyServices();
			server.stop();
		}
	}
}
