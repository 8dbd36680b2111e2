/*
 * Maps options orders to and from tagged port messages, with one short tag per field, and reads
 * the smaller replies (status updates, acks, errors, time to live, dealer routing) into their
 * holders. The caller drives writing: writeHeader first, then writeStructure for each structure,
 * then writeTrade for each hedge, matching the counts the header wrote. parseOptionOrderMessage
 * reads them back in that order and uses the STRUCTURES count to tell an order message from other
 * messages. Missing values go out as empty text or zero and mostly come back as null through
 * string, date and priceOrNull.
 */
package com.mibevo.core.options.messaging;

import com.mibevo.core.applications.options.quoterouter.OptionRoutingResult;
import com.mibevo.core.busutils.BarrierType;
import com.mibevo.core.busutils.MakerEntityType;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.Contract;
import com.mibevo.core.options.OptionErrorMessageHolder;
import com.mibevo.core.options.OptionHedgeType;
import com.mibevo.core.options.OptionMessageIdHolder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.OptionTimeToLiveHolder;
import com.mibevo.core.options.OrderSide;
import com.mibevo.core.options.UddCollection;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Writes and reads options orders on the order port. An order is its header, then each structure
 * with its trades and their allocations, then each hedge trade; a server message carries them all,
 * an order request sends them as one message each. The fields of trades and allocations repeat, so
 * each is always written and they are read back in the order written. The order's id is under
 * OrderPortProtocol.ORDER_ID in every options message.
 */
public class OptionOrderParser {

    /**
     * Uses the port protocol's id tag instead of one of the 5000s, so options messages, including
     * the order store replies read by OptionOrderCacheParser, carry the id under the same tag.
     */
    public static final short ORDER_ID = OrderPortProtocol.ORDER_ID;
    /**
     * Tags 5001 to 5034 hold the order's own fields, which writeHeader writes once per message.
     */
    public static final short USER = 5001;
    public static final short CLIENT = 5002;
    public static final short REQUEST_ID = 5004;
    public static final short PRICE_REQUEST_ID = 5005;
    public static final short OFF_CORE_ID = 5006;
    public static final short ROOT_ID = 5007;
    public static final short PERSISTENT_ID = 5008;
    public static final short BATCH_ID = 5009;
    public static final short CLIENT_ORDER_ID = 5010;
    public static final short TTL = 5011;
    public static final short STATUS = 5012;
    public static final short SIDE = 5013;
    public static final short CCY1 = 5014;
    public static final short CCY2 = 5015;
    public static final short HEDGE_TYPE = 5016;
    public static final short EXECUTED_ON = 5017;
    public static final short MAKER_TYPE = 5018;
    public static final short DEALING_CODE_B = 5019;
    public static final short EXECUTING_PROVIDER = 5020;
    public static final short EXECUTING_PROVIDER_USER = 5021;
    public static final short MAKERS = 5022;
    public static final short EXECUTED_PREMIUM = 5023;
    public static final short MID_MKT = 5024;
    public static final short SEF_VENUE = 5025;
    public static final short VENUE = 5026;
    public static final short CTI_CODE = 5027;
    public static final short MTF_CAPACITY = 5028;
    public static final short NPFT = 5029;
    public static final short APPROVED = 5030;
    public static final short LOCK_OWNER = 5031;
    public static final short UDDS = 5032;
    public static final short STRUCTURES = 5033;
    public static final short HEDGES = 5034;

    /**
     * Tags 51xx belong to a structure and repeat once for each structure in the message.
     */
    public static final short STRATEGY = 5101;
    public static final short TRADES = 5102;

