/*
 * Builds the ticket for an order of the order blotter. The constructor wraps the data holder's
 * order and entity in a QTTicketModel and passes it to AbstractTradeTicket with the listener, the
 * close action, the allocations component and a one-line header label.
 */
package com.mibevo.gui.trading.service.rfq.tradingpanel;

import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.gui.trading.service.rfq.ticket.dataholder.OmsOrderTicketDataHolder;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The ticket of an order of the order blotter (multibank execution).
 */
public class OmsTradeTicket extends AbstractTradeTicket {

    public OmsTradeTicket(OmsOrderTicketDataHolder dataHolder, TicketListener listener, Action closeAction, JComponent allocations) {
        super(new QTTicketModel(dataHolder.getOrder(), dataHolder.getEntity()), listener, closeAction, header(dataHolder.getOrder()),
                allocations);
    }

    private static JLabel header(BlotterOrder order) {
        // Index 0 is read for every order. For an order with several requirements, only this
        // requirement's currency pair reaches the header.
        IRequirement first = order.getRequirement(0);
        // For a single-requirement order the label reads id, type, pair, side, plain amount, dealt
        // currency, value date and customer. For any other size, "N requirements" takes the place
        // of the deal details, e.g. "3 requirements". The dealt currency is read by casting the
        // first requirement to BlotterRequirement, so in the one-requirement case it must be of
        // that type.
        return new JLabel(" " + order.getIdKey() + "  " + order.getType().getName() + "  " + first.getCcyPairInstance() + "  "
                + (order.getSize() == 1 ? first.getBuySell() + " " + first.getAmountAsBigDecimal().toPlainString() + " "
                        + ((com.mibevo.gui.quickoms.data.BlotterRequirement) first).getDealtCcyAsString() + "  " + first.getValueDate()
                        : order.getSize() + " requirements") + "  " + order.getCustomer());
    }
}
