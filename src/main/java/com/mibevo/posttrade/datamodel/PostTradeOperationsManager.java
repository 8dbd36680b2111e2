/*
 * Keeps the open post-trade deals and the requests on them in one shared instance that is both an
 * order-port listener and the root node of a Swing tree. On login it sends PTA_DEALS, and each
 * PTA_DEAL_DATA that follows adds a leg, and maybe an allocation, to an order gathered in
 * pendingOrders by order id. The PTA_DEAL that closes that order turns it into a Deal, which
 * replaces an equal deal or is appended. Lock requests are remembered in pendingLocks so that only
 * a lock this client asked for is reported as granted, and rejects clear them and reach listeners
 * as refusals. A disconnect empties all three stores and tells listeners the deals changed.
 */
package com.mibevo.posttrade.datamodel;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.pta.PTACashOrder;
import com.mibevo.core.oms2.states.PTAState;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * The open post-trade deals of the user's entity, as the server sends them (the root of their
 * tree), and the operations on them: lock, release, and submit of a cancelled and rebooked deal.
 * Once logged in, it asks the server for the deals; a deal comes as one PTA_DEAL_DATA per
 * allocation, then its PTA_DEAL.
 */
public class PostTradeOperationsManager extends GeneralOrderPortListenerAdapter implements TreeNode {

    private static final Logger logger = Logger.getLogger(PostTradeOperationsManager.class);

    /** The sub-role that lets a user assemble (allocate, cancel and rebook) deals. */
    public static final String ASSEMBLE_SUBROLE = "ASSEMBLE";

    /**
     * Created eagerly and returned by getOpenDealsManager, so all the state below is shared by
     * every caller.
     */
    private static final PostTradeOperationsManager INSTANCE = new PostTradeOperationsManager();

    /** Told of the deals and of the answers to the user's requests, on the order port's thread. */
    public interface Listener {

        /**
         * Called after a deal is added or replaced and after a disconnect empties the list; it
         * carries no detail, so the listener reads getDeals for the new state.
         */
        void dealsChanged();

        /** The server gave the user the deal's lock that the user asked for. */
        void lockGranted(Deal deal);

        /** The server refused a lock or a rebook of the ticket. */
        void refused(long ticketId, String reason);
    }

    /** The logged-in user as post-trade operations see it. */
    public static class User {

        /**
         * Read from the connection adapter at each call, so it follows whoever is logged in at
         * that moment.
         */
        public String getName() {
            return CoreServerConnectionAdapter.getInstance().getUserName();
        }

        public boolean hasAssembleEntitlement() {
            return QtRefPrefDataUtils.getOperationCenterSubroles().hasSubrole(ASSEMBLE_SUBROLE);
        }
    }

    private final User user = new User();
    /**
     * Copy-on-write, so the tree and the listeners can iterate while messages replace deals; a new
     * deal goes to the end, so the order is that of first arrival.
     */
    private final List<Deal> deals = new CopyOnWriteArrayList<Deal>();
    /**
     * Orders still being put together from PTA_DEAL_DATA rows, by order id; an entry leaves when
     * its PTA_DEAL arrives or on disconnect.
     */
    private final Map<Long, BaseOrder> pendingOrders = new ConcurrentHashMap<Long, BaseOrder>();
    /**
     * Ticket ids of lock requests that no PTA_DEAL or reject has answered yet.
     */
    private final Set<Long> pendingLocks = ConcurrentHashMap.newKeySet();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static PostTradeOperationsManager getOpenDealsManager() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public List<Deal> getDeals() {
        // A read-only view over the live list, so it shows later changes but callers can't add or
        // remove deals.
        return Collections.unmodifiableList(deals);
    }

