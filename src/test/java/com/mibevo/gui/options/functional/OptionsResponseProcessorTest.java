/*
 * Tests that the options response processor turns each server message into calls on the listeners
 * registered with it. Each message is written with a MessageBuilder into a byte buffer and read
 * back through a MessageParser, which is the form onMessage takes. The listeners, either an
 * overridden ticket adapter or interface proxies, append one entry per call to a shared list. Each
 * test then compares that list with the calls it expects, in order, so any message that reaches no
 * listener shows up as a missing entry.
 */
package com.mibevo.gui.options.functional;

import static com.mibevo.core.options.messaging.OptionOrderParser.*;
import static org.junit.Assert.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.messaging.RequestForQuoteListener;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.OptionsTicketModel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * The options response processor sends each server message to the listeners it is for.
 */
public class OptionsResponseProcessorTest {

    private final OptionsResponseProcessor processor = OptionsResponseProcessor.getInstance();
    /**
     * Listeners append here in the order the processor calls them. JUnit makes a new test instance
     * per method, so each test starts with an empty list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    /**
     * Order matters here: the buffer is attached before reset starts a message of the given type,
     * and finishAndFlip completes it before its bytes are copied out for the parser.
     */
    private static MessageParser message(int type, Consumer<MessageBuilder> fields) {
        MessageBuilder builder = new MessageBuilder();
        ByteArray buffer = new ByteArray();
        builder.setBuffer(buffer);
        builder.reset((short) type);
        fields.accept(builder);
        builder.finishAndFlip();
        return new MessageParser(buffer.toByteArray());
    }

    /** A listener of the interface that notes each call with its arguments. */
    private <T> T recorder(Class<T> type) {
        // Every interface method lands in this handler and is recorded as its name followed by
        // Arrays.toString of its arguments, for example "orderNetted[9]", or "name" + "null" when
        // there are none. Returning null suits listener methods that return nothing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            heard.add(method.getName() + Arrays.toString(args));
            return null;
        }));
    }

    @Test
    public void ticketMessagesReachTheTicketOfTheirRequestOnly() {
        OptionOrder order = new OptionOrder("alice", "ACME");
        order.setOffCoreId("gui-1");
        // The order is mapped under its off-core id before the first message arrives, because that
        // message carries the same id.
        OptionsRequestProcessor.getInstance().offCoreIdMap.put("gui-1", order);
        TicketServerListenerAdapter ticket = new TicketServerListenerAdapter(new OptionsTicketModel(new TicketOrderData(order, null)), "gui-1") {
            @Override
            public void onRequestAck(OptionOrder acked) {
                heard.add("ack " + acked.getMibevoId());
            }

            @Override
            public void onQuoteAck(OptionOrder quoted) {
                heard.add("quote ack");
            }

            @Override
            public void onQuoteResponse(OptionOrder quote) {
                heard.add("quote " + quote.getUdds().get("Ref") + " " + quote.getUdds().get("Book"));
            }

            @Override
            public void onInvalidRequest(String batch, long requestId, String event, String state, String error) {
                heard.add(event + " refused in " + state + ": " + error);
            }
        };
        processor.addTicketQuoteListener(ticket);
        processor.onMessage(message(20504, b -> {
            b.put(ORDER_ID, 7L);
            b.put(OFF_CORE_ID, "gui-1");
            b.put(REQUEST_ID, 42L);
        }));
        // After the first message the ticket holds request id 42 and the order's off-core id is
        // cleared.
        assertEquals(42, ticket.getMibeVoRequestId());
        assertNull(order.getOffCoreId());
        // The message for request 43 must reach no one: the expected list has only one "quote
        // ack".
        processor.onMessage(message(20486, b -> b.put(REQUEST_ID, 43L)));
        processor.onMessage(message(20486, b -> b.put(REQUEST_ID, 42L)));
        processor.onMessage(message(20494, b -> {
            b.put(REQUEST_ID, 42L);
            b.put(STRUCTURES, 0L);
            b.put(HEDGES, 0L);
            // The Ref value keeps its inner semicolon, so the entry reads "quote Desk;NY B1", not
            // "quote Desk NY".
            b.put(UDDS, "Ref=Desk;NY;Book=B1");
        }));
        processor.onMessage(message(20541, b -> {
            b.put(REQUEST_ID, 42L);
            b.put(REQUESTED_EVENT, "TRADE");
            b.put(CURRENT_STATE, "PRICED");
            b.put(ERROR_MSG, "no quote");
        }));
        // This refusal names request 43 and adds nothing to the list.
        processor.onMessage(message(20541, b -> b.put(REQUEST_ID, 43L)));
        assertEquals(List.of("ack 7", "quote ack", "quote Desk;NY B1", "TRADE refused in PRICED: no quote"), heard);
    }

    @Test
    public void storeAndDealMessagesReachEveryBlotter() {
        processor.addBlotterSourceListener(recorder(OptionBlotterSourceListener.class));
        processor.addBlotterQuoteListener(recorder(RequestForQuoteListener.class));
        processor.onMessage(message(20514, b -> {
            b.put(ORDER_ID, 5L);
            b.put(CACHE_STATUS, "LOCKED");
            b.put(SUCCESS, true);
        }));
        // With only an order id given, the call carries false and NOTFOUND.
        processor.onMessage(message(20518, b -> b.put(ORDER_ID, 6L)));
        processor.onMessage(message(20524, b -> b.put(ORDER_ID, 9L)));
        processor.onMessage(message(20724, b -> {
            b.put(ORDER_IDS, "1,2");
            b.put(NOT_NETTED_IDS, "3");
        }));
        // A message with no fields still produces one call, ordersFetchedOnLogin[false].
        processor.onMessage(message(20572, b -> { }));
        processor.onMessage(message(20500, b -> b.put(ORDER_ID, 8L)));
        processor.onMessage(message(20515, b -> b.put(ORDER_ID, 4L)));
        // These last three messages add exactly one entry between them: six in all, five checked
        // above. Type 12345 is routed to no listener.
        processor.onMessage(message(12345, b -> { }));
        assertEquals(List.of("orderLockRetrieved[5, true, LOCKED]", "orderDeleteResponse[6, false, NOTFOUND]", "orderNetted[9]",
                "orderNetResponse[2, 1]", "ordersFetchedOnLogin[false]"), heard.subList(0, 5));
        assertEquals(6, heard.size());
        // Only the end of the trade-completion entry is fixed. Its first argument is not compared.
        assertTrue(heard.get(5), heard.get(5).startsWith("onTradeCompletion[") && heard.get(5).endsWith(", false]"));
    }
}
