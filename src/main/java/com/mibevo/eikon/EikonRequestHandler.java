package com.mibevo.eikon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * Answers the requests that Eikon pages make with RequestEikon(type, contents), by the responder
 * set for the request's type.
 */
public final class EikonRequestHandler {

    private static final Logger logger = Logger.getLogger(EikonRequestHandler.class.getName());
    private static final EikonRequestHandler INSTANCE = new EikonRequestHandler();

    private final Map<EikonMessageType, Function<EikonMessage, Object>> responders = new ConcurrentHashMap<>();

    private EikonRequestHandler() {
    }

    public static EikonRequestHandler getInstance() {
        return INSTANCE;
    }

    /** Sets what answers the requests of that type. */
    public void setResponder(EikonMessageType type, Function<EikonMessage, Object> responder) {
        responders.put(type, responder);
    }

    /**
     * @return the answer to the request, or null when nothing answers requests of its type
     */
    public Object getResponse(EikonMessage message) {
        Function<EikonMessage, Object> responder = responders.get(message.messageType());
        if (responder == null) {
            logger.warn("No responder for Eikon requests of type " + message.messageType());
            return null;
        }
        return responder.apply(message);
    }
}