    /** The accounts an allocation may book to: the blank account, then the entity's. */
    public List<Account> getAllocationAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        accounts.add(Account.getBlankAccount());
        // Each entity account is built with id 0 from the name CARUtils.strip gives and the full
        // name, after the blank account.
        for (String fullName : CARUtils.getFullAccountNames()) {
            accounts.add(new Account(0L, CARUtils.strip(fullName), fullName));
        }
        return accounts;
    }

    /** Allocations on no account are left out of the deal's account summary. */
    public static boolean shouldFilterOut(Account account) {
        // A null account counts as no account, as does any account equal to the blank one.
        return account == null || account.equals(Account.getBlankAccount());
    }

    // ---- requests

    private void send(final short msgType, final long ticketId) {
        // The command fills the buffer it is handed: reset to the message type, the single
        // TICKET_ID field, then finishAndFlip so the buffer is ready to read before it is
        // returned.
        CoreServerConnectionAdapter.getInstance().doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                builder.put(TICKET_ID, ticketId);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    public void requestDeals() {
        send(PTA_DEALS, 0);
    }

    /** Asks for the deal's lock; the listeners hear of the answer. */
    public void lock(Deal deal) {
        // Recorded before sending, so a PTA_DEAL that answers quickly still finds the ticket
        // pending.
        pendingLocks.add(deal.getTicketID());
        CoreServerConnectionAdapter.getInstance().doSendMessage(deal.getRequestLockCommand());
    }

    public void release(Deal deal) {
        // No pending state is kept for a release, so no listener callback is tied to it.
        CoreServerConnectionAdapter.getInstance().doSendMessage(deal.getReleaseLockCommand());
    }

    /**
     * Sends the order that setBaseOrderFields wrote: one PTA_REBOOK_DATA per allocation of each
     * leg (one without allocation for a leg that has none), then the PTA_REBOOK.
     */
    public void submit(final Deal deal) {
        // Every message below reads this one clone, so the data rows and the closing PTA_REBOOK
        // describe the same order.
        final BaseOrder order = deal.getBaseOrderClone();
        for (final Leg leg : order.getLegs()) {
            // A single null entry makes a leg with no allocations still send one row, which
            // putRebookData ends after the leg fields; two legs with 3 and 0 allocations send 4
            // data messages, then the PTA_REBOOK.
            List<Allocation> allocations = leg.getAllocations().isEmpty() ? Collections.<Allocation>singletonList(null)
                    : leg.getAllocations();
            for (final Allocation allocation : allocations) {
                // The loop variables are final so each anonymous command keeps its own leg and
                // allocation for when the adapter calls createMessage.
                CoreServerConnectionAdapter.getInstance().doSendMessage(new MessageCommand() {
                    @Override
                    public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                        builder.setBuffer(byteArray);
                        builder.reset(PTA_REBOOK_DATA);
                        putRebookData(builder, deal, order, leg, allocation);
                        builder.finishAndFlip();
                        return byteArray;
                    }
                });
            }
        }
        // Sent after every data row, the same data-then-close order the server uses for deals.
        CoreServerConnectionAdapter.getInstance().doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(PTA_REBOOK);
                builder.put(TICKET_ID, deal.getTicketID());
                builder.put(ORDER_ID, order.getCoreId());
                builder.put(USER, user.getName());
                builder.put(PTA_STATE, order.getPTAState() == null ? null : order.getPTAState().name());
                // The modified fields come from the deal, not from the order clone.
                builder.put(MODIFIED_FIELDS, deal.getPtaCarModifiedFields());
                builder.put(CUSTOMER_LEI, order.getCustomerLei());
                builder.put(PROVIDER_LEI, order.getProviderLei());
                builder.put(REG_VENUE, order.getRegVenue());
                builder.put(NPFT, order.getNonPriceFormingTrade());
                builder.put(SEC_FIN, order.getSecFinTrans());
                builder.put(TRADE_CAPACITY, order.getTradeCapacity());
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    private static String text(FXAPrice price) {
        // A null price stays null; any other price is sent as its toString text.
        return price == null ? null : price.toString();
    }

    /**
     * The leg fields go on every row, and the allocation fields follow only when there is a real
     * allocation.
     */
    private static void putRebookData(MessageBuilder builder, Deal deal, BaseOrder order, Leg leg, Allocation allocation) {
        builder.put(TICKET_ID, deal.getTicketID());
        builder.put(ORDER_ID, order.getCoreId());
        builder.put(LEG_ID, leg.getCoreId());
        builder.put(DEALT_CCY, leg.getLegDealtCCY());
        builder.put(SIDE, leg.getLegSide() == null ? null : leg.getLegSide().name());
        builder.put(AMOUNT, text(leg.getLegQty()));
        builder.put(VALUE_DATE, leg.getValueDate());
        builder.put(LAST_SPOT_RATE, text(leg.getSpotRate()));
        builder.put(FORWARD_POINTS, text(leg.getForwardPoints()));
        builder.put(LAST_PX, text(leg.getAllInRate()));
        builder.put(FIXING_DATE, leg.getFixingDate());
        builder.put(SETTLE_CCY, leg.getSettleCcy());
        if (allocation == null) {
            return;
        }
        builder.put(ALLOC_ID, allocation.getCoreId());
        builder.put(ACCOUNT, allocation.getAccount());
        builder.put(ALLOC_SIDE, allocation.getSide() == null ? null : allocation.getSide().name());
        builder.put(ALLOC_AMOUNT, text(allocation.getAmount()));
        builder.put(SOURCE_ID, allocation.getSourceId());
        builder.put(REMARKS, allocation.getRemarks());
        builder.put(MT304, allocation.getMt304());
        builder.put(CUSTOMER_IDM, allocation.getIdmName());
        // The allocation's boolean becomes "Y" or "N", or null when unset, whereas PTA_REBOOK
        // sends the order's NPFT value as the order holds it.
        builder.put(NPFT, allocation.getNonPriceFormingTrade() == null ? null : allocation.getNonPriceFormingTrade() ? "Y" : "N");
        builder.put(TRADE_CAPACITY, allocation.getTakerMTFTradeCapacity() == null ? null : allocation.getTakerMTFTradeCapacity().name());
        builder.put(ACCOUNT_LEI, allocation.getAcctLei());
        builder.put(PB_LEI, allocation.getPbLei());
        builder.put(PB_ACCOUNT_LEI, allocation.getPbAcctLei());
        builder.put(PROVIDER_BRANCH_LEI, allocation.getProvBranchLei());
        builder.put(EXTRA_FIELDS, allocation.getExtraFields());
    }

    // ---- messages from the server

    /** The server answers in order, so the deals come after the reference data asked for at login. */
    @Override
    public void onLoginAccepted() {
        requestDeals();
    }

    @Override
    public void onDisconnect() {
        // Half-built orders and unanswered locks can't be finished in a new session, so all are
        // dropped, and the next login asks for the deals again.
        deals.clear();
        pendingOrders.clear();
        pendingLocks.clear();
        for (Listener listener : listeners) {
            listener.dealsChanged();
        }
    }

    @Override
    public void onMessage(MessageParser p) {
        switch (p.getMsgType()) {
        case PTA_DEAL_DATA:
            addDealData(p);
            break;
        case PTA_DEAL:
            Deal deal = buildDeal(p);
            // remove both clears the pending lock and tells whether this client asked for it; the
            // grant is reported only if the server also names this user as locker, compared
            // without case, so a PTA_DEAL showing another locker just clears the pending lock.
            if (deal != null && pendingLocks.remove(deal.getTicketID()) && user.getName().equalsIgnoreCase(deal.getLocker())) {
                for (Listener listener : listeners) {
                    listener.lockGranted(deal);
                }
            }
            break;
        case PTA_LOCK_REJ:
        case PTA_REBOOK_REJ:
            // Both rejects clear the pending lock; a rebook reject may find none there, and remove
            // then does nothing.
            pendingLocks.remove(p.getLong(TICKET_ID));
            for (Listener listener : listeners) {
                listener.refused(p.getLong(TICKET_ID), p.findStringTag(REASON));
            }
            break;
        default:
            break;
        }
    }

    private void addDealData(MessageParser p) {
        long orderId = p.getLong(ORDER_ID);
        // The first row for an order id creates a BaseOrder from the id, and later rows update
        // that same order.
        BaseOrder order = pendingOrders.computeIfAbsent(orderId, BaseOrder::new);
        order.updatePTA(p);
        long legId = p.getLong(LEG_ID);
        Leg leg = null;
        // Ends with the last leg whose id matches, or null when none does.
        for (Leg l : order.getLegs()) {
            leg = l.getCoreId() == legId ? l : leg;
        }
        // An unseen leg id adds a new leg, so each leg id appears once however many rows name it.
        if (leg == null) {
            leg = new Leg(legId);
            order.addLeg(leg);
        }
        leg.updatePTA(p);
        // An ALLOC_ID of 0 marks a row that carries only the leg; any other id adds a new
        // allocation, so a row repeated with the same id adds a second one.
        if (p.getLong(ALLOC_ID) != 0) {
            Allocation allocation = new Allocation();
            allocation.update(p);
            leg.addAllocation(allocation);
        }
    }

    /** Builds the deal of the data received, in place of its former self. */
    private Deal buildDeal(MessageParser p) {
        // Removing the order ends its assembly; a PTA_DEAL with no data rows before it gives null
        // and changes nothing.
        BaseOrder order = pendingOrders.remove(p.getLong(ORDER_ID));
        if (order == null) {
            return null;
        }
        PTAState state = PTAState.getEnumByString(p.findStringTag(PTA_STATE));
        String lifecycle = p.findStringTag(LIFECYCLE_TYPE);
        // A missing lifecycle type is passed as -1, and a state the enum lookup gives null for is
        // passed as 0.
        Deal deal = new Deal().createCashDeal(new PTACashOrder(order, p.getBoolean(PTA_MODE), p.getBoolean(APP_SUPPORT)),
                p.findStringTag(SENDER_MESSAGE_ID), p.findStringTag(LOCKER),
                lifecycle == null ? -1 : PostTradeLifecycleType.valueOf(lifecycle).getValue(),
                state == null ? 0 : state.getValue(), p.findStringTag(CAR_REASON), p.findStringTag(MODIFIED_FIELDS));
        if (deal == null) {
            return null;
        }
        deal.setManager(this);
        // indexOf uses Deal's equals, so a deal received again replaces its old entry in the same
        // place instead of being added twice.
        int index = deals.indexOf(deal);
        if (index < 0) {
            deals.add(deal);
        } else {
            deals.set(index, deal);
        }
        logger.info("Post-trade deal " + deal.getDealID() + " " + deal.getStatus() + (deal.getLocker() == null ? "" : " locked by "
                + deal.getLocker()));
        for (Listener listener : listeners) {
            listener.dealsChanged();
        }
        return deal;
    }

    // ---- tree of the deals

    @Override
    public TreeNode getChildAt(int childIndex) {
        // Children are the deals in list order, and an index outside the list throws from the
        // list.
        return deals.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return deals.size();
    }

    @Override
    public TreeNode getParent() {
        // This is the root of the tree, so it has no parent.
        return null;
    }

    @Override
    public int getIndex(TreeNode node) {
        return deals.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        // A leaf only while no deals are held, though children are always allowed.
        return deals.isEmpty();
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        // The enumeration walks a snapshot of the copy-on-write list, so deals replaced meanwhile
        // don't disturb it.
        return Collections.enumeration(deals);
    }
}
