/*
 * Holds the editable state of one resting-order ticket, created blank with the user's first
 * account, from requirement data, or from a blotter row together with the CreationSource that
 * opened it. The form panel writes fields through the setters, while setCcyPair, setOrderType and
 * setPrice notify registered listeners. IndicativePriceProcessor may fill an empty price through
 * onIndicativePrice. placeOrder runs validate, sends an ORDER_MODIFY or ORDER_ADD message through
 * the adapter, then records the modification or registers with the OrderPortMessageProcessor and
 * fires ORDER_PLACED. Value date and deal type are derived on each call from the tenor, the
 * opening value date or the spot date.
 */
package com.mibevo.restingorders.ui.orderentry;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.oms2.states.OrderState;
import com.mibevo.core.oms2.types.DealType;
import com.mibevo.core.oms2.types.Tif;
import com.mibevo.core.util.ByteArray;
import com.mibevo.ems.ui.misc.functional.OewUtils;
import com.mibevo.ems.ui.misc.orderentry.actions.EventType;
import com.mibevo.ems.ui.misc.orderentry.actions.OrderEntryTicketChangedListener;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.shared.trading.IRestingOrderTicketModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirementData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.restingorders.ui.components.valuedate.TenorValueDate;
import com.mibevo.restingorders.ui.orders.OrderPortMessageProcessor;
import com.mibevo.restingorders.ui.orders.RestingOrder;
import com.mibevo.restingorders.ui.orders.RestingOrderTicket;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.utils.CreationSource;
import com.mibevo.ui.utils.OrderType;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of a resting order ticket: a new order, an order for requirements, a change to a
 * working order, the residue of a partly filled ticket, or the details of an order. placeOrder
 * checks it and sends it to the core server.
 */
public class RestingOrderEntryTicketModel implements IRestingOrderTicketModel {

    /**
     * Null for a blank new order; placeOrder, validate and the read-only and residue checks branch
     * on it.
     */
    private final CreationSource source;
    /**
     * Null for both new-order constructors; the form uses that to decide whether pair, side, tenor
     * and account may change.
     */
    private final IRestingOrderEntry order;
    private final List<OrderEntryTicketChangedListener> listeners = new CopyOnWriteArrayList<OrderEntryTicketChangedListener>();
    private String ccyPair = "";
    private String dealtCcy = "";
    private String side = "BUY";
    private String account;
    private String amount = "";
    private OrderType orderType = OrderType.LIMIT;
    private String price = "";
    private String stopPrice = "";
    private String venue = "";
    private String strategyName;
    private String algoFixTag;
    private Tif tif = Tif.DAY;
    private Date expireTime;
    /**
     * Set only when a tenor is chosen in the form; when present it overrides originalValueDate in
     * getValueDate.
     */
    private TenorValueDate tenorValueDate;
    /**
     * The value date carried by the requirement or the blotter row; null for a blank order, so the
     * spot date is used instead.
     */
    private Date originalValueDate;
    /**
     * Copied from the row; null or UNKNOWN makes getDealType derive the type from the value date.
     */
    private DealType dealType;
    private RegVenue liqVenue = RegVenue.BLANK;
    private List<IRequirement> requirements;
    private OrderPortMessageProcessor orderPortMessageProcessor;
    /**
     * Set only by the constructors when the ticket cannot be used; no later call clears it.
     */
    private String error;
    private boolean modificationRequested;

    /** A new order for the user's first account. */
    public RestingOrderEntryTicketModel() {
        source = null;
        order = null;
        String[] accounts = QtRefPrefDataUtils.getAvailableAccounts(QtRefPrefDataUtils.getSuperUserEntity());
        // An empty account list leaves account null rather than failing.
        account = accounts.length > 0 ? accounts[0] : null;
        amount = "1,000,000";
    }

    /** A new order for what the requirements ask. */
    public RestingOrderEntryTicketModel(IRequirementData requirementData) {
        source = CreationSource.OFF_REQ_BLOTTER;
        order = null;
        ccyPair = requirementData.getCcyPair();
        dealtCcy = requirementData.getDealtCcy();
        side = requirementData.getSide();
        amount = requirementData.getAmount();
        account = requirementData.getAccount();
        originalValueDate = requirementData.getValueDate();
        // A requirement for a pair outside the user's available pairs is flagged here, when the
        // ticket opens.
        checkCcyPair();
    }

