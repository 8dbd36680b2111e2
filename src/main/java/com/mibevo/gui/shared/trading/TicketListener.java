package com.mibevo.gui.shared.trading;

/**
 * Told of what happens to an order ticket another screen opened.
 */
public interface TicketListener {

    /** The ticket sent its order. */
    void onPlaceOrder(IRestingOrderTicketModel ticketModel);

    /** The ticket window closed. */
    void onDisposed();

    /** The ticket's model, given once the ticket is built. */
    void setTicketModel(TicketModel ticketModel);

    void onSubmittingRFQ();

    /** The ticket's RFQ runs: quotes asked. */
    void onRFQRunning();

    void onWaitingForDealApproval();

    /** The ticket dealt. */
    void onDealDone();

    /** The ticket's RFQ ended without a deal and may start again. */
    void onRestart();

    void onStateUnknown();

    void onDealtCurrencyChanged();

    void onTimerReset();

    void onTimerStarted();

    void onTimerStopped();

    void onTimedOut();

    void onTimeRemainingChanged(int seconds);
}
