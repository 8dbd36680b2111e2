package com.mibevo.credit;

import com.mibevo.credit.fix.DataDictionary;
import com.mibevo.credit.fix.LogonMessage;
import com.mibevo.credit.fix.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The connection to the Credit-Admin server. Each message is posted to the server's URL, and the
 * answer holds the server's messages, one a line. After the logon a poll thread keeps a request
 * open, which the server answers with the messages it has for this session (updated lines).
 * Messages received go to the message visitor on the Swing event thread.
 */
public class Communicator {

	public interface CommunicatorListener {
		void actionPerformed(CommunicatorEvent event);
	}

	/**
	 * CONNECTED: the logon was accepted. LOGOUT: this program logged out. DISCONNECTED: this
	 * program dropped the connection. CREDITDISCONNECTED: the server ended the session or could no
	 * longer be reached.
	 */
	public enum CommunicatorEvent {
		CONNECTED, LOGOUT, DISCONNECTED, CREDITDISCONNECTED
	}

	private static final Logger logger = Logger.getLogger(Communicator.class.getName());

	private static final int POLL_TIMEOUT_MILLIS = 40000;

	private static final Communicator instance = new Communicator();

	private final List<CommunicatorListener> listeners = new CopyOnWriteArrayList<CommunicatorListener>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "Credit-Admin send");
		thread.setDaemon(true);
		return thread;
	});
	private volatile MessageProcessor messageVisitor;
	private volatile URL url;
	private volatile String senderCompId;
	private volatile boolean loggedOn;
	private volatile Thread poller;

	public static Communicator getInstance() {
		return instance;
	}

	public void setMessageVisitor(MessageProcessor messageVisitor) {
		this.messageVisitor = messageVisitor;
	}

	public void addListener(CommunicatorListener listener) {
		listeners.add(listener);
	}

	public boolean isLoggedOn() {
		return loggedOn;
	}

	/**
	 * Starts a new session with the server at the URL; the logon opens it.
	 */
	public void connect(URL url) throws IOException {
		if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
			throw new IOException("Not an http address: " + url);
		}
		loggedOn = false;
		this.url = url;
	}

	public void setSenderCompId(String senderCompId) {
		this.senderCompId = senderCompId;
	}

	/**
	 * Logs on and waits for the answer.
	 *
	 * @throws IOException when the server can't be reached or refuses the logon
	 */
	public void sendMessage(LogonMessage logon) throws IOException {
		List<Message> answer = post(logon, 0);
		loggedOn = true;
		dispatch(answer);
		if (!loggedOn) {
			throw new IOException("The Credit-Admin server refused the logon");
		}
		poller = new Thread(this::poll, "Credit-Admin poll");
		poller.setDaemon(true);
		poller.start();
		fire(CommunicatorEvent.CONNECTED);
	}

	/**
	 * Sends the message in the background; the server's answers go to the message visitor.
	 */
	public void sendMessage(final Message message) {
		if (!loggedOn) {
			logger.warn("Not connected to the Credit-Admin server, not sent: " + message);
			return;
		}
		sender.execute(() -> {
			try {
				dispatch(post(message, 0));
			} catch (IOException e) {
				logger.error("Could not send " + message, e);
			}
		});
	}

	public void logoutImmediate() throws IOException {
		if (loggedOn) {
			loggedOn = false;
			post(new Message(Message.LOGOUT), 0);
			fire(CommunicatorEvent.LOGOUT);
		}
	}

	public void disconnect() {
		loggedOn = false;
		if (poller != null) {
			poller.interrupt();
		}
		fire(CommunicatorEvent.DISCONNECTED);
	}

	/**
	 * Polls until the session ends or a new logon starts another poller.
	 */
	private void poll() {
		while (loggedOn && poller == Thread.currentThread()) {
			try {
				dispatch(post(new Message(Message.HEARTBEAT), POLL_TIMEOUT_MILLIS));
			} catch (IOException e) {
				if (loggedOn) {
					logger.warn("Lost the Credit-Admin server: " + e.getMessage());
					loggedOn = false;
					fire(CommunicatorEvent.CREDITDISCONNECTED);
				}
			}
		}
	}

	private List<Message> post(Message message, int readTimeout) throws IOException {
		message.setField(DataDictionary.SENDER_COMP_ID, senderCompId);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(readTimeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(message.toFix().getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		String body = read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException(body.isEmpty() ? "HTTP " + code : body);
		}
		List<Message> answer = new ArrayList<Message>();
		for (String line : body.split("\n")) {
			if (!line.isEmpty()) {
				answer.add(Message.parse(line));
			}
		}
		return answer;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			stream.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8).trim();
		}
	}

	private void dispatch(List<Message> messages) {
		for (final Message message : messages) {
			if (Message.LOGOUT.equals(message.getFieldValue(DataDictionary.MSG_TYPE)) && loggedOn) {
				loggedOn = false;
				fire(CommunicatorEvent.CREDITDISCONNECTED);
			} else if (messageVisitor != null) {
				SwingUtilities.invokeLater(() -> messageVisitor.visit(message));
			}
		}
	}

	private void fire(CommunicatorEvent event) {
		for (CommunicatorListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}
}
