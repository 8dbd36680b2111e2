package com.mibevo.gui.quickoms.client.functional;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerResponse;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerErrorDescription;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.port.OrderPortProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Sends the quick-OMS requests to the server on the trading connection and hands each answer
 * to the action that asked, on the event thread: success, failure (refused, with the server's
 * reason as a ServerDetectedDataError) or timeout. The orders an answer carries are the
 * OMSRealTimeManager's own, already updated.
 */
public final class RequestProcessor {

    private static final Logger logger = Logger.getLogger(RequestProcessor.class.getName());
    private static final RequestProcessor INSTANCE = new RequestProcessor();
    private static final long TIMEOUT_SECONDS = 20;

    private final Gson gson = new Gson();
    private final AtomicLong requestIds = new AtomicLong();
    private final Map<String, Object> pending = new ConcurrentHashMap<String, Object>();
    private final List<PreferencesChangeListener> preferencesListeners = new CopyOnWriteArrayList<PreferencesChangeListener>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "quick-oms-request-timeout");
        t.setDaemon(true);
        return t;
    });

    private RequestProcessor() {
    }

    public static RequestProcessor getInstance() {
        return INSTANCE;
    }

    /** A waiting caller's answer: FLAG and REASON. */
    private static final class Answer {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile boolean ok;
        volatile String reason = "No answer from the server";
    }

    /** Sends the request, whose answer goes to the waiting object. @return its id, or null when not sent */
    private String send(String actionCode, Object arguments, Object waiting) {
        final String requestId = "q" + requestIds.incrementAndGet();
        final String json = gson.toJson(arguments);
        pending.put(requestId, waiting);
        boolean sent = OrderPortHelper.getOrderPortConnector().send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.QOMS_REQUEST);
                builder.put(OrderPortProtocol.REQUEST_ID, requestId);
                builder.put(OrderPortProtocol.KEY, actionCode);
                builder.put(OrderPortProtocol.VALUE, json);
                builder.finishAndFlip();
                return byteArray;
            }
        });
        logger.info("Request " + requestId + " " + actionCode + (sent ? " sent" : " not sent"));
        if (!sent) {
            pending.remove(requestId);
        }
        return sent ? requestId : null;
    }

    /** Sends the request; the action hears the answer, or a timeout. */
    private void submit(final BasicAsynchronousServerAction action, String actionCode, Object arguments) {
        final String requestId = send(actionCode, arguments, action);
        if (requestId == null) {
            SwingUtilities.invokeLater(() -> action.failure(new ServiceExecutionEvent(null, refusal(actionCode, "Not connected"))));
            return;
        }
        timer.schedule(() -> {
            if (pending.remove(requestId) != null) {
                SwingUtilities.invokeLater(() -> action.timeout(new ServiceExecutionEvent(null, null)));
            }
        }, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Sends the request and waits for the answer (not on the event thread's answers: the trading
     * connection's thread releases it).
     *
     * @return null when done, else the server's reason
     */
    private String sendAndWait(String actionCode, Object arguments) {
        Answer answer = new Answer();
        String requestId = send(actionCode, arguments, answer);
        if (requestId == null) {
            return "Not connected";
        }
        try {
            answer.latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pending.remove(requestId);
        return answer.ok ? null : answer.reason;
    }

    private static ServerDetectedDataError refusal(String actionCode, String reason) {
        ServerErrorDescription description = ServerErrorDescription.getInstance(reason);
        description.setDetailedDescription(reason);
        ServerData.ActionToDo actionToDo = ServerData.createActionToDo();
        actionToDo.setActionCode(actionCode);
        List<ServerErrorDescription> descriptions = new ArrayList<ServerErrorDescription>();
        descriptions.add(description);
        actionToDo.setServerErrorDescriptions(descriptions);
        ArrayList<ServerData.ActionToDo> actions = new ArrayList<ServerData.ActionToDo>();
        actions.add(actionToDo);
        return ServerDetectedDataError.getInstance(null, actionCode, actions, null, null);
    }

    /** Takes the server's answer, on the trading connection's thread. */
    public void onResponse(MessageParser p) {
        String requestId = p.findStringTag(OrderPortProtocol.REQUEST_ID);
        boolean ok = p.getBoolean(OrderPortProtocol.FLAG);
        String reason = p.findStringTag(OrderPortProtocol.REASON);
        String actionCode = p.findStringTag(OrderPortProtocol.KEY);
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        String value = p.findStringTag(OrderPortProtocol.VALUE);
        if (value != null) {
            for (JsonElement order : JsonParser.parseString(value).getAsJsonArray()) {
                orders.add(OMSRealTimeManager.getInstance().merge(order.getAsJsonObject()));
            }
        }
        Object waiting = requestId == null ? null : pending.remove(requestId);
        logger.info("Answer " + requestId + " " + actionCode + (ok ? " done" : " refused: " + reason));
        if (waiting instanceof Answer) {
            ((Answer) waiting).ok = ok;
            ((Answer) waiting).reason = reason;
            ((Answer) waiting).latch.countDown();
        } else if (waiting instanceof BasicAsynchronousServerAction) {
            BasicAsynchronousServerAction action = (BasicAsynchronousServerAction) waiting;
            ServerData.ActionToDo actionToDo = ServerData.createActionToDo();
            actionToDo.setActionCode(actionCode);
            actionToDo.setDataObjectList(orders);
            List<ServerData.ActionToDo> actions = new ArrayList<ServerData.ActionToDo>();
            actions.add(actionToDo);
            ServiceExecutionEvent event = new ServiceExecutionEvent(new ServerResponse(actions, reason), ok ? null : refusal(actionCode, reason));
            SwingUtilities.invokeLater(() -> {
                if (ok) {
                    action.success(event);
                } else {
                    action.failure(event);
                }
            });
        }
    }

    private static JsonObject ids(Collection<String> idKeys) {
        JsonObject arguments = new JsonObject();
        JsonArray array = new JsonArray();
        idKeys.forEach(array::add);
        arguments.add("idKeys", array);
        return arguments;
    }

    /** Locks the orders for the user and waits for the answer; null when locked, else why not. */
    public String lockOrders(Collection<String> idKeys) {
        return sendAndWait("LOCK", ids(idKeys));
    }

    /** Releases the user's locks of the orders and waits for the answer. */
    public String unlockOrders(Collection<String> idKeys) {
        return sendAndWait("UNLOCK", ids(idKeys));
    }

    /** Sets the orders' statuses; each pair is {idKey, GuiDealStatus}. */
    public void changeOrderStatuses(BasicAsynchronousServerAction action, Object[][] pairs, int n) {
        JsonArray changes = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject change = new JsonObject();
            change.addProperty("idKey", (String) pairs[i][0]);
            change.addProperty("status", ((GuiDealStatus) pairs[i][1]).name());
            changes.add(change);
        }
        JsonObject arguments = new JsonObject();
        arguments.add("changes", changes);
        submit(action, "CHANGE_STATUS", arguments);
    }

    /** Sends changed copies of requirements, which replace the server's. */
    public void modifyRequirements(BasicAsynchronousServerAction action, IRequirement[] requirements) {
        JsonObject arguments = new JsonObject();
        arguments.add("requirements", gson.toJsonTree(requirements));
        submit(action, "MODIFY_REQUIREMENT", arguments);
    }

    /** Sends a mixed dealt order's requirements with their new sides, amounts and rates. */
    public void updateMixedDealtOrderAmount(BasicAsynchronousServerAction action, List<IRequirement> requirements, String description) {
        JsonObject arguments = new JsonObject();
        arguments.add("requirements", gson.toJsonTree(requirements));
        arguments.addProperty("description", description);
        submit(action, "UPDATE_MXD_AMOUNT", arguments);
    }

    /**
     * Nets the requirements into a new mixed dealt order.
     *
     * @param requirementIds {parent order idKey, requirement idKey} each
     * @param amounts value date (yyyyMMdd) to {"B" or "S", amount}
     */
    public void netRequirementsIntoMixedDealtOrder(BasicAsynchronousServerAction action, List<Object[]> requirementIds,
            Map<String, String[]> amounts) {
        JsonObject arguments = new JsonObject();
        arguments.add("requirements", gson.toJsonTree(requirementIds));
        arguments.add("amounts", gson.toJsonTree(amounts));
        submit(action, "CREATE_MXD", arguments);
    }

    /** Asks the order's providers for quotes. */
    public void startRfq(BasicAsynchronousServerAction action, String idKey) {
        JsonObject arguments = new JsonObject();
        arguments.addProperty("idKey", idKey);
        submit(action, "START_RFQ", arguments);
    }

    /** Deals the order on the provider's quote. */
    public void acceptQuote(BasicAsynchronousServerAction action, String idKey, String provider) {
        JsonObject arguments = new JsonObject();
        arguments.addProperty("idKey", idKey);
        arguments.addProperty("provider", provider);
        submit(action, "ACCEPT_QUOTE", arguments);
    }

    /** Ends the order's RFQ without a deal, or closes a done order. */
    public void nothingDone(BasicAsynchronousServerAction action, String idKey) {
        JsonObject arguments = new JsonObject();
        arguments.addProperty("idKey", idKey);
        submit(action, "NOTHING_DONE", arguments);
    }

    /** Sends the orders as two-stage fixing orders with the fixing provider, series and time, dealt first against the break account. */
    public void sendFixingOrders(BasicAsynchronousServerAction action, Collection<String> idKeys, String provider, String series,
            String time, String breakAccount) {
        JsonObject arguments = ids(idKeys);
        arguments.addProperty("breakAccount", breakAccount);
        arguments.addProperty("provider", provider);
        arguments.addProperty("series", series);
        arguments.addProperty("time", time);
        submit(action, "FIXING", arguments);
    }

    /** Sends a request of the action code with its arguments; the action hears the answer. */
    public void request(BasicAsynchronousServerAction action, String actionCode, Object arguments) {
        submit(action, actionCode, arguments);
    }

    public void addPreferencesChangeListener(PreferencesChangeListener listener) {
        preferencesListeners.add(listener);
    }

    /** Tells the listeners the user's preferences were set again. */
    public void firePreferencesChanged() {
        for (PreferencesChangeListener listener : preferencesListeners) {
            listener.preferencesChanged(new PreferencesChangeEvent(this));
        }
    }
}
