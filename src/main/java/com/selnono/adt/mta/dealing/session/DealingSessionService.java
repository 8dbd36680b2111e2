/*
 * Tracks dealing conversations by generated ids and keeps one socket to the dealing service,
 * guarded by this object's monitor. contact() opens the socket lazily and registers each
 * conversation before its CONTACT command goes out, so replies always find it. A daemon reader
 * thread splits each incoming line into fields and queues it onto the Swing event dispatch thread.
 * There receive() dispatches the fields to the conversation named by the second field, so
 * conversation changes happen on that thread and in arrival order. When the read loop ends for any
 * reason, including disconnect() on destroy, every unfinished conversation is ended as LOST.
 */
package com.selnono.adt.mta.dealing.session;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.dealing.conversation.ConversationLineDirection;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLineType;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IConversationEventListener;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.services.chatprovider.IChatProviderService;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.CallMethod;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.ICallParameterParserResult;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.ICallParameters;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocument;
import com.selnono.adt.mta.ui.services.insertline.document.IMTAInsertLineDocumentProvider;
import com.selnono.adt.mta.ui.services.insertline.document.MTAInsertLineDocument;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineSubMode;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * The dealing session: contacts counterparties through the dealing service at MTA_HOST:MTA_PORT
 * and carries their conversations. It speaks tab separated lines:
 * <ul>
 * <li>to the service: CONTACT id tcid subAddress interestMessage, SAY id text, INTERRUPT id, BELL
 * id, END id;</li>
 * <li>from the service: STATE id state reason [name], LINE id index IN|OUT type time text, REMOVE id
 * fromIndex.</li>
 * </ul>
 * The connection opens with the first contact; when it is lost, the live conversations end as
 * lost.
 */
public class DealingSessionService extends AService implements IChatProviderService, IMTAInsertLineDocumentProvider {
	private static final ADTLogger LOGGER = ADTLogger.getLogger(DealingSessionService.class);
	/**
	 * Milliseconds allowed for the socket connect before connect() gives up with a
	 * ValidationException.
	 */
	private static final int CONNECT_TIMEOUT = 3000;

	/**
	 * Keyed by the "C" ids made in contact(p); receive() and connectionLost() read it on the event
	 * dispatch thread while contact() writes it, hence the concurrent map.
	 */
	private final Map<String, DealingConversation> conversations = new ConcurrentHashMap<>();
	/**
	 * Copy-on-write, so a listener can be added while contact(p) is iterating the list.
	 */
	private final List<Consumer<IConversation>> conversationListeners = new CopyOnWriteArrayList<>();
	/**
	 * Starts at 1, so the first conversation is "C1", the next "C2", and so on.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final IDealingConversationRole role = () -> "Dealer";
	/**
	 * Non-null only while connected; connect(), disconnect() and the reader all check or change it
	 * under this object's monitor.
	 */
	private Socket socket;
	/**
	 * Set before socket in connect(), so whenever socket is set, send() has a writer.
	 */
	private PrintWriter writer;

	@Override
	public void initialise() throws SystemException {
	}

	@Override
	protected void doDestroyService() throws SystemException {
		// Closing the socket makes the reader's readLine fail, so the reader still posts
		// connectionLost() and unfinished conversations end as LOST.
		disconnect();
	}

	@Override
	public IConversationRole getConversationRole() {
		return role;
	}

	@Override
	public IMTAInsertLineDocument createDocument(MTAInsertLineSubMode subMode) {
		// Only the inline chat sub-mode gets a document; every other sub-mode gets null.
		return subMode == MTAInsertLineSubMode.InlineChat ? new MTAInsertLineDocument() : null;
	}

	@Override
	public ConversationSource getConversationSource() {
		return ConversationSource.DEALING;
	}

	/**
	 * The listener is told of each new conversation, on the event dispatch thread.
	 */
	public void addConversationListener(Consumer<IConversation> listener) {
		conversationListeners.add(listener);
	}

	/**
	 * Contacts the counterparties of a parsed contact line: all at once, or one after the other
	 * until one answers.
	 */
	public void contact(ICallParameterParserResult result) throws ValidationException {
		final ICallParameters[] parameters = result.getCallParameters();
		// With no counterparties it returns before connect(), so no socket is opened.
		if (parameters.length == 0) {
			return;
		}
		// If the service is unreachable this throws and no counterparty is contacted.
		connect();
		// Every call method other than AllAtOnce contacts one counterparty at a time.
		if (result.getCallMethod() == CallMethod.AllAtOnce) {
			for (ICallParameters p : parameters) {
				contact(p);
			}
		} else {
			contactUntilSuccess(Arrays.asList(parameters));
		}
	}

