/*
 * Keeps one socket connection to the EMS server and routes the records that cross it. connect
 * opens the socket, starts a daemon reader thread and sends the login record. The reader decodes
 * each incoming line and hands it to handle on the event thread, so the reference maps, the
 * preferences and every listener are touched there, in the order the server sent them. A USER
 * record replaces the preferences and clears the reference data, REF records refill it, and READY
 * sets the ready flag and runs the ready listeners. Order answers reach the listener registered
 * under their ORDER_ID.
 */
package com.mibevo.ems.ui;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.CurrencyInfo;
import com.mibevo.ems.ui.misc.CurrencyInfoMap;
import com.mibevo.ems.ui.misc.CurrencyPreferences;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.Entitlement;
import com.mibevo.ems.ui.misc.ResponseWrapper;
import com.mibevo.ems.ui.misc.UserPreferences;
import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.gui.container.fxt.FXTApplicationServiceSessionHelper;
import com.mibevo.liquidity.client.processors.EmsMarketData;
import com.mibevo.liquidity.client.processors.OptionOrderBookProcessor;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The connection of the EMS screens to the EMS server: the login with the user's roles,
 * preferences and reference data, the market data subscriptions and the orders. Records go both
 * ways as lines (DataRecord.encode); what the server sends is handled on the event thread.
 */
public class EmsServerConnector {

	private static final Logger logger = Logger.getLogger(EmsServerConnector.class.getName());

	/**
	 * The one connector getInstance hands out, so every caller shares its connection, listeners
	 * and preferences.
	 */
	private static final EmsServerConnector instance = new EmsServerConnector();

	/** Told of the server's answers to one order. */
	public interface OrderListener {
		/**
		 * @param record the order record as ResponseWrapper parsed it (MessageType "OM" accepted,
		 *            "FL" filled, "RJ" rejected)
		 * @param text the server's words on it, e.g. the reason of a rejection
		 */
		void orderUpdated(Map<String, String> record, String text);
	}

	/**
	 * Starts as empty preferences rather than null, so callers before the first USER record get
	 * empty maps and arrays. readUser swaps in a whole new object, and volatile lets other threads
	 * see the swap.
	 */
	private volatile UserPreferences userPrefs = emptyPreferences();
	private volatile String[] userDefinedFieldNames = new String[0];
	private final List<Runnable> readyListeners = new CopyOnWriteArrayList<Runnable>();
	private final List<Consumer<String>> refusalListeners = new CopyOnWriteArrayList<Consumer<String>>();
	/**
	 * Keyed by ORDER_ID, which must be set: ConcurrentHashMap rejects a null key, so sendOrder
	 * throws before anything is sent. A second order with the same id replaces the first one's
	 * listener.
	 */
	private final Map<String, OrderListener> orderListeners = new ConcurrentHashMap<String, OrderListener>();
	/**
	 * socket and out are only read and written inside synchronized methods (connect, disconnect,
	 * send), so a write never sees them half swapped.
	 */
	private Socket socket;
	private PrintWriter out;
	/**
	 * False until a READY record arrives; disconnect and the end of the reader loop set it back to
	 * false.
	 */
	private volatile boolean ready;

	public static EmsServerConnector getInstance() {
		return instance;
	}

	private static UserPreferences emptyPreferences() {
		return new UserPreferences(new HashMap<String, CurrencyPreferences>(), new ArrayList<CurrencyPreferences[]>(),
				new String[0], new String[0]);
	}

