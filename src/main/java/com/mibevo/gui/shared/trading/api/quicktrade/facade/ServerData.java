package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a server answer: what the client is to do with which objects.
 */
public final class ServerData {

    private ServerData() {
    }

    public static ActionToDo createActionToDo() {
        return new ActionToDo();
    }

    /** One action of an answer: its code, the objects it concerns and the errors found in them. */
    public static class ActionToDo {

        private String actionCode;
        private List dataObjectList = new ArrayList();
        private List serverErrorDescriptions = new ArrayList();

        public String getActionCode() {
            return actionCode;
        }

        public void setActionCode(String actionCode) {
            this.actionCode = actionCode;
        }

        public List getDataObjectList() {
            return dataObjectList;
        }

        public void setDataObjectList(List dataObjectList) {
            this.dataObjectList = dataObjectList;
        }

        public List getServerErrorDescriptions() {
            return serverErrorDescriptions;
        }

        public void setServerErrorDescriptions(List serverErrorDescriptions) {
            this.serverErrorDescriptions = serverErrorDescriptions;
        }
    }
}
