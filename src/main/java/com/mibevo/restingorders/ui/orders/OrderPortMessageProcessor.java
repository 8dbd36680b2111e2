/*
 * Connects order-port and trading callbacks to the resting-orders blotter. Each callback reads the
 * core state it needs on the calling thread, then posts model changes through
 * SwingUtilities.invokeLater to RestingOrdersManager and the tree table. A session runs in this
 * order: login accepted, reference data requested, onReferenceDataDone requests a snapshot,
 * onSnapshotStart clears the blotter, and onSnapshotDone builds provider reference data and loads
 * open tickets, orders and executions. Cancel and modify go through a ticket lock: the reason
 * given to lockTicket comes back from CoreService in onTicketLockAck, which finishes the action
 * once this user holds the lock.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.DefaultTradingListener;
import com.mibevo.core.oms2.Execution;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.states.TicketState;
import com.mibevo.core.referencedata.Providers;
import com.mibevo.core.referencedata.ProvidersAccounts;
import com.mibevo.core.referencedata.ProvidersRestingOrders;
import com.mibevo.core.referencedata.UsersRestingOrders;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.LongArray;
import com.mibevo.core.util.LongMap;
import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.service.rfq.QTFrontend;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.messaging.GeneralOrderPortListener;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.CoreService;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.referencedata.ProviderOrderTypePermEnum;
import com.mibevo.referencedata.ReferenceData;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryTicketModel;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.OrderType;
import com.mibevo.util.ObjectCloner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * One instance serves both roles: it is registered as a general order-port listener in its
 * constructor, and it is a trading listener whose overridden callbacks keep the blotter in step
 * with core tickets, orders and executions.
 */
public class OrderPortMessageProcessor extends DefaultTradingListener implements GeneralOrderPortListener {

    private static final Logger logger = Logger.getLogger(OrderPortMessageProcessor.class.getName());
    private RestingOrdersManager restingOrdersManager;
    /**
     * Volatile because it is written on callback threads and, through clearBlotter, on the Swing
     * event thread. It stays false until onSnapshotDone has queued the load, so until then
     * onMessage drops every message and the next snapshot-done is accepted.
     */
    private volatile boolean isSnapshotLoaded = false;
    private RestingOrdersTreeTable restingOrdersTreeTable;
    private CoreServerConnectionAdapter coreServerConnectionAdapter;
    private RestingOrdersPanel restingOrdersPanel;
    private JFrame mainFrame;
    private String userName;
    /**
     * Set true elsewhere before a login is sent and cleared on the Swing thread by the login
     * callbacks and by disconnect cleanup; onLoginRejected shows its dialog only while it is true.
     */
    private boolean isLoginRequestInProgress = false;
    private RestingOrdersPlugin restingOrdersPlugin;
    /**
     * Entry-ticket models queued in the order they were added; each onOrderAddAck drops the oldest
     * one, so models are matched to acks by arrival order alone.
     */
    private LinkedList<RestingOrderEntryTicketModel> orderEntryTicketModels;
    /**
     * Template fields loaded lazily, on the first retrieveUDFData call, from the super-user
     * reference data and then kept; per-order values are written onto deep copies of these
     * templates.
     */
    private UserDefinedField[] userDefinedFields;
    /**
     * Limits the missing-user-reference-data message to one showing per login: set when the
     * message is posted, reset by onLoginAccepted.
     */
    boolean wasReferenceDataChecked = false;

    private static final String SEPARATOR = " : ";

    /**
     * Notified through fireServerDataReady, on the Swing thread, each time provider reference data
     * has been published.
     */
    private ArrayList<RestingOrdersServerDataListener> serverDataListeners;

    /**
     * Registers this object with the adapter as a general listener and creates the empty listener
     * list and model queue. The tree table and the panel come later through their setters and must
     * be set before snapshot, execution or lock-ack callbacks run, since those use them without
     * checks.
     */
    public OrderPortMessageProcessor(CoreServerConnectionAdapter coreServerConnectionAdapter, RestingOrdersManager manager, String userName,
                                     JFrame attachFrame,
                                     RestingOrdersPlugin restingOrdersPlugin) {
        this.restingOrdersManager = manager;
        this.coreServerConnectionAdapter = coreServerConnectionAdapter;
        this.mainFrame = attachFrame;
        this.userName = userName;
        coreServerConnectionAdapter.addGeneralListener(this);
        serverDataListeners = new ArrayList<RestingOrdersServerDataListener>();
        this.restingOrdersPlugin = restingOrdersPlugin;
        this.orderEntryTicketModels = new LinkedList<RestingOrderEntryTicketModel>();
    }

    /**
     * Nothing is handled before a snapshot has loaded. The one message type handled rebuilds the
     * provider-to-accounts map from ProvidersAccounts and stores it in ReferenceData; a null map,
     * from a missing ProvidersAccounts instance, leaves the stored map unchanged. Other types have
     * no effect.
     */
    public void onMessage(MessageParser theParser) {
        if (theParser == null || !isSnapshotLoaded) {
            return;
        }
        // provider accounts reference data update
        if (theParser.getMsgType() == OrderPortProtocol.PROVIDER_ACCOUNTS_UPDATE) {
            ReferenceData refData = ReferenceData.getInstance();
            if (refData != null) {
                Map<String, TreeSet<String>> providerAccountsMap = getProvidersAccountsMap(ProvidersAccounts.instance());
                if (providerAccountsMap != null) {
                    refData.setProvidersAccountsMap(providerAccountsMap);
                }
            }
        }
    }

    /**
     * Appends to the tail of the queue that onOrderAddAck drains from the head.
     */
    public void addOrderEntryTicketModel(RestingOrderEntryTicketModel ticketModel) {
        this.orderEntryTicketModels.add(ticketModel);
    }

    public void cancelOrders(List<RestingOrder> orders) {
        // Ticket ids whose lock this call has asked for. Example: orders A and B on unlocked
        // ticket 7 and order C on ticket 9, which this user already holds. A adds "7" and sends
        // lockTicket with A's id; B finds "7" present and sends cancelOrder; C is cancelled at
        // once. The lock type read from the ticket does not change during the loop, because the
        // lock ack arrives later.
        Set<String> lockAsked = new HashSet<String>();
        Iterator<RestingOrder> iter = orders.iterator();
        while (iter.hasNext()) {
            RestingOrder order = iter.next();
            RestingOrderTicket ticket = restingOrdersManager.getRestingOrderTicket(order.getTicketId());
            // Cancelling needs the ticket lock. An unlocked ticket is locked first with reason
            // CANCEL_ORDER and the order id, and onTicketLockAck sends the cancel once the lock is
            // granted. The ticket's later orders are cancelled right after that lock request,
            // which the server takes first. A ticket locked by this user is cancelled at once. A
            // ticket locked by others is skipped.
            if (LockedType.None == ticket.getLockedType() && lockAsked.add(ticket.getIdStr())) {
                CoreService.getInstance().lockTicket(Long.valueOf(ticket.getIdStr()), CoreService.LockReason.CANCEL_ORDER, Long.valueOf(order.getOrderId()));
            } else if (LockedType.LockedByMe == ticket.getLockedType() || lockAsked.contains(ticket.getIdStr())) {
                CoreService.getInstance().cancelOrder(Long.valueOf(order.getOrderId()));
            }
        }
    }

