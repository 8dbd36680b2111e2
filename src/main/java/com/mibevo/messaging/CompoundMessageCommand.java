package com.mibevo.messaging;

import com.mibevo.port.MessageCommand;

import java.util.List;

/**
 * A request sent as several messages, one after the other.
 */
public interface CompoundMessageCommand {

    /** The messages, in the order they are sent. */
    List<MessageCommand> getMessageCommands();
}