    /** A ticket for an existing order or ticket of the blotter. */
    public RestingOrderEntryTicketModel(IRestingOrderEntry order, CreationSource source) {
        this.source = source;
        this.order = order;
        ccyPair = order.getCcyPair();
        dealtCcy = order.getDealtCcy();
        side = order.getSideStr();
        account = order.getAccount();
        amount = order.getOrderAmountStr();
        // An unrecognised order type name falls back to LIMIT.
        orderType = OrderType.getOrderType(order.getOrderType()) == null ? OrderType.LIMIT : OrderType.getOrderType(order.getOrderType());
        price = order.getLimitPriceStr() == null ? "" : order.getLimitPriceStr();
        stopPrice = order.getStopPriceStr() == null ? "" : order.getStopPriceStr();
        venue = order.getDestination() == null ? "" : order.getDestination();
        algoFixTag = order.getAlgoParams();
        // Null or empty becomes DAY; any other text must be an exact Tif constant name, since
        // Tif.valueOf throws otherwise.
        tif = order.getTif() == null || order.getTif().isEmpty() ? Tif.DAY : Tif.valueOf(order.getTif());
        expireTime = order.getTifExpireTime();
        originalValueDate = order.getValueDate();
        dealType = order.getDealType();
        liqVenue = order.getRegVenue() == null ? RegVenue.BLANK : order.getRegVenue();
        // Only an ACCEPTED or PARTIALLY_FILLED order can be modified; any other status sets an
        // error naming the order id.
        if (source == CreationSource.MODIFY_BUTTON && order.getStatusEnum() != OrderState.ACCEPTED
                && order.getStatusEnum() != OrderState.PARTIALLY_FILLED) {
            error = UIUtils.getMessage("0051", new Object[] {order.getOrderId()});
        } else if (source == CreationSource.FROM_RESIDUE) {
            // A residue ticket sends the row's remaining amount, so a zero, negative or unparsable
            // amount leaves nothing to send.
            BigDecimal residue = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(amount, false));
            if (residue == null || residue.signum() <= 0) {
                error = UIUtils.getMessage("0052", new Object[] {order.getOrderId()});
            }
        }
        // The pair check runs only when no earlier error was set, so the first error is kept, and
        // it is skipped for DOUBLE_CLICK tickets.
        if (error == null && source != CreationSource.DOUBLE_CLICK) {
            checkCcyPair();
        }
    }

    private void checkCcyPair() {
        if (!Arrays.asList(QtRefPrefDataUtils.getAvailableCcyPairs()).contains(ccyPair)) {
            error = UIUtils.getMessage("0053", new Object[] {ccyPair});
        }
    }

    // ---- listeners

    public void addOrderEntryTickeChangedListener(OrderEntryTicketChangedListener listener) {
        listeners.add(listener);
    }

    private void fire(EventType eventType) {
        // The list is copy-on-write, so a listener added during a notification does not disturb
        // this loop.
        for (OrderEntryTicketChangedListener listener : listeners) {
            listener.onOrderEntryTicketChanged(eventType);
        }
    }

    /**
     * Takes the indicative price of the ticket's pair while the ticket has no price yet.
     *
     * @return true when the ticket needs no more prices
     */
    boolean onIndicativePrice(String pair, String buyPrice, String sellPrice) {
        // A price for another pair returns false, so the processor keeps this ticket registered.
        if (!pair.equals(ccyPair)) {
            return false;
        }
        // A price already present is kept; BUY takes the offer and any other side the bid, e.g.
        // SELL with bid 1.0850 and offer 1.0852 gets 1.0850, and a null price leaves the field
        // empty.
        if (price.isEmpty()) {
            setPrice("BUY".equals(side) ? buyPrice : sellPrice);
        }
        // True for any price of this pair, even one not used, so the registration ends after the
        // first.
        return true;
    }

    // ---- sending

    /**
     * Checks the ticket and sends its order: a change for MODIFY_BUTTON, a new order (on its
     * ticket for FROM_RESIDUE) otherwise.
     *
     * @return the reason the order was not sent, or null
     */
    public String placeOrder(CoreServerConnectionAdapter adapter) {
        // Any validation failure returns before sending, so the builder below can rely on a
        // positive amount, a venue for new orders and an expiry for GTD.
        String problem = validate();
        if (problem != null) {
            return problem;
        }
        final boolean modify = source == CreationSource.MODIFY_BUTTON;
        final String cleanAmount = BigDecimalFactory.clean(amount, false);
        boolean sent = adapter.doSendMessage(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder b) {
                b.setBuffer(byteArray);
                // A modify message identifies the order by id and carries only amount, prices,
                // time in force and expiry; pair, side, account, venue and value date are not
                // sent.
                b.reset(modify ? ORDER_MODIFY : ORDER_ADD);
                if (modify) {
                    // A modify ticket always has a row, because MODIFY_BUTTON can only come
                    // through the row constructor; its order id must parse as a long.
                    b.put(ORDER_ID, Long.parseLong(order.getOrderId()));
                } else {
                    // Orders other than residues send 0 as the ticket id.
                    b.put(TICKET_ID, source == CreationSource.FROM_RESIDUE ? Long.parseLong(order.getTicketId().toString()) : 0L);
                    b.put(ACCOUNT, account);
                    b.put(CCY_PAIR, ccyPair);
                    b.put(DEALT_CCY, dealtCcy);
                    b.put(SIDE, side);
                    // STOP_LIMIT goes out as STOPLIMIT; the other types go by their enum name.
                    b.put(ORDER_TYPE, orderType == OrderType.STOP_LIMIT ? "STOPLIMIT" : orderType.name());
                    b.put(PROVIDER, venue);
                    // Deal type and value date are computed at send time, so a tenor chosen after
                    // opening is what is sent.
                    b.put(DEAL_TYPE, getDealType().name());
                    b.put(VALUE_DATE, getValueDate().getTime());
                    b.put(REG_VENUE, liqVenue.name());
                    // Algo fields go only with ALGO orders; validate has already required a
                    // strategy name, but the parameter text may be empty.
                    if (orderType == OrderType.ALGO) {
                        b.put(ALGO_STRATEGY, strategyName);
                        b.put(ATDL_FIX, algoFixTag);
                    }
                }
                b.put(AMOUNT, cleanAmount);
                // Unused price fields are put as null, e.g. a STOP order sends its stop price and
                // a null limit price.
                b.put(PRICE, usesPrice() ? BigDecimalFactory.clean(price, false) : null);
                b.put(STOP_PRICE, usesStopPrice() ? BigDecimalFactory.clean(stopPrice, false) : null);
                b.put(TIF, tif.name());
                // Expiry in epoch milliseconds for GTD, otherwise 0; validate has already required
                // a future expireTime for GTD.
                b.put(EXPIRE_TIME, tif == Tif.GTD ? expireTime.getTime() : 0L);
                b.finishAndFlip();
                return byteArray;
            }
        });
        // A false return means nothing was sent, so no state changes and listeners are not told.
        if (!sent) {
            return UIUtils.getMessage("0054");
        }
        // A modify only records that the request went out; a new order is handed to the message
        // processor when one was set.
        if (modify) {
            modificationRequested = true;
        } else if (orderPortMessageProcessor != null) {
            orderPortMessageProcessor.addOrderEntryTicketModel(this);
        }
        fire(EventType.ORDER_PLACED);
        return null;
    }

    private String validate() {
        // Checks run in a fixed order and the first failure's message is returned.
        BigDecimal qty = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(amount, true));
        if (qty == null || qty.signum() <= 0) {
            return UIUtils.getMessage("0055");
        }
        if (usesPrice() && !isPositive(price)) {
            return UIUtils.getMessage("0056");
        }
        if (usesStopPrice() && !isPositive(stopPrice)) {
            return UIUtils.getMessage("0057");
        }
        // Venue and algo strategy are required only when not modifying, since a modify message
        // carries neither.
        if (source != CreationSource.MODIFY_BUTTON && (venue == null || venue.isEmpty())) {
            return UIUtils.getMessage("0058");
        }
        if (source != CreationSource.MODIFY_BUTTON && orderType == OrderType.ALGO && (strategyName == null || strategyName.isEmpty())) {
            return UIUtils.getMessage("0059");
        }
        // A GTD expiry must be later than the current clock, e.g. an expiry one minute in the past
        // fails here even though the form parsed it.
        if (tif == Tif.GTD && (expireTime == null || expireTime.getTime() <= System.currentTimeMillis())) {
            return UIUtils.getMessage("0060");
        }
        // Uses the same derived value date as the message, so changing the tenor can make the
        // chosen regulatory venue fail.
        if (!UIUtils.isRegVenueValidForUser(ccyPair, getValueDate(), account, liqVenue.getName())) {
            return UIUtils.getMessage("0050");
        }
        return null;
    }

    private static boolean isPositive(String text) {
        BigDecimal value = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(text, true));
        return value != null && value.signum() > 0;
    }

    public boolean usesPrice() {
        return orderType == OrderType.LIMIT || orderType == OrderType.STOP_LIMIT;
    }

    public boolean usesStopPrice() {
        return orderType == OrderType.STOP || orderType == OrderType.STOP_LIMIT;
    }

    /** Picks the first regulatory venue the user may take for the pair, date and account. */
    public void updateLiqVenue() {
        // Pairs shorter than seven characters, such as the empty default, keep the current venue.
        if (ccyPair == null || ccyPair.length() < 7) {
            return;
        }
        // Candidates are tried in declaration order: BLANK with its empty name first, then MTF,
        // XOFF and SPOT. If none is allowed, liqVenue keeps its previous value.
        for (RegVenue candidate : RegVenue.values()) {
            if (UIUtils.isRegVenueValidForUser(ccyPair, getValueDate(), account, candidate.getName())) {
                liqVenue = candidate;
                return;
            }
        }
    }

    // ---- state

    public CreationSource getSource() {
        return source;
    }

    /** The blotter row the ticket was opened for, or null for a new order. */
    public IRestingOrderEntry getOrder() {
        return order;
    }

    /** True for a ticket that shows an order without changing it. */
    public boolean isReadOnly() {
        // Only a DOUBLE_CLICK on a RestingOrder row is read-only; a double-clicked ticket row
        // stays editable.
        return source == CreationSource.DOUBLE_CLICK && order instanceof RestingOrder;
    }

    public boolean isResidue() {
        // Needs both the FROM_RESIDUE source and a RestingOrderTicket row, while placeOrder picks
        // the ticket id by source alone.
        return source == CreationSource.FROM_RESIDUE && order instanceof RestingOrderTicket;
    }

    public String getOrderId() {
        return order == null ? null : order.getOrderId();
    }

    public String getError() {
        return error;
    }

    /** True once a change to the order was sent; the ticket's lock is then left for the answer. */
    public boolean isModificationRequested() {
        return modificationRequested;
    }

    public void setOrderPortMessageProcessor(OrderPortMessageProcessor processor) {
        this.orderPortMessageProcessor = processor;
    }

    public void setRequirements(List<IRequirement> requirements) {
        this.requirements = requirements;
    }

    public List<IRequirement> getRequirements() {
        return requirements;
    }

    @Override
    public String getCcyPair() {
        return ccyPair;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
        // Changing the pair here does not reset price, dealt currency or tenor; callers reset
        // them, as the form does.
        fire(EventType.CCY_PAIR_CHANGED);
    }

    public String getDealtCcy() {
        return dealtCcy;
    }

    public void setDealtCcy(String dealtCcy) {
        this.dealtCcy = dealtCcy;
    }

    @Override
    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
        fire(EventType.ORDER_TYPE_CHANGED);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        // Null is stored as an empty string, which onIndicativePrice tests to decide whether to
        // fill the price.
        this.price = price == null ? "" : price;
        fire(EventType.PRICE_CHANGED);
    }

    public String getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(String stopPrice) {
        this.stopPrice = stopPrice;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getAlgoFixTag() {
        return algoFixTag;
    }

    public void setAlgoFixTag(String algoFixTag) {
        this.algoFixTag = algoFixTag;
    }

    public Tif getTif() {
        return tif;
    }

    public void setTif(Tif tif) {
        this.tif = tif;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public TenorValueDate getTenorValueDate() {
        return tenorValueDate;
    }

    public void setTenorValueDate(TenorValueDate tenorValueDate) {
        this.tenorValueDate = tenorValueDate;
    }

    public void setOriginalValueDate(Date originalValueDate) {
        this.originalValueDate = originalValueDate;
    }

    /** The tenor's value date, else the value date the ticket was opened with. */
    public Date getValueDate() {
        // Precedence is the chosen tenor, then the opening value date, then the pair's spot date.
        if (tenorValueDate != null) {
            return tenorValueDate.valueDate();
        }
        return originalValueDate != null ? originalValueDate : TenorValueDate.valueOf(ccyPair, "SPOT").valueDate();
    }

    /** The order's deal type, else SPOT or FORWARD by the value date. */
    public DealType getDealType() {
        if (dealType != null && dealType != DealType.UNKNOWN) {
            return dealType;
        }
        // Compared with the pair's spot date at UTC midnight, e.g. a 1W tenor falls after spot and
        // gives FORWARD, while SPOT itself gives SPOT.
        return getValueDate().after(TenorValueDate.valueOf(ccyPair, "SPOT").valueDate()) ? DealType.FORWARD : DealType.SPOT;
    }

    public RegVenue getLiqVenue() {
        return liqVenue;
    }

    /** The pair's base currency, the default dealt currency. */
    public String getBaseCcy() {
        return OewUtils.getBase(ccyPair);
    }

    public String getTermsCcy() {
        return OewUtils.getTerms(ccyPair);
    }
}
