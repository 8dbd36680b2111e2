/*
 * Turns one order into an ordered list of order-port messages that all share the request's type.
 * The first is built from the order's header, then there is one per structure, then one per hedge
 * trade. Each entry is a lambda that captures its structure or trade and the shared parser, and
 * nothing is built until it is sent. CoreServerConnectionAdapter.doSendMultipleMessages keeps the
 * list together on the wire by holding the connector's lock across the sends.
 */
package com.mibevo.messaging;

import com.mibevo.core.options.BaseTrade;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionStructure;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.port.MessageCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * A request that carries the whole order: the order's header, then one message per structure and
 * one per hedge trade, each of the request's message type.
 */
public class OrderRequestMessageCommand implements CompoundMessageCommand {

    private final short msgType;
    private final OptionOrder order;
    private final OptionOrderParser orderParser;

    public OrderRequestMessageCommand(short msgType, OptionOrder order, OptionOrderParser orderParser) {
        this.msgType = msgType;
        this.order = order;
        this.orderParser = orderParser;
    }

    @Override
    public List<MessageCommand> getMessageCommands() {
        // The structures and hedges are read when this method runs, not when the command is
        // created. For example, an order with 2 structures and 1 hedge gives 4 commands: header,
        // structure, structure, hedge.
        List<MessageCommand> messages = new ArrayList<MessageCommand>();
        messages.add((byteArray, builder) -> {
            builder.setBuffer(byteArray);
            builder.reset(msgType);
            orderParser.writeHeader(builder, order);
            builder.finishAndFlip();
            return byteArray;
        });
        for (OptionStructure structure : order.getStructures()) {
            messages.add((byteArray, builder) -> {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                orderParser.writeStructure(builder, structure);
                builder.finishAndFlip();
                return byteArray;
            });
        }
        for (BaseTrade hedge : order.getHedges()) {
            messages.add((byteArray, builder) -> {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                orderParser.writeTrade(builder, hedge);
                builder.finishAndFlip();
                return byteArray;
            });
        }
        return messages;
    }
}
