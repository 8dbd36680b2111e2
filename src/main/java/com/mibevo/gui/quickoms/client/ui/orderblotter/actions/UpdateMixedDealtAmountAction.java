/*
 * Handles the blotter's "Enter Rate" action for a mixed-dealt order. The caller first stores the
 * clicked order through setClickedBlotterOrder; actionPerformed then passes that order to a new
 * MixedDealtOrderUpdater for rate entry and amount update.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.functional.mxd.MixedDealtOrderUpdater;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class UpdateMixedDealtAmountAction extends AbstractAction implements ActionManagerFreeAction {

    private static final Logger logger = Logger.getLogger(UpdateMixedDealtAmountAction.class.getName());
    public static final String ENTER_RATE = "Enter Rate";
    private AbstractOmsTable table = null;
    private BlotterOrder mixedDealtOrder = null;

    UpdateMixedDealtAmountAction(AbstractOmsTable table) {
        super(ENTER_RATE);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing until an order has been set, or if the stored order is not mixed-dealt.
        if (mixedDealtOrder == null || !mixedDealtOrder.isMixedDealtOrder()) {
            return;
        }
        MixedDealtOrderUpdater mixedDealtOrderUpdater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();
        mixedDealtOrderUpdater.userWantsToEnterIQRatesAndUpdateAmount(mixedDealtOrder);
    }

    /**
     * Must be called before the action fires; the order stays stored until it is replaced.
     */
    public void setClickedBlotterOrder(BlotterOrder order) {
        mixedDealtOrder = order;
    }
}
