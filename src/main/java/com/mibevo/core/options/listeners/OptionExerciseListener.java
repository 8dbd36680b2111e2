/*
 * Receives the exercise and expiry screens' events: trades fetched, added, updated or removed,
 * status and spot changes, refused requests, processed batches and expiry cut fixings.
 */
package com.mibevo.core.options.listeners;

import com.mibevo.core.options.expiry.OptionExerciseBatchResult;
import com.mibevo.core.options.expiry.OptionExerciseNack;
import com.mibevo.core.options.expiry.OptionExerciseStatusHolder;
import com.mibevo.core.options.expiry.OptionExerciseTrade;
import com.mibevo.core.options.expiry.OptionExpiryFixEntityResult;
import com.mibevo.core.options.iqRates.SimpleQuote;

/**
 * Listener of the option exercise and expiry screens' server data.
 */
public interface OptionExerciseListener {

    void tradeFetched(OptionExerciseTrade trade);

    void tradeAdded(OptionExerciseTrade trade);

    void tradeUpdated(OptionExerciseTrade trade);

    /**
     * A removal carries only the trade's id, not the trade.
     */
    void tradeRemoved(long tradeId);

    void statusUpdated(long id, OptionExerciseStatusHolder status);

    void spotUpdated(SimpleQuote quote);

    void requestRejected(OptionExerciseNack nack);

    void batchProcessed(OptionExerciseBatchResult result);

    void expiryCutProcessed(OptionExpiryFixEntityResult fixResult);

    /**
     * Takes the same result type as expiryCutProcessed, but for the cut's manual trades.
     */
    void expiryCutManualTradesProcessed(OptionExpiryFixEntityResult fixResult);
}