    /**
     * Same lock-first pattern as cancelOrders, without the per-call id set. An unlocked ticket
     * gets a lock request with CANCEL_TICKET and no order id, and onTicketLockAck then calls
     * cancelTicket. A ticket this user already holds is cancelled at once, and one held by others
     * is left alone. A ticket listed twice is sent two lock requests.
     */
    public void cancelTickets(List<RestingOrderTicket> tickets) {
        Iterator<RestingOrderTicket> iter = tickets.iterator();
        while (iter.hasNext()) {
            RestingOrderTicket ticket = iter.next();
            if (LockedType.None == ticket.getLockedType()) {
                CoreService.getInstance().lockTicket(Long.valueOf(ticket.getIdStr()), CoreService.LockReason.CANCEL_TICKET, null);
            } else if (LockedType.LockedByMe == ticket.getLockedType()) {
                CoreService.getInstance().cancelTicket(Long.valueOf(ticket.getIdStr()));
            }
        }
    }

    /**
     * Passes the id straight to CoreService; the blotter's lock state is reset only when
     * onTicketUnlockAck arrives.
     */
    public void unlockTicket(long ticketId) {
        CoreService.getInstance().unlockTicket(ticketId);
    }

    public void addRestingOrdersServerDataListener(RestingOrdersServerDataListener listener) {
        serverDataListeners.add(listener);
    }

    public void removeRestingOrdersServerDataListener(RestingOrdersServerDataListener listener) {
        serverDataListeners.remove(listener);
    }

    @SuppressWarnings("unused")
    private void sendSimpleRequest(final RestingOrder order, final short messageType) {

        MessageCommand messageCommand = new MessageCommand() {

            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(messageType);
                builder.put(OrderPortProtocol.ORDER_ID, Long.valueOf(order.getOrderId()));
                builder.finishAndFlip();

                return byteArray;
            }
        };

