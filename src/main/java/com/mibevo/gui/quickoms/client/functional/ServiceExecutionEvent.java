package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerResponse;

/**
 * The outcome of a request to the server: its answer, and the error when it failed.
 */
public class ServiceExecutionEvent {

    private final ServerResponse serverResponse;
    private final Object requestError;

    public ServiceExecutionEvent(ServerResponse serverResponse, Object requestError) {
        this.serverResponse = serverResponse;
        this.requestError = requestError;
    }

    public ServerResponse getServerResponse() {
        return serverResponse;
    }

    /** @return the ServerDetectedDataError of a refused request, or null */
    public Object getRequestError() {
        return requestError;
    }
}