    /**
     * Tags 52xx belong to one trade, whether a structure's leg or a hedge, and repeat for each
     * trade.
     */
    public static final short BUY = 5201;
    public static final short CONTRACT = 5202;
    public static final short PUT_CALL = 5203;
    public static final short BARRIER1_TYPE = 5204;
    public static final short BARRIER1 = 5205;
    public static final short BARRIER2_TYPE = 5206;
    public static final short BARRIER2 = 5207;
    public static final short NOTIONAL_CCY = 5208;
    public static final short NOTIONAL = 5209;
    public static final short EXPIRY = 5210;
    public static final short DELIVERY = 5211;
    public static final short PREMIUM_DATE = 5212;
    public static final short CUT = 5213;
    public static final short STRIKE = 5214;
    public static final short PREMIUM_CCY = 5215;
    public static final short PREMIUM = 5216;
    public static final short PRICE = 5217;
    public static final short DELTA = 5218;
    public static final short VOLATILITY = 5219;
    public static final short FORWARD = 5220;
    public static final short DEPO1 = 5221;
    public static final short DEPO2 = 5222;
    public static final short COUNTER_AMOUNT = 5223;
    public static final short CUSTOMER_LEI = 5224;
    public static final short PROVIDER_LEI = 5225;
    public static final short IDM = 5226;
    public static final short ALLOCATIONS = 5227;

    /**
     * Tags 53xx belong to one allocation and repeat inside their trade, right after its
     * ALLOCATIONS count.
     */
    public static final short ACCOUNT = 5301;
    public static final short ALLOC_NOTIONAL = 5302;
    public static final short ALLOC_COUNTER = 5303;
    public static final short ALLOC_PREMIUM = 5304;
    public static final short ACCOUNT_LEI = 5305;
    public static final short BRANCH_LEI = 5306;
    public static final short REMARKS = 5307;
    public static final short ALLOC_UDDS = 5308;
    public static final short CLIENT_TRADE_ID = 5309;
    public static final short ALLOCATION_NUMBER = 5310;
    public static final short EXERCISE_STATUS = 5311;

    /**
     * Tags 54xx carry the fields of replies other than a full order, such as errors and the order
     * store's and net answers.
     */
    public static final short ERROR_MSG = 5401;
    public static final short REQUESTED_EVENT = 5402;
    public static final short CURRENT_STATE = 5403;
    public static final short PREVIOUS_CACHE_STATUS = 5404;
    public static final short CACHE_STATUS = 5405;
    public static final short SUCCESS = 5406;
    public static final short NET_TYPE = 5407;
    public static final short ORDER_IDS = 5408;
    public static final short NOT_NETTED_IDS = 5409;
    public static final short LEG_NUM = 5410;
    public static final short REQ_NUM = 5411;