        coreServerConnectionAdapter.doSendMessage(messageCommand);
    }

    public void setRestingOrdersTreeTable(RestingOrdersTreeTable restingOrdersTreeTable) {
        this.restingOrdersTreeTable = restingOrdersTreeTable;
    }

    /**
     * Reads the core ticket, whether this user holds its lock, and the order's first leg on the
     * calling thread. Then, on the Swing thread, it releases the lock if held and updates the
     * blotter for the cancel. The lock release comes first so a cancel done under this user's lock
     * does not leave the ticket locked.
     */
    private void handleOrderCanceled(final BaseOrder order) {
        final long ticketId = order.getTicketId();
        final Ticket ticket = CoreService.getInstance().getTicket(ticketId);
        final boolean isLockedByMe = isLockRequestedByMe(ticket.getLocker());
        final Leg leg = CoreService.getInstance().getLeg(order.getLegIdByIndex(0));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (isLockedByMe) {
                    CoreService.getInstance().unlockTicket(ticketId);
                }
                restingOrdersManager.updateOnCancelOrder(ticket, order, leg);
            }
        });
    }

    /**
     * Needs no per-message work: processSnapshot reads the finished state from CoreService once
     * onSnapshotDone arrives.
     */
    public void onSnapshotData(MessageParser msgParser) {
    }

    /**
     * Walks every core ticket except DONE, CANCELED and DENIED ones and builds one
     * RestingOrderTicket per ticket, one RestingOrder per order leg, and a list of
     * RestingOrderExecution per RestingOrder. All of this is built on the calling thread and
     * handed to one Swing task, which adds it to the manager with notifications off and ends with
     * one structure change and a full expand.
     */
    private void processSnapshot() {
        // Sorted by RestingOrderTicket's natural ordering, so the Swing task adds tickets in that
        // order; order sets are TreeSets and sorted the same way.
        final TreeMap<RestingOrderTicket, Set<RestingOrder>> ticketToOrders = new TreeMap<RestingOrderTicket, Set<RestingOrder>>();
        final Map<RestingOrder, List<RestingOrderExecution>> orderToExecutions = new HashMap<RestingOrder, List<RestingOrderExecution>>();
        final LongMap<Ticket> ticketsById = CoreService.getInstance().getTickets();

        final Collection<Ticket> tickets = ticketsById.values();
        for (final Ticket ticket : tickets) {
            if (ticket.getState() == TicketState.DONE ||
                    ticket.getState() == TicketState.CANCELED ||
                    ticket.getState() == TicketState.DENIED) {
                continue;
            }
            RestingOrderTicket guiTicket = new RestingOrderTicket(ticket, userName);
            LongArray orderIds = ticket.getOrderIds();
            Set<RestingOrder> orders = new TreeSet<RestingOrder>();
            // Put into the map before it is filled, so a ticket with no orders still shows as an
            // empty branch.
            ticketToOrders.put(guiTicket, orders);
            for (int i = 0; i < orderIds.size(); i++) {
                BaseOrder order = CoreService.getInstance().getOrder(orderIds.get(i));
                // A canceled order still gets its rows; in addition, the ticket's remark is
                // updated with the default cancel text.
                if (order.getState() == OrderState.CANCELED) {
                    RestingOrdersManager.calculateTicketRemark(guiTicket, order, RestingOrdersManager.DEFAULT_CANCEL_REMARK);
                }
                // One row is made per leg, so an order with two legs yields two RestingOrder rows
                // under the same ticket.
                LongArray legIds = order.getLegIDs();
                for (int n = 0; n < legIds.size(); n++) {
                    Leg leg = CoreService.getInstance().getLeg(legIds.get(n));
                    // Requires every order on a listed ticket to be a RestOrder; any other type
                    // throws ClassCastException here, which leaves isSnapshotLoaded false.
                    RestingOrder restingOrder = new RestingOrder((RestOrder) order, ticket, leg, this.userName);

                    // check for UDF data in order extra fields map
                    UserDefinedField[] localUserDefinedData = retrieveUDFData(order);
                    // set user defined fields
                    restingOrder.setUserDefinedFields(localUserDefinedData);

                    orders.add(restingOrder);
                    List<RestingOrderExecution> executions = new ArrayList<RestingOrderExecution>();
                    orderToExecutions.put(restingOrder, executions);
                    // Executions are taken from each leg, so each row lists only its own leg's
                    // executions.
                    LongArray executionIds = leg.getExecutionIDs();
                    for (int m = 0; m < executionIds.size(); m++) {
                        long executionId = executionIds.get(m);
                        Execution exec = CoreService.getInstance().getExecution(executionId);
                        RestingOrderExecution execution = new RestingOrderExecution(ticket, (RestOrder) order, leg, exec);
                        executions.add(execution);
                    }
                }
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Notifications stay off while rows are added so the tree sees one structure
                // change at the end rather than one per row.
                restingOrdersManager.setNotify(false);
                Set<RestingOrderTicket> tickets = ticketToOrders.keySet();
                for (RestingOrderTicket ticket : tickets) {
                    restingOrdersManager.addTicketToTop(ticket);
                    Set<RestingOrder> orders = ticketToOrders.get(ticket);
                    for (RestingOrder order : orders) {
                        restingOrdersManager.addOrderToTop(order);
                        List<RestingOrderExecution> executions = orderToExecutions.get(order);
                        for (RestingOrderExecution exe : executions) {
                            // The core order, its first leg and the core ticket are looked up
                            // again here, on the Swing thread, from current CoreService state for
                            // each execution.
                            BaseOrder coreOrder = CoreService.getInstance().getOrder(Long.valueOf(order.getOrderId()));
                            Leg leg = CoreService.getInstance().getLeg(coreOrder.getLegIdByIndex(0));
                            Ticket coreTicket = CoreService.getInstance().getTicket(Long.valueOf(ticket.getIdStr()));

                            restingOrdersManager.addExecutionToTop(
                                    exe,
                                    (RestOrder) coreOrder,
                                    leg,
                                    coreTicket);
                        }
                    }
                }
                restingOrdersManager.setNotify(true);
                restingOrdersManager.fireStructureChanged();
                // Every ticket and order branch is opened so all loaded rows are visible after the
                // load.
                restingOrdersTreeTable.expandAll();
            }
        });
    }

    public void onSnapshotDone(MessageParser msgParser) {

        // Only the first snapshot-done after a clear is processed. The flag is reset on snapshot
        // start, and by clearBlotter on disconnect.
        if (isSnapshotLoaded) {
            return;
        }
        // Provider reference data is built first; its ReferenceData update is queued on the Swing
        // thread ahead of the snapshot's add task, so it is in place when rows are added.
        populateProviderToOrderTypeReferenceData();
        processSnapshot();
        // Set only after processSnapshot has queued its Swing task; from here on onMessage handles
        // messages and later snapshot-done calls are ignored.
        isSnapshotLoaded = true;
    }

    /**
     * Builds five lookups from this user's resting-order reference rows: providers per order type,
     * algo strategies per provider, providers allowing forwards, providers per blotter permission,
     * and accounts per provider. They are built on the calling thread and published together to
     * ReferenceData on the Swing thread, after which listeners get serverDataReady. It runs on
     * each snapshot-done and each reference-data update, and each run passes a freshly built set.
     */
    public void populateProviderToOrderTypeReferenceData() {

        final TreeMap<OrderType, TreeSet<String>> orderTypesToProvidersList = new TreeMap<OrderType, TreeSet<String>>();
        final Map<String, TreeSet<String>> providerToAlgoStrategiesList = new HashMap<String, TreeSet<String>>();
        final Set<String> fwdSupportProviders = new HashSet<String>();
        fwdSupportProviders.add("");
        final EnumMap<ProviderOrderTypePermEnum, Set<String>> providerPerm = new EnumMap<ProviderOrderTypePermEnum, Set<String>>(ProviderOrderTypePermEnum.class);

        // All five order types get a set up front, so a type with no permitted provider is still
        // published, as an empty set with no blank entry.
        orderTypesToProvidersList.put(OrderType.LIMIT, new TreeSet<String>());
        orderTypesToProvidersList.put(OrderType.MARKET, new TreeSet<String>());
        orderTypesToProvidersList.put(OrderType.STOP, new TreeSet<String>());
        orderTypesToProvidersList.put(OrderType.STOP_LIMIT, new TreeSet<String>());
        orderTypesToProvidersList.put(OrderType.ALGO, new TreeSet<String>());

        UsersRestingOrders userRORefData = UsersRestingOrders.instance();
        ProvidersRestingOrders providerRORefData = ProvidersRestingOrders.instance();
        Providers providersRefData = Providers.instance();

        // Indices of the user resting-order rows for this user; each one leads to a provider rest
        // row and then to the provider.
        Set<Long> userIndices = userRORefData.getUsersRestingIndexsForUser(userName);
        //if user reference data is not setup, show dialog once and return
        if (userIndices == null) {
            if (!wasReferenceDataChecked) {
                SwingUtilities.invokeLater(() -> {
                    handleServerMessage("0012", false);
                });
                wasReferenceDataChecked = true;
            } else {
                logger.info("user reference data is not setup and we already let user know about it, just returning");
            }
            // Returning here leaves ReferenceData as it was and fires no serverDataReady, so
            // listeners wait for a later reference-data update.
            return;
        }

        Iterator<Long> it = userIndices.iterator();
        while (it.hasNext()) {
            long userIndex = it.next();

            // The chain is user row index, then its provider index, then the provider rest row,
            // then its provider id, then the provider; the status check below uses the user row's
            // status.
            UsersRestingOrders.UsersRestingOrdersObj userRestingOrderObject = (UsersRestingOrders.UsersRestingOrdersObj) userRORefData.get(Long.toString(userIndex));
            long providerIndex = userRestingOrderObject.getProviderIndex();
            ProvidersRestingOrders.ProvidersRestingOrderObj providerROObj = (ProvidersRestingOrders.ProvidersRestingOrderObj) providerRORefData.get(Long.toString(providerIndex));
            // Only add to list if user provider is active
            if ((providerROObj != null) && "AM".equals(userRestingOrderObject.getStatus())) {
                long providerId = providerROObj.getProviderId();
                Providers.ProviderObj providerObj = providersRefData.getByProviderId(providerId);
                // A provider id not found in Providers skips the row entirely, so none of the five
                // lookups get that provider.
                if (providerObj == null) {
                    continue;
                }
                String providerName = providerObj.getName();
                String algoStrategy = providerROObj.getAlgoName();
                String orderTypeStr = providerROObj.getTypeName();

                OrderType orderType = OrderType.getOrderType(orderTypeStr);
                TreeSet<String> providersList = orderTypesToProvidersList.get(orderType);

                // Every type except STOP_LIMIT gets the blank entry when its first provider is
                // added. Example: first LIMIT row for provider P gives LIMIT the set {blank, P},
                // while the first STOP_LIMIT row for P gives just {P}.
                if (!OrderType.STOP_LIMIT.equals(orderType) && (providersList.size() == 0)) {
                    providersList.add(""); // blank entry at the start of the list
                }
                if (!providersList.contains(providerName)) {
                    providersList.add(providerName);
                }
                // ALGO rows also record their strategy under the provider name; several ALGO rows
                // for one provider collect into one sorted set.
                if (OrderType.ALGO.equals(orderType)) {
                    TreeSet<String> algoStrategiesList = providerToAlgoStrategiesList.get(providerName);
                    if (algoStrategiesList == null) {
                        algoStrategiesList = new TreeSet<String>();
                        providerToAlgoStrategiesList.put(providerName, algoStrategiesList);
                    }
                    algoStrategiesList.add(algoStrategy);
                }
                if (providerObj.isROForwardsEnabled()) {
                    fwdSupportProviders.add(providerName);
                }

                // Providers are grouped under the permission enum mapped from their
                // blotter-permission value; only enum values that occur become keys.
                int blotterPerm = providerObj.getBlotterPerms();
                ProviderOrderTypePermEnum permEnum = ProviderOrderTypePermEnum.getEnumByValue(blotterPerm);
                Set<String> providers = providerPerm.get(permEnum);
                if (providers == null) {
                    providers = new HashSet<String>();
                    providerPerm.put(permEnum, providers);
                }
                providers.add(providerName);
            }
        }
        // Null when ProvidersAccounts has no instance; that null is passed on to ReferenceData
        // along with the other four lookups.
        final Map<String, TreeSet<String>> providerAccountsList = getProvidersAccountsMap(ProvidersAccounts.instance());

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                ReferenceData.getInstance().setReferenceData(orderTypesToProvidersList, providerToAlgoStrategiesList, fwdSupportProviders, providerPerm, providerAccountsList);
                // The order-type map always holds its five keys and the other collections are
                // created above, so every run that reaches this point notifies listeners.
                if ((orderTypesToProvidersList != null && orderTypesToProvidersList.size() > 0) &&
                        (providerToAlgoStrategiesList != null) &&
                        (fwdSupportProviders != null) &&
                        (providerPerm != null)) {
                    fireServerDataReady();
                }
            }
        });
    }

    /**
     * Returns null when given no ProvidersAccounts, else a map from provider name to its sorted
     * account names, built only from rows whose status is "AM". Example: rows (P1, A2, "AM"), (P1,
     * A1, "AM") and (P2, B1, other status) give {P1: [A1, A2]}; P2 is absent, not mapped to an
     * empty set.
     */
    private Map<String, TreeSet<String>> getProvidersAccountsMap(ProvidersAccounts provider) {

        Map<String, TreeSet<String>> providerAccountsMap = null;
        if (provider != null) {
            providerAccountsMap = new HashMap<String, TreeSet<String>>();
            // The values collection is untyped, so each element is cast to ProviderAccount.
            Iterator itr = provider.getValues().iterator();
            while (itr.hasNext()) {
                ProvidersAccounts.ProviderAccount providerAccount = (ProvidersAccounts.ProviderAccount) itr.next();
                if (!providerAccount.getStatus().equals("AM")) {
                    continue;
                }
                TreeSet<String> accounts = providerAccountsMap.get(providerAccount.getProvider());
                if (accounts == null) {
                    accounts = new TreeSet<String>();
                    providerAccountsMap.put(providerAccount.getProvider(), accounts);
                }
                accounts.add(providerAccount.getAccount());
            }
        }
        return providerAccountsMap;
    }

    /**
     * Runs on whatever thread calls it; here that is the Swing thread, from the task posted after
     * reference data is published.
     */
    private void fireServerDataReady() {
        for (RestingOrdersServerDataListener listener : serverDataListeners) {
            listener.serverDataReady();
        }
    }

    /**
     * Applies the lock type and locker to the order, if given, and then to the ticket, firing each
     * one's update event. A null ticket ends the call after the order part.
     */
    private void setLockedType(RestingOrderTicket ticket, RestingOrder order, LockedType lockType, String locker) {
        if (order != null) {
            order.setLockedType(lockType);
            order.setLocker(locker);
            order.fireRestingOrderUpdated();
        }
        if (ticket == null) {
            return;
        }
        ticket.setLockedType(lockType);
        ticket.setLocker(locker);
        ticket.fireRestingOrderTicketUpdated();
    }

    /**
     * Both flags are read on the calling thread and captured for the Swing task. If this user sent
     * the request, the message is shown as critical. Otherwise, if this user holds the lock, it is
     * shown as non-critical. Any other reject shows nothing.
     */
    public void onTicketUnlockRej(final Ticket ticket, final String reason, MessageParser parser) {
        final boolean isLockedByMe = isLockRequestedByMe(ticket.getLocker());
        final boolean isRequestSentByMe = isRequestSendByMe();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (isRequestSentByMe) {
                    handleServerMessage(ticket, reason, "0007", true);
                } else if (isLockedByMe) {
                    handleServerMessage(ticket, reason, "0007", false);
                }
            }
        });
    }

    /**
     * The flag is cleared at once so onMessage stops handling messages, and the blotter clear is
     * posted to the Swing thread. Posted tasks run in order, so this clear runs before the load
     * that onSnapshotDone posts later.
     */
    public void onSnapshotStart(MessageParser msgParser) {
        isSnapshotLoaded = false;
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                restingOrdersManager.clearData();
                restingOrdersManager.fireStructureChanged();
            }
        });
    }

    /**
     * The snapshot is requested only after reference data has finished loading, with this object
     * as its listener.
     */
    public void onReferenceDataDone() {
        coreServerConnectionAdapter.doSnapshot(this);
    }

    /**
     * False for a null locker, since userName.equals(null) is false.
     */
    private boolean isLockRequestedByMe(String lockerName) {
        return userName.equals(lockerName);
    }

    /**
     * True only when CoreService reports a non-null current sender equal to this user's name; the
     * callbacks use it to decide whether a reject concerns a request from this client.
     */
    private boolean isRequestSendByMe() {
        String currentSender = CoreService.getInstance().getCurrentSender();
        return ((currentSender != null) && (currentSender.equals(userName)));
    }

    private boolean isValidStateForLock(BaseOrder order) {
        return order != null
                && (order.getState() == OrderState.ACCEPTED || order.getState() == OrderState.PARTIALLY_FILLED);
    }

    private boolean isValidStateForLock(Ticket ticket) {
        return ticket != null && ticket.getState() == TicketState.WORKING;
    }

    /**
     * Formats the message key with the core id as its single argument, then appends a space and
     * the remarks when present. Example: key K, id 42 and remarks "late" give the text for K with
     * 42, followed by " late"; null remarks leave just the trailing space.
     */
    private String buildMessage(long coreId, String responseRemarks, String errorMsg, String title) {
        StringBuffer message = new StringBuffer(UIUtils.getMessage(errorMsg, new Object[]{String.valueOf(coreId)}));
        message.append(" ");
        if (responseRemarks != null) {
            message.append(responseRemarks);
        }
        return message.toString();
    }


    private String buildMessage(long coreId, String userName, String responseRemarks, String errorMsg, String title) {
        StringBuffer message = new StringBuffer(UIUtils.getMessage(errorMsg, new Object[]{String.valueOf(coreId), userName}));
        message.append(" ");
        if (responseRemarks != null) {
            message.append(responseRemarks);
        }
        return message.toString();
    }

    /**
     * Uses "Error" as the title.
     */
    private void handleServerMessage(Ticket ticket, String responseRemarks, String errorMsg,
                                     boolean critical) {
        handleServerMessage(ticket, responseRemarks, errorMsg, "Error", critical);
    }

    /**
     * Uses "Error" as the title.
     */
    private void handleServerMessage(BaseOrder order, String responseRemarks, String errorMsg,
                                     boolean critical) {
        handleServerMessage(order, responseRemarks, errorMsg, "Error", critical);
    }

    /**
     * Runs on the caller's thread and does nothing when there is no manager; the callbacks here
     * call it from their Swing tasks.
     */
    private void handleServerMessage(Ticket ticket, String responseRemarks, String errorMsg, String title,
                                     boolean critical) {
        if (restingOrdersManager == null) {
            return;
        }
        final String msg = buildMessage(ticket.getCoreId(), responseRemarks, errorMsg, title);
        restingOrdersManager.displayServerMessage(mainFrame, ticket, msg, critical);
    }

    private void handleServerMessage(BaseOrder order, String responseRemarks, String errorMsg, String title,
                                     boolean critical) {
        final String msg = buildMessage(order.getCoreId(), responseRemarks, errorMsg, title);
        if (restingOrdersManager == null) {
            return;
        }
        restingOrdersManager.displayServerMessage(mainFrame, order, msg, critical);

    }

    /**
     * Message text from the key alone, with no arguments, shown on the Swing thread.
     */
    private void handleServerMessage(String errorMsg, boolean critical) {
        final String msg = new StringBuffer(UIUtils.getMessage(errorMsg)).append(" ").toString();
        if (restingOrdersManager == null) {
            return;
        }
        SwingUtilities.invokeLater(() -> restingOrdersManager.displayServerMessage(mainFrame, msg, critical));
    }

    /**
     * The text is used as given, with a space appended, without a key lookup; callers format it
     * beforehand.
     */
    private void handleServerMessage(BaseOrder theOrder, String errorMsg, boolean critical) {
        final String msg = new StringBuffer(errorMsg).append(" ").toString();
        if (restingOrdersManager == null) {
            return;
        }
        SwingUtilities.invokeLater(() -> restingOrdersManager.displayServerMessage(mainFrame, theOrder, msg, critical));
    }

    public void setRestingOrdersPanel(RestingOrdersPanel restingOrdersPanel) {
        this.restingOrdersPanel = restingOrdersPanel;
    }

    /**
     * Resets the one-time missing-data flag for the new session, then requests reference data with
     * this object as its listener, whose onReferenceDataDone then requests the snapshot.
     */
    public void onLoginAccepted() {
        wasReferenceDataChecked = false;
        coreServerConnectionAdapter.doReferenceData(this, AltairDesktop.getVersion());
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setIsLoginRequestInProgress(false);
            }
        });
    }

    /**
     * A reject while no login request is in progress shows nothing; after the dialog is shown the
     * flag is cleared, so a repeated reject shows no second dialog.
     */
    public void onLoginRejected(final String reason) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (isLoginRequestInProgress) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(UIUtils.getMessage("0013")).append(" ").append(reason);
                    ResultsManager.showDialog(mainFrame, buffer.toString());
                    setIsLoginRequestInProgress(false);
                }
            }
        });
    }

    /**
     * Drops the oldest entry-ticket model, builds the UDF array from the acked order on the
     * calling thread, and on the Swing thread attaches it to the blotter row found by the order's
     * core id.
     */
    public void onOrderAddAck(BaseOrder order, MessageParser parser) {

        if (parser != null) {
            logger.info("onOrderAddAck: " + parser.toString());
        }
        orderEntryTicketModels.poll();
        final long coreId = order.getCoreId();

        final UserDefinedField[] localUserDefinedData = retrieveUDFData(order);

        // set user defined fields
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RestingOrder restingOrder = restingOrdersManager.getRestingOrder(new IdAlpha(Long.toString(coreId)));
                restingOrder.setUserDefinedFields(localUserDefinedData);
            }
        });
    }

    /**
     * For each template field i, reads extra field "UDF" + i from the order. With no value the
     * shared template itself fills slot i; with a value a deep copy gets it, after "Selected" and
     * "Unselected" become Boolean TRUE and FALSE. Example: three templates and UDF1 = "Selected"
     * give template 0, a copy of template 1 holding TRUE, and template 2. A failed copy is logged
     * and leaves that slot null.
     */
    private UserDefinedField[] retrieveUDFData(BaseOrder order) {
        // check for UDF data in order extra fields map
        if (this.userDefinedFields == null) {
            this.userDefinedFields = RefPrefDataUtils.getUserDefinedFields(ReferenceData.getSuperUserEntity());
        }

        UserDefinedField localUserDefinedFields[] = new UserDefinedField[userDefinedFields.length];
        for (int i = 0; i < userDefinedFields.length; i++) {
            Object value = order.getExtraField("UDF" + i);
            if (value != null) {
                // boolean values arrive as "Selected"/"Unselected" strings
                if (value.equals("Unselected")) {
                    value = Boolean.FALSE;
                } else if (value.equals("Selected")) {
                    value = Boolean.TRUE;
                }
                try {
                    UserDefinedField newUdf = (UserDefinedField) ObjectCloner.deepCopy(userDefinedFields[i]);
                    newUdf.setValue(value);
                    localUserDefinedFields[i] = newUdf;
                } catch (Exception e) {
                    logger.error("Exception occured while creating a deep copy of UserDefinedField object", e);
                }
            } else {
                localUserDefinedFields[i] = userDefinedFields[i];
            }
        }
        return localUserDefinedFields;
    }

    /**
     * The message uses the order's response remarks, not the reason argument, and is critical only
     * when this user sent the request.
     */
    public void onOrderAddRej(final BaseOrder order, final String reason, MessageParser parser) {
        order.getCoreId();
        final String responseRemarks = order.getResponseRemarks();
        final boolean isRequestSentByMe = isRequestSendByMe();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                handleServerMessage(order, responseRemarks, "0024", isRequestSentByMe);
            }
        });
    }

    /**
     * Rebuilds all provider lookups on every update and publishes them again.
     */
    public void onReferenceDataUpdated(MessageParser parser) {
        populateProviderToOrderTypeReferenceData();
    }

    /**
     * All cleanup runs on the Swing thread, since it clears the blotter model.
     */
    public void onDisconnect() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cleanupOnDisconnect();
            }
        });
    }

    public boolean isLoginRequestInProgress() {
        return isLoginRequestInProgress;
    }

    public void setIsLoginRequestInProgress(boolean isLoginRequestInProgress) {
        this.isLoginRequestInProgress = isLoginRequestInProgress;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Clears the login flag and the blotter, including the snapshot flag so the next snapshot-done
     * loads again, then lets the plugin clean up.
     */
    public void cleanupOnDisconnect() {
        logger.info("cleanupOnDisconnect ");
        setIsLoginRequestInProgress(false);
        clearBlotter();
        restingOrdersPlugin.cleanupOnDisconnect();
    }

    /**
     * Resetting the flag makes the next onSnapshotDone process a snapshot and makes onMessage drop
     * messages until then.
     */
    private void clearBlotter() {
        isSnapshotLoaded = false;
        restingOrdersManager.clearData();
        restingOrdersManager.fireStructureChanged();
    }

    public void onTicketCreateAck(final Ticket theTicket, final String theSenderMessageId, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketCreateAck: " + theParser.toString());
        }
        // tickets without an OMS id are not shown
        if (theTicket.getOmsId() == 0) {
            return;
        }
        // The row is built from the core ticket and added on the Swing thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RestingOrderTicket ticketModel = new RestingOrderTicket(theTicket, userName);
                restingOrdersManager.addTicketToTop(ticketModel);
            }
        });
    }

    public void onTicketCreateRej(final Ticket theTicket, final String theSenderMessageId, final String theReason, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketCreateRej: " + theParser.toString());
        }
        // Captured on the calling thread; the ticket status is updated and the message is critical
        // only when this user sent the request.
        final boolean isRequestSentByMe = isRequestSendByMe();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(theTicket, false);
                handleServerMessage(theTicket, theReason, "0032", isRequestSentByMe);
            }
        });
    }

    public void onOrderCreateReq(final BaseOrder theOrder, String theSenderMessageId, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderCreateReq: " + theParser.toString());
        }
        final Ticket ticket = CoreService.getInstance().getTicket(theOrder.getTicketId());
        // tickets with an OMS id are added on ticket create ack
        if (ticket.getOmsId() != 0) {
            return;
        }
        // Adds the ticket only if the blotter has no row for its core id yet, so an order on an
        // existing ticket adds no second ticket row.
        if (restingOrdersManager.getRestingOrderTicket(new IdAlpha(ticket.getCoreId())) == null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    RestingOrderTicket guiTicket = new RestingOrderTicket(ticket, userName);
                    restingOrdersManager.addTicketToTop(guiTicket);
                }
            });
        }
    }

    public void onOrderCreateRej(final BaseOrder theOrder, String theSenderMessageId, final String theReason, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderCreateRej: " + theParser.toString());
        }
        // Only RestOrder types are shown; other order types are ignored.
        if (theOrder instanceof RestOrder) {
            final Leg leg = CoreService.getInstance().getLeg(theOrder.getLegIdByIndex(0));
            Ticket coreTicket = CoreService.getInstance().getCurrentCoreTicket();

            // The row is built against the current core ticket, not a lookup by the order's ticket
            // id.
            final RestingOrder restingOrder = new RestingOrder((RestOrder) theOrder, coreTicket, leg, this.userName);
            restingOrder.setUserDefinedFields(retrieveUDFData(theOrder));
            final Ticket theTicket = CoreService.getInstance().getCurrentCoreTicket();
            final boolean isRequestSentByMe = isRequestSendByMe();
            // Adds the rejected order's row, then marks the ticket, updates the order's status and
            // remarks, and shows the message, critical only when this user sent the request.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    restingOrdersManager.addOrderToTop(restingOrder);
                    restingOrdersManager.updateTicketStatus(theTicket, false);
                    restingOrdersManager.updateOrderStatusAndRemarks(theOrder.getCoreId(), theOrder.getState(), theOrder.getResponseRemarks());
                    handleServerMessage(theOrder, theReason, "0047", isRequestSentByMe);
                }
            });
        }
    }

    /**
     * The order row is added as soon as routing is requested, with UDF values from the order, so
     * it is already in the blotter when the route ack or reject arrives.
     */
    public void onOrderRouteReq(final BaseOrder theOrder, String senderMessageId, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderRouteReq: " + theParser.toString());
        }
        if (theOrder instanceof RestOrder) {
            final Leg leg = CoreService.getInstance().getLeg(theOrder.getLegIdByIndex(0));
            Ticket coreTicket = CoreService.getInstance().getCurrentCoreTicket();

            final RestingOrder restingOrder = new RestingOrder((RestOrder) theOrder, coreTicket, leg, this.userName);
            restingOrder.setUserDefinedFields(retrieveUDFData(theOrder));

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    restingOrdersManager.addOrderToTop(restingOrder);
                }
            });
        }
    }

    public void onOrderRouteAck(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderRouteAck: " + theParser.toString());
        }
        // The status update and the ticket-status update below are two separate posts; they run in
        // the order posted.
        updateOrderStatusAndRemarks(theOrder.getCoreId(), theOrder.getState(), theOrder.getResponseRemarks());
        final Ticket theTicket = CoreService.getInstance().getCurrentCoreTicket();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(theTicket, true);
            }
        });

    }

    public void onOrderRouteReject(final BaseOrder theOrder, final String theReason, MessageParser theParser) {

        if (theParser != null) {
            logger.info("onOrderRouteReject: " + theParser.toString());
        }

        // Status and remarks are updated before the ticket is marked and the message shown, which
        // is always non-critical.
        updateOrderStatusAndRemarks(theOrder.getCoreId(), theOrder.getState(), theOrder.getResponseRemarks());
        final Ticket theTicket = CoreService.getInstance().getCurrentCoreTicket();

        isRequestSendByMe();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(theTicket, false);
                handleServerMessage(theOrder, theReason, "0047", false);
            }
        });
    }

    public void onOrderCancelReq(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderCancelReq: " + theParser.toString());
        }
        // Refreshes the order row with the state and remarks the core holds at the cancel request.
        updateOrderStatusAndRemarks(theOrder.getCoreId(), theOrder.getState(), theOrder.getResponseRemarks());
    }

    public void onOrderCancelAck(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderCancelAck: " + theParser.toString());
        }
        // The lock release and blotter update are posted first; the message below is posted after
        // them.
        handleOrderCanceled(theOrder);
        theParser.bufferReset();
        // After resetting the parser buffer, looks up the UNSOLICITED tag: true picks message key
        // 0046, while false or a missing tag picks 0048, each formatted with the order's core id.
        Boolean isUnsolicited = theParser.findBooleanTag(OrderPortProtocol.UNSOLICITED);
        CoreService.getInstance().getCurrentSender();
        long coreId = theOrder.getCoreId();
        if (isUnsolicited != null && isUnsolicited == true) {
            StringBuffer message = new StringBuffer(UIUtils.getMessage("0046", new Object[]{String.valueOf(coreId)}));
            handleServerMessage(theOrder, message.toString(), false);
        } else {
            StringBuffer message = new StringBuffer(UIUtils.getMessage("0048", new Object[]{String.valueOf(coreId)}));
            handleServerMessage(theOrder, message.toString(), false);
        }
    }

    public void onOrderCancelReject(final BaseOrder theOrder, final String theReason, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderCancelReject: " + theParser.toString());
        }
        // State and ids are captured now. On the Swing thread the row gets the reject reason as
        // its remarks, and if this user sent the cancel, the ticket lock taken before it is
        // released.
        final boolean isRequestSentByMe = isRequestSendByMe();
        final OrderState orderState = theOrder.getState();
        final long coreId = theOrder.getCoreId();
        final long ticketId = theOrder.getTicketId();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateOrderStatusAndRemarks(coreId, orderState, theReason);
                if (isRequestSentByMe) {
                    CoreService.getInstance().unlockTicket(ticketId);
                }
                handleServerMessage(theOrder, theReason, "0005", false);
            }
        });
    }

    /**
     * Logs on the calling thread and posts the manager update to the Swing thread.
     */
    private void updateOrderStatusAndRemarks(final long coreId, final OrderState state, final String remarks) {
        logger.info("updateOrderStatusAndRemarks: " + coreId + " state: " + state + " remarks: " + remarks);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateOrderStatusAndRemarks(coreId, state, remarks);
            }
        });
    }

    /**
     * Only RestOrder executions are shown. The execution row is built on the calling thread
     * against the order's first leg.
     */
    public void onExecution(final Execution theExec, BaseOrder theOrder, final Ticket theTicket, MessageParser theParser) {
        if (theOrder instanceof RestOrder) {
            if (theParser != null) {
                logger.info("onExecution: " + theParser.toString());
            }

            final RestOrder coreOrder = (RestOrder) theOrder;
            final Leg leg = CoreService.getInstance().getLeg(theOrder.getLegIdByIndex(0));
            final RestingOrderExecution execution = new RestingOrderExecution(theTicket, coreOrder, leg, theExec);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    restingOrdersManager.addExecutionToTop(execution, coreOrder, leg, theTicket);
                    // After the add, the first tree row is expanded and scrolled into view.
                    restingOrdersTreeTable.expandRow(0);
                    Rectangle rectangle = restingOrdersTreeTable.getCellRect(0, 0, false);
                    restingOrdersTreeTable.scrollRectToVisible(rectangle);
                }
            });
        }
    }

    /**
     * Only RestOrder types are passed on; the manager gets the ticket, order, execution and the
     * order's first leg on the Swing thread.
     */
    public void onExecutionCalculated(final Execution theExec, final BaseOrder theOrder, final Ticket theTicket, MessageParser theParser) {
        if (theOrder instanceof RestOrder) {
            if (theParser != null) {
                logger.info("onExecutionCalculated: " + theParser.toString());
            }

            final Leg leg = CoreService.getInstance().getLeg(theOrder.getLegIdByIndex(0));
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    restingOrdersManager.handleExecutionCalculated(theTicket, (RestOrder) theOrder, theExec, leg);
                }
            });
        }
    }

    /**
     * Picks the account label: one account gives its name, several give the count, e.g. three give
     * "3 Accts", and none or a null set fall back to the ticket's own account.
     */
    private String getAccount(Ticket ticket) {
        String acct = null;
        Set<String> accounts = CoreService.getInstance().getAccounts(ticket);
        if ((accounts != null) && !accounts.isEmpty()) {
            if (accounts.size() == 1) {
                acct = accounts.iterator().next();
            } else {
                acct = accounts.size() + " Accts";
            }
        } else {
            acct = ticket.getAccount();
        }
        return acct;
    }

    public void onOrderSetGTMSID(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderSetGTMSID: " + theParser.toString());
        }
        final Ticket ticket = CoreService.getInstance().getCurrentCoreTicket();
        // Netting applies when the current core ticket has a netted order whose id equals this
        // order's core id; then only the netted order's GTMS id is updated.
        final boolean netting = ticket.hasNettedOrder() && ticket.getNettedOrderId() == theOrder.getCoreId();
        final String provider = theOrder.getProvider();
        final String account = getAccount(ticket);
        final long coreId = theOrder.getCoreId();
        final long gtmsId = theOrder.getGtmsId();
        final String senderSubId = ticket.getSenderSubId();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (netting) {
                    restingOrdersManager.updateToNettedOrderGtmsId(ticket, String.valueOf(theOrder.getGtmsId()));
                } else {
                    restingOrdersManager.setGtmsIdAndState(theOrder);
                    restingOrdersManager.updateTicketStatus(ticket, false);
                    // The deal is registered only when this user is the ticket's sender sub id, so
                    // other users watching the same ticket register nothing.
                    if (userName.equals(senderSubId)) {
                        RestingOrder restingOrder = restingOrdersManager.getRestingOrder(new IdAlpha(coreId));
                        RestingOrderDeal deal = new RestingOrderDeal(account, 5, String.valueOf(gtmsId), provider);
                        deal.createDealSummary(restingOrder);
                        QTFrontend.getInstance().registerDeal(deal);
                    }
                }

            }
        });
    }

    /**
     * When the lock was this user's, by locker or by sender, the pending lock reason and modify
     * entry are removed, so a later lock ack for this ticket finds no stale action to run.
     */
    public void onTicketLockRej(final Ticket theTicket, final String theReason, MessageParser theParser) {

        long ticketId = theTicket.getCoreId();
        final RestingOrderTicket ticket = restingOrdersManager.getRestingOrderTicket(new IdAlpha(ticketId));
        final boolean isLockedRequestedByMe = ticket == null ? false : isLockRequestedByMe(ticket.getLocker());
        final boolean isRequestSendByMe = isRequestSendByMe();
        if (isLockedRequestedByMe || isRequestSendByMe) {
            long coreId = theTicket.getCoreId();
            CoreService.getInstance().removeLockEntry(coreId);
            CoreService.getInstance().removeModifyEntry(coreId);
        }

        // The message is shown only when the blotter has the ticket and the lock was this user's;
        // it is critical when this user sent the request.
        SwingUtilities.invokeLater(() -> {
            if (ticket != null && (isLockedRequestedByMe || isRequestSendByMe)) {
                handleServerMessage(theTicket, theReason, "0006", isRequestSendByMe);
            }
        });

    }

    public void onTicketLockAck(final Ticket theTicket, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketLockAck: " + theParser.toString());
        }
        // The locker is read on the calling thread; the rest runs on the Swing thread, and a
        // ticket missing from the blotter ends it early.
        final String locker = theTicket.getLocker();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                long ticketId = theTicket.getCoreId();
                RestingOrderTicket ticket = restingOrdersManager.getRestingOrderTicket(new IdAlpha(ticketId));
                if (ticket == null) {
                    return;
                }
                // The pending order id is removed whoever gets the lock, so it is used at most
                // once.
                Long orderId = CoreService.getInstance().removeModifyEntry(ticketId);
                RestingOrder order = null;
                if (orderId != null) {
                    order = restingOrdersManager.getRestingOrder(new IdAlpha(orderId.longValue()));
                }
                // With this user holding the lock, the pending reason picks the action:
                // MODIFY_ORDER opens the entry window for the order, CANCEL_TICKET cancels the
                // ticket, SEND_RESIDUE copies regulatory values from the ticket's first order and
                // opens the residue window, and CANCEL_ORDER cancels the order recorded with the
                // lock. With no recorded reason only the lock state changes.
                if (isLockRequestedByMe(locker)) {
                    setLockedType(ticket, order, LockedType.LockedByMe, locker);
                    CoreService.LockReason reason = CoreService.getInstance().removeLockEntry(ticketId);
                    if (CoreService.LockReason.MODIFY_ORDER == reason) {
                        restingOrdersPanel.ShowOrCreateRestingOrderEntryWindow(order, CreationSource.MODIFY_BUTTON);
                    } else if (CoreService.LockReason.CANCEL_TICKET == reason) {
                        CoreService.getInstance().cancelTicket(ticketId);
                    } else if (CoreService.LockReason.SEND_RESIDUE == reason) {
                        populateMifidValues(ticket, theTicket.getOrderId(0));
                        restingOrdersPanel.ShowOrCreateRestingOrderEntryWindow(ticket, CreationSource.FROM_RESIDUE);
                    } else if (CoreService.LockReason.CANCEL_ORDER == reason) {
                        CoreService.getInstance().cancelOrder(Long.valueOf(order.getOrderId()));
                    }
                } else {
                    setLockedType(ticket, order, LockedType.LockedByOthers, locker);
                }
            }
        });
    }

    /**
     * Copies four regulatory values from the blotter row of the given order onto the ticket, so
     * the residue window opens with them filled; the order must be in the blotter.
     */
    private void populateMifidValues(RestingOrderTicket ticket, long orderID) {
        RestingOrder order = restingOrdersManager.getRestingOrder(new IdAlpha(orderID));
        ticket.setRegVenue(order.getRegVenue());
        ticket.setNonPriceFormingTrade(order.getNonPriceFormingTrade());
        ticket.setSecFinTrans(order.getSecFinTrans());
        ticket.setTradeCapacity(order.getTradeCapacity());
    }

    public void onDealDone(final Ticket theTicket, MessageParser theParser) {

        if (theParser != null) {
            logger.info("onDealDone: " + theParser.toString());
        }
        // Updates the ticket status and shows the deal-done message with empty remarks, never as
        // critical.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(theTicket, false);
                handleServerMessage(theTicket, "", "0049", false);
            }
        });
    }

    public void onOrderModifyReq(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderModifyReq: " + theParser.toString());
        }
        // Refreshes the order row with the state and remarks the core holds at the modify request.
        updateOrderStatusAndRemarks(theOrder.getCoreId(), theOrder.getState(), theOrder.getResponseRemarks());
    }

    public void onOrderModifyRej(final BaseOrder theOrder, final String theReason, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderModifyRej: " + theParser.toString());
        }
        // The current core ticket, the order's first leg and the lock holder are read now; the
        // Swing task restores the row from them and releases the lock taken for the modify if this
        // user holds it.
        final Ticket ticket = CoreService.getInstance().getCurrentCoreTicket();
        final Leg leg = CoreService.getInstance().getLeg(theOrder.getLegIdByIndex(0));
        final boolean isLockedRequestedByMe = isLockRequestedByMe(ticket.getLocker());

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateOnModifyOrder(ticket, (RestOrder) theOrder, leg);
                if (isLockedRequestedByMe) {
                    CoreService.getInstance().unlockTicket(ticket.getCoreId());
                }
                handleServerMessage(theOrder, theReason, "0008", false);
            }
        });
    }

    public void onOrderModifyAck(final BaseOrder theOrder, List<Leg> cachedListForLegs, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onOrderModifyAck: " + theParser.toString());
        }

        final Ticket ticket = CoreService.getInstance().getTicket(theOrder.getTicketId());

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Each cached leg updates its own row; unlike the reject path, the locker is
                // checked here on the Swing thread when the task runs.
                for (Leg leg : cachedListForLegs) {
                    restingOrdersManager.updateOnModifyOrder(ticket, (RestOrder) theOrder, leg);
                }

                if (isLockRequestedByMe(ticket.getLocker())) {
                    CoreService.getInstance().unlockTicket(ticket.getCoreId());
                }
            }
        });
    }

    public void onTicketUnlockAck(final Ticket theTicket, MessageParser theParser) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RestingOrderTicket ticket = restingOrdersManager.getRestingOrderTicket(new IdAlpha(theTicket.getCoreId()));
                if (ticket == null) {
                    return;
                }
                // The ticket and each of its orders are reset to unlocked, even when the ticket
                // has no resting orders.
                setLockedType(ticket, null, LockedType.None, theTicket.getLocker());
                // setLockedType also updates the ticket on each pass, so the ticket fires one
                // update for the call above plus one per order.
                for (RestingOrder order : ticket.getRestingOrders()) {
                    setLockedType(ticket, order, LockedType.None, theTicket.getLocker());
                }
            }
        });
    }

    public void onTicketCancelReq(final Ticket theTicket, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketCancelReq: " + theParser.toString());
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Only the ticket status is refreshed; the ticket's orders change when their own
                // callbacks arrive.
                restingOrdersManager.updateTicketStatus(theTicket, false);
            }
        }); // END invokeLater
    }

    public void onTicketCancelRej(final Ticket theTicket, final String theReason, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketCancelRej: " + theParser.toString());
        }
        // Captured now; if this user sent the cancel, the lock taken before it is released, and
        // the message is shown as non-critical.
        final boolean isRequestSentByMe = isRequestSendByMe();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(theTicket, false);
                if (isRequestSentByMe) {
                    CoreService.getInstance().unlockTicket(theTicket.getCoreId());
                }
                handleServerMessage(theTicket, theReason, "0005", false);
            }
        });
    }

    public void onTicketCancelAck(final Ticket theTicket, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onTicketCancelAck: " + theParser.toString());
        }
        // Whether this user holds the lock is read on the calling thread; the lock is released
        // before the ticket status is updated.
        final boolean isLockedByMe = isLockRequestedByMe(theTicket.getLocker());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (isLockedByMe) {
                    CoreService.getInstance().unlockTicket(theTicket.getCoreId());
                }
                restingOrdersManager.updateTicketStatus(theTicket, true);
            }
        });
    }

    public void onPTAApproveAck(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onPTAApproveAck: " + theParser.toString());
        }
        // Refreshes the current core ticket's status, not a ticket looked up from the order.
        final Ticket ticket = CoreService.getInstance().getCurrentCoreTicket();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(ticket, false);
            }
        });
    }

    public void onPTACancelAck(BaseOrder theOrder, MessageParser theParser) {
        if (theParser != null) {
            logger.info("onPTACancelAck: " + theParser.toString());
        }
        // Same as the approve ack: the current core ticket's status is refreshed on the Swing
        // thread.
        final Ticket ticket = CoreService.getInstance().getCurrentCoreTicket();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                restingOrdersManager.updateTicketStatus(ticket, false);
            }
        });
    }
}
