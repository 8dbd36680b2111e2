package com.mibevo.eikon;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Carries the messages of the Eikon pages to the application: each message goes to the listeners
 * of its type, on the thread that adds it.
 */
public final class EikonToPOMSBus {

    private static final EikonToPOMSBus INSTANCE = new EikonToPOMSBus();

    private final Map<EikonMessageType, Set<EikonMessageListener>> listeners = new ConcurrentHashMap<>();

    private EikonToPOMSBus() {
    }

    public static EikonToPOMSBus getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(EikonMessageListener listener, EikonMessageType type) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void removeMessageListener(EikonMessageListener listener, EikonMessageType type) {
        listeners.getOrDefault(type, Set.of()).remove(listener);
    }

    public void addMessage(EikonMessage message) {
        for (EikonMessageListener listener : listeners.getOrDefault(message.messageType(), Set.of())) {
            listener.messageReceived(message);
        }
    }
}
