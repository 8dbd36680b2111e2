package com.mibevo.gui.quickoms.client.functional.tradingstatemachine;

/**
 * The actions that move an order's RFQ life cycle (the states are BlotterOrder.RFQ_*).
 */
public interface TradingStateMachineConstants {

    int ACTION_START = 1;
    int ACTION_ACCEPT = 2;
    int ACTION_NOTHING_DONE = 3;
    int ACTION_SERVER_ANSWER = 4;
}