    /**
     * Writes null as empty text; string turns empty text back into null, so a null field survives
     * the trip as null -> "" -> null.
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * A missing date is written as 0, which date reads back as null; by the same rule a Date at
     * exactly the epoch also comes back as null.
     */
    private static long time(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /** The text under the tag, null when missing or empty. */
    static String string(MessageParser p, int tag) {
        // A missing tag and an empty value both give null, undoing text's mapping of null to "";
        // OptionNetMessageParser relies on this so an empty id list is skipped rather than split.
        String value = p.findStringTag(tag);
        return value == null || value.isEmpty() ? null : value;
    }

    private static Date date(MessageParser p, int tag) {
        long time = p.getLong(tag);
        return time == 0 ? null : new Date(time);
    }

    private static FXAPrice priceOrNull(MessageParser p, int tag) {
        // Used only for the two header prices: a NaN price counts as absent here, while trade and
        // allocation prices are read with getPrice as they come.
        FXAPrice price = p.getPrice(tag);
        return price == null || price.isNaN() ? null : price;
    }

    /** Writes the order's own fields, with the number of structures and hedges that follow. */
    public void writeHeader(MessageBuilder b, OptionOrder o) {
        // Every header field is written even when empty, so each tag is present for parseHeader;
        // the structures and hedges are written by the caller after this, in the numbers given by
        // STRUCTURES and HEDGES.
        b.put(ORDER_ID, o.getMibevoId());
        b.put(USER, text(o.getUser()));
        b.put(CLIENT, text(o.getClient()));
        b.put(REQUEST_ID, o.getMibevoRequestId());
        b.put(PRICE_REQUEST_ID, o.getMibevoPriceRequestId());
        b.put(OFF_CORE_ID, text(o.getOffCoreId()));
        b.put(ROOT_ID, o.getRootOrderId());
        b.put(PERSISTENT_ID, o.getPersistentOrderId());
        b.put(BATCH_ID, text(o.getOrderBatchId()));
        b.put(CLIENT_ORDER_ID, text(o.getClientOrderId()));
        b.put(TTL, o.getTimeToLiveInSeconds());
        b.put(STATUS, o.getStatus());
        // Enums go out by name and come back through getEnum, so renaming a constant changes the
        // wire form.
        b.put(SIDE, o.getOrderSide().name());
        b.put(CCY1, text(o.getCcy1()));
        b.put(CCY2, text(o.getCcy2()));
        b.put(HEDGE_TYPE, o.getHedgeType().name());
        b.put(EXECUTED_ON, time(o.getExecutedOnDate()));
        b.put(MAKER_TYPE, o.getMakerEntityType().name());
        b.put(DEALING_CODE_B, text(o.getDealingCodeB()));
        b.put(EXECUTING_PROVIDER, text(o.getExecutingProvider()));
        b.put(EXECUTING_PROVIDER_USER, text(o.getExecutingProviderUser()));
        // Makers are joined by ',' and parseHeader splits on ',', so a maker name must hold no
        // comma to come back whole; an empty list goes out as "" and comes back as an empty list.
        b.put(MAKERS, String.join(",", o.getMakers()));
        b.put(EXECUTED_PREMIUM, text(o.getTotalExecutedPremium()));
        b.put(MID_MKT, text(o.getMidMktValue()));
        b.put(SEF_VENUE, text(o.getSefVenue()));
        b.put(VENUE, text(o.getVenue()));
        b.put(CTI_CODE, text(o.getTakerCtiCodeValue()));
        b.put(MTF_CAPACITY, o.getTakerMTFTradeCapacity() == null ? "" : o.getTakerMTFTradeCapacity().name());
        // Boolean text: "true", "false", or "" for null, which parseHeader reads back as null.
        b.put(NPFT, text(o.getNonPriceFormingTrade()));
        b.put(APPROVED, o.isTradeHistoryAmendApproved());
        b.put(LOCK_OWNER, text(o.getLockOwner()));
        // An empty collection goes out as "", which parses back to an empty one.
        b.put(UDDS, o.getUdds().toString());
        // The two counts close the header; parseOptionOrderMessage takes the presence of
        // STRUCTURES as the mark of a full order message.
        b.put(STRUCTURES, o.numberOfStructures());
        b.put(HEDGES, o.numberOfHedges());
    }

    public void writeStructure(MessageBuilder b, OptionStructure s) {
        b.put(STRATEGY, text(s.getStrategy()));
        // The count comes before the trades so parseStructure knows how many trades to read.
        b.put(TRADES, s.size());
        for (BaseTrade trade : s.getTrades()) {
            writeTrade(b, trade);
        }
    }

    /**
     * Writes one trade, whether a structure's leg or a hedge; its allocations follow inline, each
     * as the same eleven tags in the same order, so parseTrade can read them back one group at a
     * time.
     */
    public void writeTrade(MessageBuilder b, BaseTrade t) {
        b.put(BUY, t.isClientBuy());
        b.put(CONTRACT, t.getContract().name());
        // The put/call goes out as text, not an enum name, and is read back as a plain string.
        b.put(PUT_CALL, text(t.getPutCall()));
        b.put(BARRIER1_TYPE, t.getBarrier1Type().name());
        b.put(BARRIER1, text(t.getBarrier1()));
        b.put(BARRIER2_TYPE, t.getBarrier2Type().name());
        b.put(BARRIER2, text(t.getBarrier2()));
        b.put(NOTIONAL_CCY, text(t.getNotionalCcy()));
        b.put(NOTIONAL, text(t.getNotional()));
        b.put(EXPIRY, time(t.getExpiryDate()));
        b.put(DELIVERY, time(t.getDeliveryDate()));
        b.put(PREMIUM_DATE, time(t.getPremiumDate()));
        b.put(CUT, text(t.getCut()));
        b.put(STRIKE, text(t.getStrike()));
        b.put(PREMIUM_CCY, text(t.getPremiumCcy()));
        b.put(PREMIUM, text(t.getPremium()));
        b.put(PRICE, text(t.getPrice()));
        b.put(DELTA, text(t.getDelta()));
        b.put(VOLATILITY, text(t.getVolatility()));
        b.put(FORWARD, text(t.getForward()));
        b.put(DEPO1, text(t.getDepo1()));
        b.put(DEPO2, text(t.getDepo2()));
        b.put(COUNTER_AMOUNT, text(t.getCounterAmount()));
        b.put(CUSTOMER_LEI, text(t.getCustomerLei()));
        b.put(PROVIDER_LEI, text(t.getProviderLei()));
        b.put(IDM, text(t.getIdm()));
        b.put(ALLOCATIONS, t.getAllocations().size());
        for (BaseTrade.Allocation a : t.getAllocations()) {
            b.put(ACCOUNT, text(a.getAccount()));
            b.put(ALLOC_NOTIONAL, text(a.getNotional()));
            b.put(ALLOC_COUNTER, text(a.getCounterAmount()));
            b.put(ALLOC_PREMIUM, text(a.getPremium()));
            b.put(ACCOUNT_LEI, text(a.getAccountLei()));
            b.put(BRANCH_LEI, text(a.getProviderBranchLei()));
            b.put(REMARKS, text(a.getRemarks()));
            b.put(ALLOC_UDDS, a.getUdds().toString());
            b.put(CLIENT_TRADE_ID, text(a.getClientTradeId()));
            b.put(ALLOCATION_NUMBER, a.getAllocationNumber());
            b.put(EXERCISE_STATUS, text(a.getExerciseStatus()));
        }
    }

    /** Reads the order's own fields into it. */
    public void parseHeader(MessageParser p, OptionOrder o) {
        // Numeric fields are read with getLong and text fields through string, so empty text
        // becomes null; only the two venues below keep empty text.
        o.setMibevoId(p.getLong(ORDER_ID));
        o.setUser(string(p, USER));
        o.setClient(string(p, CLIENT));
        o.setMibevoRequestId(p.getLong(REQUEST_ID));
        o.setMibevoPriceRequestId(p.getLong(PRICE_REQUEST_ID));
        o.setOffCoreId(string(p, OFF_CORE_ID));
        o.setRootOrderId(p.getLong(ROOT_ID));
        o.setPersistentOrderId(p.getLong(PERSISTENT_ID));
        o.setOrderBatchId(string(p, BATCH_ID));
        o.setClientOrderId(string(p, CLIENT_ORDER_ID));
        // TTL and STATUS arrive as longs and are cast to int, which keeps the low 32 bits, so
        // writers must send values in int range.
        o.setTimeToLiveInSeconds((int) p.getLong(TTL));
        o.setStatus((int) p.getLong(STATUS));
        o.setOrderSide(p.getEnum(OrderSide.class, SIDE));
        o.setCcy1(string(p, CCY1));
        o.setCcy2(string(p, CCY2));
        o.setHedgeType(p.getEnum(OptionHedgeType.class, HEDGE_TYPE));
        o.setExecutedOnDate(date(p, EXECUTED_ON));
        o.setMakerEntityType(p.getEnum(MakerEntityType.class, MAKER_TYPE));
        o.setDealingCodeB(string(p, DEALING_CODE_B));
        o.setExecutingProvider(string(p, EXECUTING_PROVIDER));
        o.setExecutingProviderUser(string(p, EXECUTING_PROVIDER_USER));
        String makers = string(p, MAKERS);
        // Missing or empty makers give an empty list; otherwise "A,B" gives [A, B] in a new
        // modifiable ArrayList.
        o.setMakers(makers == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(makers.split(","))));
        o.setTotalExecutedPremium(priceOrNull(p, EXECUTED_PREMIUM));
        o.setMidMktValue(priceOrNull(p, MID_MKT));
        // text(string(...)) turns a missing or empty venue into "", so both venues are never null
        // after parsing.
        o.setSefVenue(text(string(p, SEF_VENUE)));
        o.setVenue(text(string(p, VENUE)));
        o.setTakerCtiCodeValue(string(p, CTI_CODE));
        o.setTakerMTFTradeCapacity(p.getEnum(MTFTradeCapacity.class, MTF_CAPACITY));
        String npft = string(p, NPFT);
        // Empty or missing gives null, "true" in any letter case gives TRUE, and any other text
        // gives FALSE, as Boolean.valueOf reads it.
        o.setNonPriceFormingTrade(npft == null ? null : Boolean.valueOf(npft));
        o.setTradeHistoryAmendApproved(p.getBoolean(APPROVED));
        o.setLockOwner(string(p, LOCK_OWNER));
        // A missing or empty tag gives parse(null), an empty collection; otherwise "a=1;b=x;y"
        // splits into a=1, b=x and y, and y, having no '=', is joined back onto b as "x;y".
        o.setUdds(UddCollection.parse(string(p, UDDS)));
    }

