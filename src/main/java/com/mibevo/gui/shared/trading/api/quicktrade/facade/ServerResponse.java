package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import java.util.List;

/**
 * The server's answer to a request: its actions to do, or the reason it was refused.
 */
public class ServerResponse {

    private final List<ServerData.ActionToDo> actionsToDo;
    private final String reason;

    public ServerResponse(List<ServerData.ActionToDo> actionsToDo, String reason) {
        this.actionsToDo = actionsToDo;
        this.reason = reason;
    }

    public List getActionsToDo() {
        return actionsToDo;
    }

    /** @return why the request was refused, or null */
    public String getReason() {
        return reason;
    }
}
