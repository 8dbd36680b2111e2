/*
 * Hands a mixed dealt order to MixedDealtOrderUpdater for an update before trading, then completes
 * a start/accept button press once the updater calls back. The constructor takes the order from
 * the SummaryData. When the update is done, the inner listener replays the press on SummaryData,
 * pushes the updated order's trading state to OMSRealTimeManager and refreshes the button from
 * SummaryData.
 */
package com.mibevo.gui.quickoms.client.functional.mxd;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.util.logging.Logger;

import javax.swing.JButton;

/**
 * Submits a mixed dealt order once it has been updated before trading
 */
public class MixedDealtOrderSubmitter {

    private static final Logger logger = Logger.getLogger(MixedDealtOrderSubmitter.class.getName());

    private static final OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();

    private JButton button;

    private SummaryData summaryData;

    /**
     * The press value is kept so the listener can pass it to onStartAcceptButtonClicked after the
     * update.
     */
    private long whenPressed;

    private BlotterOrder mixedDealtOrder;

    public MixedDealtOrderSubmitter(JButton button, SummaryData summaryData, long whenPressed) {

        this.button = button;
        this.summaryData = summaryData;
        this.whenPressed = whenPressed;

        mixedDealtOrder = this.summaryData.getIOrder();
        logger.info("MixedDealtOrderSubmitter created for MXD " + mixedDealtOrder.getIdKey());
    }

    public synchronized void submitMixedDealtOrder() {

        MixedDealtOrderSubmitterListener mixedDealtOrderUpdaterListener;
        mixedDealtOrderUpdaterListener = new MixedDealtOrderSubmitterListener();

        MixedDealtOrderUpdater mixedDealtOrderUpdater;
        mixedDealtOrderUpdater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();

        mixedDealtOrderUpdater.updateOrderBeforeTrading(mixedDealtOrder, mixedDealtOrderUpdaterListener, true);
        // The field is cleared once the order is handed off. The listener works on the order the
        // updater passes to it, not on this field.
        mixedDealtOrder = null;
    }

    private class MixedDealtOrderSubmitterListener implements MixedDealtOrderUpdater.MixedDealtOrderUpdaterListener {

        MixedDealtOrderSubmitterListener() {
        }

        public void mixedDealtOrderUpdated( BlotterOrder mixedDealtOrder ) {

            logger.info("\n\nMXD: " + mixedDealtOrder.getIdKey() + ", MixedDealtOrderSubmitterListener  called by U P D A T E R   !!  \n");

            summaryData.onStartAcceptButtonClicked(whenPressed, false);

            omsRealTimeManager.updateSingleOrderTradingState(mixedDealtOrder);

            // Text and enabled state are read after the press and the state update are handled, so
            // the button shows SummaryData's state at that point.
            button.setText(summaryData.getStartAcceptButtonText());
            button.setEnabled(summaryData.getStartAcceptButtonEnabled());

            // These are the enclosing submitter's fields, released once the callback has used
            // them.
            summaryData = null;
            button = null;
        }
    }
}