    public OptionStructure parseStructure(MessageParser p) {
        OptionStructure s = new OptionStructure();
        // Overwrites the "Vanilla" default of OptionStructure, so an empty or missing strategy is
        // left null, not "Vanilla".
        s.setStrategy(string(p, STRATEGY));
        // Reads exactly the number of trades writeStructure counted; each parseTrade call consumes
        // one trade's tags.
        long trades = p.getLong(TRADES);
        for (int i = 0; i < trades; i++) {
            s.getTrades().add(parseTrade(p));
        }
        return s;
    }

    public BaseTrade parseTrade(MessageParser p) {
        BaseTrade t = new BaseTrade();
        t.setClientBuy(p.getBoolean(BUY));
        t.setContract(p.getEnum(Contract.class, CONTRACT));
        t.setPutCall(string(p, PUT_CALL));
        t.setBarrier1Type(p.getEnum(BarrierType.class, BARRIER1_TYPE));
        // Prices are kept as getPrice returns them, NaN included, unlike the header's priceOrNull
        // fields.
        t.setBarrier1(p.getPrice(BARRIER1));
        t.setBarrier2Type(p.getEnum(BarrierType.class, BARRIER2_TYPE));
        t.setBarrier2(p.getPrice(BARRIER2));
        t.setNotionalCcy(string(p, NOTIONAL_CCY));
        t.setNotional(p.getPrice(NOTIONAL));
        t.setExpiryDate(date(p, EXPIRY));
        t.setDeliveryDate(date(p, DELIVERY));
        t.setPremiumDate(date(p, PREMIUM_DATE));
        t.setCut(string(p, CUT));
        t.setStrike(p.getPrice(STRIKE));
        t.setPremiumCcy(string(p, PREMIUM_CCY));
        t.setPremium(p.getPrice(PREMIUM));
        t.setPrice(p.getPrice(PRICE));
        t.setDelta(p.getPrice(DELTA));
        t.setVolatility(p.getPrice(VOLATILITY));
        t.setForward(p.getPrice(FORWARD));
        t.setDepo1(p.getPrice(DEPO1));
        t.setDepo2(p.getPrice(DEPO2));
        t.setCounterAmount(p.getPrice(COUNTER_AMOUNT));
        t.setCustomerLei(string(p, CUSTOMER_LEI));
        t.setProviderLei(string(p, PROVIDER_LEI));
        t.setIdm(string(p, IDM));
        // Allocations follow their trade's fields and are read in the order written, one group of
        // eleven tags for each.
        long allocations = p.getLong(ALLOCATIONS);
        for (int i = 0; i < allocations; i++) {
            BaseTrade.Allocation a = new BaseTrade.Allocation();
            a.setAccount(string(p, ACCOUNT));
            a.setNotional(p.getPrice(ALLOC_NOTIONAL));
            a.setCounterAmount(p.getPrice(ALLOC_COUNTER));
            a.setPremium(p.getPrice(ALLOC_PREMIUM));
            a.setAccountLei(string(p, ACCOUNT_LEI));
            a.setProviderBranchLei(string(p, BRANCH_LEI));
            a.setRemarks(string(p, REMARKS));
            a.setUdds(UddCollection.parse(string(p, ALLOC_UDDS)));
            a.setClientTradeId(string(p, CLIENT_TRADE_ID));
            a.setAllocationNumber((int) p.getLong(ALLOCATION_NUMBER));
            // Like the venues, a missing exercise status becomes "" rather than null.
            a.setExerciseStatus(text(string(p, EXERCISE_STATUS)));
            t.getAllocations().add(a);
        }
        return t;
    }

