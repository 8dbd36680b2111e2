package com.mibevo.gui.trading.service.rfq.facade.official;

import java.util.ArrayList;
import java.util.List;

/**
 * Errors found in the data of a request, by the program's validation or by the server: the
 * request's action code and its actions with their error descriptions.
 */
public class ServerDetectedDataError {

    private final String actionCode;
    private final List actionsToDo;

    private ServerDetectedDataError(String actionCode, List actionsToDo) {
        this.actionCode = actionCode;
        this.actionsToDo = actionsToDo == null ? new ArrayList() : actionsToDo;
    }

    /**
     * @param request the request, when known
     * @param actionsToDo ServerData.ActionToDo objects with their error descriptions
     */
    public static ServerDetectedDataError getInstance(Object request, String actionCode, ArrayList actionsToDo, Object requester,
            Object data) {
        return new ServerDetectedDataError(actionCode, actionsToDo);
    }

    public String getActionCode() {
        return actionCode;
    }

    public List getActionsToDo() {
        return actionsToDo;
    }
}