	/**
	 * Contacts the first counterparty and, if more remain, waits for its state. CLOSED moves on to
	 * the rest of the list; any other state except CONTACTING stops the chain. For example, with
	 * A, B, C: A closes, B is contacted, B reaches another state, and C is never contacted. The
	 * listener removes itself at either decision, so it acts only once. A one-element list adds no
	 * listener.
	 */
	private void contactUntilSuccess(final List<ICallParameters> parameters) {
		final IConversation conversation = contact(parameters.get(0));
		if (parameters.size() > 1) {
			conversation.addConversationEventListener(new IConversationEventListener() {
				@Override
				public void onStateChanged(IConversation changed) {
					if (changed.getState() == ConversationState.CLOSED) {
						changed.removeConversationEventListener(this);
						contactUntilSuccess(parameters.subList(1, parameters.size()));
					} else if (changed.getState() != ConversationState.CONTACTING) {
						changed.removeConversationEventListener(this);
					}
				}
			});
		}
	}

	private IConversation contact(ICallParameters p) {
		final String id = "C" + nextId.getAndIncrement();
		// The conversation is put in the map and announced before CONTACT is sent, so the
		// service's first STATE or LINE for this id is found by receive().
		final DealingConversation conversation = new DealingConversation(id, this,
				new DealingConversationVO(p.getCounterparty()));
		conversations.put(id, conversation);
		for (Consumer<IConversation> listener : conversationListeners) {
			listener.accept(conversation);
		}
		send("CONTACT", id, p.getCounterparty(), p.getSubAddress(), p.getInterestMessage());
		return conversation;
	}

	/**
	 * Synchronized, so two concurrent first contacts open only one socket; later calls return at
	 * once while connected.
	 */
	private synchronized void connect() throws ValidationException {
		if (socket != null) {
			return;
		}
		final String host = MTAUIApplicationParameters.MTA_HOST.getValue();
		final int port = MTAUIApplicationParameters.MTA_PORT.getValue();
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			// Auto-flush is on, so each println in send() reaches the socket immediately.
			writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			// Assigned only after a successful connect, so a failure leaves socket null and the
			// next contact tries again.
			socket = s;
		} catch (IOException e) {
			LOGGER.warning("Cannot reach the dealing service at " + host + ":" + port, e);
			final String message = MTAResources.getInstance().getMessage("session.unavailable");
			throw new ValidationException(message, message);
		}
		LOGGER.info("Connected to the dealing service at " + host + ":" + port);
		// The reader runs until the socket closes; as a daemon thread it does not keep the JVM
		// alive.
		final Thread reader = new Thread(() -> read(socket), "dealing-session");
		reader.setDaemon(true);
		reader.start();
	}

	private synchronized void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LOGGER.debug("Closing the dealing session: " + e);
			}
			socket = null;
		}
	}

	/**
	 * Joins the fields with tabs, for example "SAY", "C1", "hi" becomes SAY\tC1\thi; before any
	 * connection the writer is null and the line is dropped.
	 */
	synchronized void send(String... fields) {
		if (writer != null) {
			writer.println(String.join("\t", fields));
		}
	}

	private void read(Socket s) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				// The -1 limit keeps trailing empty fields: "STATE\tC1\tCLOSED\t" gives four
				// fields with an empty reason, rather than three, which would make fields[3]
				// throw.
				final String[] fields = line.split("\t", -1);
				SwingUtilities.invokeLater(() -> receive(fields));
			}
		} catch (IOException e) {
			LOGGER.debug("Dealing session read ended: " + e);
		}
		synchronized (this) {
			// Cleared only if it is still the socket this reader served, so a newer connection
			// opened after disconnect() is not wiped out.
			if (socket == s) {
				socket = null;
			}
		}
		LOGGER.warning("Connection to the dealing service lost");
		// Queued after every line read, so conversations see all received lines before they are
		// ended.
		SwingUtilities.invokeLater(this::connectionLost);
	}

	private void receive(String[] fields) {
		// The id is the second field; a line without one, or with an unknown id, is logged. A
		// known id with an unknown command is ignored.
		final DealingConversation conversation = fields.length > 1 ? conversations.get(fields[1]) : null;
		if (conversation == null) {
			LOGGER.warning("Unexpected message from the dealing service: " + String.join(" ", fields));
		} else if ("STATE".equals(fields[0])) {
			// STATE id state reason [name]: the name is optional and null when absent; an unknown
			// state name makes valueOf throw.
			conversation.changeState(ConversationState.valueOf(fields[2]), fields[3], fields.length > 4 ? fields[4] : null);
		} else if ("LINE".equals(fields[0])) {
			// LINE id index IN|OUT type time text: any direction other than IN counts as sent.
			conversation.changeLine(Integer.parseInt(fields[2]), new DealingConversationLine(
					"IN".equals(fields[3]) ? ConversationLineDirection.RECEIVED : ConversationLineDirection.SENT,
					DealingConversationLineType.valueOf(fields[4]), fields[5], fields[6]));
		} else if ("REMOVE".equals(fields[0])) {
			// REMOVE id fromIndex.
			conversation.removeLines(Integer.parseInt(fields[2]));
		}
	}

	private void connectionLost() {
		for (DealingConversation conversation : conversations.values()) {
			// Conversations already finished keep their own state and reason.
			if (!conversation.getState().isFinished()) {
				conversation.changeState(ConversationState.ENDED, "LOST", null);
			}
		}
	}
}
