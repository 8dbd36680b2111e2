/*
 * Sends reference-data requests to the core server and matches its user-preference ACK and NACK
 * replies back to them by request id. sendRequest records a listener and a success action under a
 * fresh id, then sends. The source listener registered in the constructor, or a failed send, then
 * calls complete, which removes both entries so each request is settled once. Subclasses choose
 * the message type and the local change to make on success.
 */
package com.mibevo.core.applications.reference;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.Supplier;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortConnectorMessageSender;
import com.mibevo.port.OrderPortConnectorMessageSource;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends reference data changes to the core server and tells each request's CompletionListener
 * when the server acknowledges or refuses it.
 */
public abstract class BaseRefDataManagerFacade {

    /** Told once of the outcome of one request. */
    public interface CompletionListener {

        void onSuccess(String requestId);

        void onFailure(String requestId);
    }

    private final OrderPortConnectorMessageSender sender;
    private final Supplier<String> requesterName;
    /**
     * Counts requests so ids from one requester differ: with requester name "desk", the third
     * request gets "desk-3".
     */
    private final AtomicLong requestCount = new AtomicLong();
    /**
     * ConcurrentHashMap rejects null values, so sendRequest needs a non-null listener and
     * whenDone.
     */
    private final Map<String, CompletionListener> pending = new ConcurrentHashMap<String, CompletionListener>();
    private final Map<String, Runnable> onSuccess = new ConcurrentHashMap<String, Runnable>();

    protected BaseRefDataManagerFacade(OrderPortConnectorMessageSender sender, OrderPortConnectorMessageSource source,
            Supplier<String> requesterName) {
        this.sender = sender;
        this.requesterName = requesterName;
        source.addListener(new GeneralOrderPortListenerAdapter() {
            @Override
            public void onMessage(MessageParser parser) {
                short type = parser.getMsgType();
                // Other message types are ignored; an ACK counts as success, a NACK as failure.
                if (type == OrderPortProtocol.USER_PREFERENCE_ACK || type == OrderPortProtocol.USER_PREFERENCE_NACK) {
                    complete(parser.findStringTag(OrderPortProtocol.REQUEST_ID), type == OrderPortProtocol.USER_PREFERENCE_ACK);
                }
            }
        });
    }

    private void complete(String requestId, boolean success) {
        // Removing rather than reading means a second reply with the same id finds nothing and
        // does nothing, as does a reply for an id this object never sent.
        CompletionListener listener = pending.remove(requestId);
        Runnable action = onSuccess.remove(requestId);
        // The action runs before the listener, so onSuccess sees the local change already made; on
        // failure the action is dropped.
        if (success && action != null) {
            action.run();
        }
        if (listener != null) {
            if (success) {
                listener.onSuccess(requestId);
            } else {
                listener.onFailure(requestId);
            }
        }
    }

    /**
     * Sends a request of the type with the user, key and value (a null value is left out).
     *
     * @param whenDone run once the server acknowledges the request
     * @return the request's id
     */
    protected String sendRequest(final short msgType, final String user, final String key, final String value,
            Runnable whenDone, CompletionListener listener) {
        final String requestId = requesterName.get() + "-" + requestCount.incrementAndGet();
        // Entries go in before sending, so a reply arriving before send returns still finds them.
        pending.put(requestId, listener);
        onSuccess.put(requestId, whenDone);
        boolean sent = sender.send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                builder.put(OrderPortProtocol.REQUEST_ID, requestId);
                builder.put(OrderPortProtocol.USER, user);
                builder.put(OrderPortProtocol.KEY, key);
                builder.put(OrderPortProtocol.VALUE, value);
                builder.finishAndFlip();
                return byteArray;
            }
        });
        // A send that reports failure is settled at once as a failure, so onFailure is called
        // before the id is returned.
        if (!sent) {
            complete(requestId, false);
        }
        return requestId;
    }
}
