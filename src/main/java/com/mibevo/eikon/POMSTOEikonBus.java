package com.mibevo.eikon;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Carries the application's messages to the Eikon pages: each message goes to the listeners of
 * its type, on the thread that adds it.
 */
public final class POMSTOEikonBus {

    private static final POMSTOEikonBus INSTANCE = new POMSTOEikonBus();

    private final Map<EikonMessageType, Set<POMSMessageListener>> listeners = new ConcurrentHashMap<>();

    private POMSTOEikonBus() {
    }

    public static POMSTOEikonBus getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(POMSMessageListener listener, EikonMessageType type) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void removeMessageListener(POMSMessageListener listener, EikonMessageType type) {
        listeners.getOrDefault(type, Set.of()).remove(listener);
    }

    public void addMessage(EikonMessage message) {
        for (POMSMessageListener listener : listeners.getOrDefault(message.messageType(), Set.of())) {
            listener.messageReceived(message);
        }
    }
}