    /**
     * Reads a whole order from one message.
     *
     * @return the order, or null when the message carries none
     */
    public OptionOrder parseOptionOrderMessage(MessageParser p) {
        // Resets before the search so it covers the whole message; a message without STRUCTURES,
        // such as one written by writeStatusUpdate, is not an order and gives null.
        p.bufferReset();
        Long structures = p.findLongTag(STRUCTURES);
        if (structures == null) {
            return null;
        }
        // Reset again after the search, so parseHeader starts where the search started and reads
        // the header from its first tag.
        p.bufferReset();
        OptionOrder order = new OptionOrder();
        parseHeader(p, order);
        // HEDGES is read before any structure because it closes the header; the structures then
        // follow in the order written, and the hedges after all of them.
        long hedges = p.getLong(HEDGES);
        // The bound unboxes the Long found above; with STRUCTURES 2 and HEDGES 1, two
        // parseStructure calls run, then one parseTrade.
        for (int i = 0; i < structures; i++) {
            order.getStructures().add(parseStructure(p));
        }
        for (int i = 0; i < hedges; i++) {
            order.getHedges().add(parseTrade(p));
        }
        return order;
    }

    /** Reads the order of a price or quote response, with the ids of the request it answers. */
    public OptionOrder parseResponseMessage(MessageParser p) {
        // Delegates entirely, so it too returns null when STRUCTURES is missing.
        return parseOptionOrderMessage(p);
    }