	/**
	 * Connects and logs the user in; the ready listeners are told once the reference data is in.
	 */
	public synchronized void connect(String host, int port, String user, String password) throws IOException {
		// Closes any earlier connection first, so at most one socket is open per connector.
		disconnect();
		socket = new Socket(host, port);
		// Autoflush makes each println go out at once, which lets send's checkError see a failed
		// write.
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> read(in), "ems-reader");
		// A daemon thread, so an open connection does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
		DataRecord login = new DataRecord();
		login.setAttribute("MSG", "LOGIN");
		login.setAttribute("USER", user);
		login.setAttribute("PASSWORD", password);
		// "Y" or "N" from the session helper.
		login.setAttribute("AAA", FXTApplicationServiceSessionHelper.isAAA() ? "Y" : "N");
		send(login);
		// Logs host, port and user, but not the password.
		logger.info("Logging in to the EMS server at " + host + ":" + port + " as " + user);
	}

	/**
	 * With no socket open, this only clears the ready flag.
	 */
	public synchronized void disconnect() {
		ready = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.debug("Closing the EMS connection", e);
			}
			socket = null;
			out = null;
		}
	}

	/** Whether the user is logged in and the reference data is in. */
	public boolean isReady() {
		return ready;
	}

	/** Runs when the reference data of a login is in, on the event thread. */
	public void addReadyListener(Runnable listener) {
		readyListeners.add(listener);
	}

	/** Hears the server's reason when it refuses a login, on the event thread. */
	public void addLoginRefusedListener(Consumer<String> listener) {
		refusalListeners.add(listener);
	}

	public UserPreferences getUserPrefs() {
		return userPrefs;
	}

	/** The names of the user's own order fields, empty when there are none. */
	public String[] getUserDefinedFieldNames() {
		return userDefinedFieldNames;
	}

	public void sendOrderBookSubscriptionRequest(DataRecord request) throws IOException {
		send(request);
	}

	public void sendUnsubscribeRequest(String subscriptionId) throws IOException {
		DataRecord request = new DataRecord();
		request.setAttribute("MSG", "UNSUBSCRIBE");
		request.setAttribute("SUBSCRIPTION_ID", subscriptionId);
		send(request);
	}

	/** Sends an order; the listener hears the server's answers to its ORDER_ID. */
	public void sendOrder(DataRecord order, OrderListener listener) throws IOException {
		order.setAttribute("MSG", "ORDER");
		// The listener is registered before the record is sent.
		orderListeners.put(order.getAttribute("ORDER_ID"), listener);
		send(order);
	}

	/**
	 * PrintWriter swallows write errors. checkError flushes and reports whether any error has
	 * occurred, so a broken connection surfaces here as an IOException. A call before connect, or
	 * after disconnect, finds out null and throws.
	 */
	private synchronized void send(DataRecord record) throws IOException {
		if (out == null) {
			throw new IOException("Not connected to the EMS server");
		}
		out.println(record.encode());
		if (out.checkError()) {
			throw new IOException("The EMS server connection is lost");
		}
	}

	/**
	 * Runs on the reader thread until the stream ends or fails. invokeLater queues records in
	 * arrival order, so handle sees them in the server's order.
	 */
	private void read(BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				final DataRecord record = DataRecord.decode(line);
				SwingUtilities.invokeLater(() -> handle(record));
			}
		} catch (IOException e) {
			logger.info("The EMS server connection closed: " + e.getMessage());
		}
		// Reached both on a normal end of the stream and after an error.
		ready = false;
	}

	private void handle(DataRecord record) {
		// String.valueOf turns a missing MSG into "null", which falls through to the default
		// branch instead of throwing in the switch.
		String type = String.valueOf(record.getAttribute("MSG"));
		switch (type) {
			case "MD":
				MatchingGridModel.getInstance().onMarketData(new EmsMarketData(record));
				break;
			case "OPTION_BOOK":
				OptionOrderBookProcessor.getInstance().onOptionBook(record);
				break;
			case "ORDER":
				OrderListener listener = orderListeners.get(record.getAttribute("ORDER_ID"));
				if (listener != null) {
					Map<String, String> parsed = ResponseWrapper.parseQuickFillServerResponse(record.getAttribute("RECORD"));
					// "OM" keeps the listener for later answers; any other type, or none, removes
					// it before the call. For example, OM then FL reaches the listener twice, and
					// a later answer for that id is dropped.
					if (!"OM".equals(parsed.get("MessageType"))) {
						orderListeners.remove(record.getAttribute("ORDER_ID"));
					}
					listener.orderUpdated(parsed, record.getAttribute("TEXT"));
				}
				break;
			case "USER":
				readUser(record);
				break;
			case "REF":
				DPSTableMap.getInstance().addReferenceData(record);
				GuiEmsReferenceData.getInstance().addReferenceData(record);
				break;
			case "READY":
				// Runs before ready is set and the listeners run.
				GuiEmsReferenceData.populateMaxSizesFromDataRecord();
				ready = true;
				for (Runnable readyListener : readyListeners) {
					readyListener.run();
				}
				break;
			// A refusal leaves the socket open and ready false.
			case "LOGIN_REJECTED":
				logger.error("The EMS server refused the login: " + record.getAttribute("TEXT"));
				for (Consumer<String> refusalListener : refusalListeners) {
					refusalListener.accept(record.getAttribute("TEXT"));
				}
				break;
			default:
				logger.warn("Unknown record from the EMS server: " + record);
		}
	}

	/** The user's roles, preferences, pairs and fields. */
	private void readUser(DataRecord record) {
		// The reference data is cleared here, so REF records must follow USER or this clear would
		// drop them.
		DPSTableMap.getInstance().clear();
		Map<String, CurrencyPreferences> prefs = new HashMap<String, CurrencyPreferences>();
		String[] pairs = split(record.getAttribute("PAIRS"));
		// Every pair goes on one page, in the order of PAIRS.
		CurrencyPreferences[] page = new CurrencyPreferences[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			CurrencyPreferences pref = new CurrencyPreferences(pairs[i]);
			pref.setAccount(record.getAttribute("ACCOUNT"));
			// The per-pair key drops the slash: "EUR/USD" looks up QUICK_SIZES_EURUSD and falls
			// back to QUICK_SIZES when that is absent.
			String pairSizes = record.getAttribute("QUICK_SIZES_" + pairs[i].replace("/", ""));
			pref.setAllQuickFillSizes(split(pairSizes == null ? record.getAttribute("QUICK_SIZES") : pairSizes));
			pref.setMaxIntendedSize(record.getAttribute("MAX_INTENDED_SIZE"));
			pref.setProviders(split(record.getAttribute("PROVIDERS")));
			prefs.put(pairs[i], pref);
			page[i] = pref;
		}
		List<CurrencyPreferences[]> pages = new ArrayList<CurrencyPreferences[]>();
		pages.add(page);
		UserPreferences preferences = new UserPreferences(prefs, new ArrayList<CurrencyPreferences[]>(pages),
				new String[] {record.getAttribute("PAGE")}, split(record.getAttribute("PROVIDERS")));
		preferences.setEntitlement(new Entitlement(record.getAttribute("ROLES")));
		userPrefs = preferences;
		userDefinedFieldNames = split(record.getAttribute("UDFS"));
		// CurrencyInfoMap is only added to, never cleared. A currency in both lists ends up marked
		// NDF, since that loop runs last.
		for (String ccy : split(record.getAttribute("CURRENCIES"))) {
			CurrencyInfoMap.getInstance().add(new CurrencyInfo(ccy, false));
		}
		for (String ccy : split(record.getAttribute("NDF_CURRENCIES"))) {
			CurrencyInfoMap.getInstance().add(new CurrencyInfo(ccy, true));
		}
		GuiEmsReferenceData.getInstance().setSefMember("Y".equals(record.getAttribute("SEF_MEMBER")));
		// Hands the whole record to the preference data with the prefix "PREF_".
		LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData().load(record, "PREF_");
	}

	private static String[] split(String list) {
		// A null or empty list gives an empty array. Items are not trimmed, and String.split drops
		// trailing empty items: "EUR/USD,USD/JPY," gives two pairs.
		return list == null || list.isEmpty() ? new String[0] : list.split(",");
	}
}