    /** Reads the ids, state and user that a status update carries into the order. */
    public static void parseStatusUpdateMessage(MessageParser p, OptionOrder order) {
        // Sets only these six fields, the same six tags writeStatusUpdate writes; every other
        // field keeps its value, so the order passed in is updated, not rebuilt.
        order.setMibevoId(p.getLong(ORDER_ID));
        order.setMibevoRequestId(p.getLong(REQUEST_ID));
        order.setStatus((int) p.getLong(STATUS));
        order.setUser(string(p, USER));
        order.setOrderBatchId(string(p, BATCH_ID));
        order.setExecutingProvider(string(p, EXECUTING_PROVIDER));
    }

    /** Writes the ids, state and user of the order as a status update. */
    public static void writeStatusUpdate(MessageBuilder b, OptionOrder order) {
        b.put(ORDER_ID, order.getMibevoId());
        b.put(REQUEST_ID, order.getMibevoRequestId());
        b.put(STATUS, order.getStatus());
        b.put(USER, text(order.getUser()));
        b.put(BATCH_ID, text(order.getOrderBatchId()));
        b.put(EXECUTING_PROVIDER, text(order.getExecutingProvider()));
    }

    public static void parseDealerRoutingMessage(MessageParser p, OptionRoutingResult result) {
        // Fills the order the result already holds rather than a new one.
        OptionOrder order = result.getOrder();
        order.setMibevoRequestId(p.getLong(REQUEST_ID));
        order.setUser(string(p, USER));
        // TTL is optional here: when absent the order keeps its earlier time to live; when present
        // it is narrowed to int.
        Long ttl = p.findLongTag(TTL);
        if (ttl != null) {
            order.setTimeToLiveInSeconds(ttl.intValue());
        }
    }

    public static void parseRequestAckMessage(MessageParser p, OptionMessageIdHolder holder) {
        // Sets only the three ids, with an empty OFF_CORE_ID read as null.
        holder.setMibevoId(p.getLong(ORDER_ID));
        holder.setOffCoreId(string(p, OFF_CORE_ID));
        holder.setMibevoRequestId(p.getLong(REQUEST_ID));
    }

    public static void parseErrorMessage(MessageParser p, OptionErrorMessageHolder holder) {
        holder.setMibevoRequestId(p.getLong(REQUEST_ID));
        holder.setErrorMsg(string(p, ERROR_MSG));
        holder.setOrderBatchId(string(p, BATCH_ID));
        holder.setRequestedEvent(string(p, REQUESTED_EVENT));
        holder.setCurrentState(string(p, CURRENT_STATE));
    }

    public static void parseTimeToLiveMessage(MessageParser p, OptionTimeToLiveHolder holder) {
        holder.setMibevoRequestId(p.getLong(REQUEST_ID));
        holder.setUser(string(p, USER));
        // Unlike the order's TTL, the holder keeps the full long, with no cast to int.
        holder.setTimeToLive(p.getLong(TTL));
    }
}
