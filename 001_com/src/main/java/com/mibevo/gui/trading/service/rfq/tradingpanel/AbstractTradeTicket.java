package com.mibevo.gui.trading.service.rfq.tradingpanel;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * An RFQ ticket: Request Quotes asks the providers of its order, their quotes come in (best
 * first), Deal accepts the chosen one (the best when none is chosen), Nothing Done ends the RFQ.
 * The ticket follows its order as the server changes it and tells its listener.
 */
public abstract class AbstractTradeTicket extends JPanel implements ChangeListener {

    protected final QTTicketModel model;
    protected final TicketListener listener;
    private final String orderId;
    private final DefaultTableModel quotes = new DefaultTableModel(new Object[] {"Provider", "Spot", "Points", "All-in"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable quoteTable = new JTable(quotes);
    private final JLabel state = new JLabel();
    private final JButton requestQuotes = new JButton("Request Quotes");
    private final JButton deal = new JButton("Deal");
    private final JButton nothingDone = new JButton("Nothing Done");

    /**
     * @param details what the ticket shows of its order above the quotes, or null
     */
    protected AbstractTradeTicket(QTTicketModel model, TicketListener listener, Action closeAction, JComponent header,
            JComponent details) {
        super(new BorderLayout());
        this.model = model;
        this.listener = listener;
        this.orderId = model.getOrigIOrder().getIdKey();
        setName("ticket-" + orderId);
        quoteTable.setName("quotes");
        quoteTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        requestQuotes.setName("requestQuotes");
        deal.setName("deal");
        nothingDone.setName("nothingDone");
        requestQuotes.addActionListener(e -> requestQuotes());
        deal.addActionListener(e -> deal());
        nothingDone.addActionListener(e -> nothingDone());
        JPanel top = new JPanel(new BorderLayout());
        top.add(header, BorderLayout.NORTH);
        if (details != null) {
            top.add(details, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(state);
        buttons.add(requestQuotes);
        buttons.add(deal);
        buttons.add(nothingDone);
        JButton close = new JButton(closeAction);
        close.setName("close");
        buttons.add(close);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(quoteTable), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        listener.setTicketModel(model);
        OMSRealTimeManager.getInstance().addChangeListener(this);
        refresh();
    }

    protected BlotterOrder getOrder() {
        return OMSRealTimeManager.getInstance().getByIdKey(orderId);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    /** Shows the order's quotes and state; tells the listener when the order was dealt. */
    private void refresh() {
        BlotterOrder order = getOrder();
        if (order == null) {
            return;
        }
        if (order.getStatus().isDone() && model.getRFQState() != QTTicketModel.RFQ_DONE) {
            for (RFQOrder quote : order.getQuotes()) {
                if (quote.getProvider().equals(order.getDealProvider())) {
                    model.setAcceptedRFQOrder(quote);
                }
            }
            model.setRFQState(QTTicketModel.RFQ_DONE);
            listener.onDealDone();
        }
        quotes.setRowCount(0);
        for (RFQOrder quote : order.getQuotes()) {
            quotes.addRow(new Object[] {quote.getProvider(), quote.getSpotRate(), quote.getFwdPoints(), quote.getAllInRate()});
        }
        int rfqState = model.getRFQState();
        state.setText(rfqState == QTTicketModel.RFQ_DONE ? "Done with " + order.getDealProvider()
                : rfqState == QTTicketModel.RFQ_NOT_STARTED ? "Ready" : order.getQuotes().isEmpty() ? "Quoting" : "Quoted");
        requestQuotes.setEnabled(rfqState == QTTicketModel.RFQ_NOT_STARTED && order.getStatus().isReady());
        deal.setEnabled(rfqState == QTTicketModel.RFQ_RUNNING && !order.getQuotes().isEmpty());
        nothingDone.setEnabled(rfqState == QTTicketModel.RFQ_RUNNING);
    }

    private void requestQuotes() {
        model.setRFQState(QTTicketModel.RFQ_RUNNING);
        listener.onSubmittingRFQ();
        RequestProcessor.getInstance().startRfq(new Answer(), orderId);
        listener.onRFQRunning();
        refresh();
    }

    private void deal() {
        int row = quoteTable.getSelectedRow();
        String provider = (String) quotes.getValueAt(row < 0 ? 0 : row, 0);
        model.setRFQState(QTTicketModel.RFQ_ACCEPTING);
        RequestProcessor.getInstance().acceptQuote(new Answer(), orderId, provider);
        refresh();
    }

    private void nothingDone() {
        model.setRFQState(QTTicketModel.RFQ_NOT_STARTED);
        RequestProcessor.getInstance().nothingDone(new Answer(), orderId);
        listener.onRestart();
        refresh();
    }

    /** Closes the ticket: it stops following its order and tells its listener. */
    public void dispose() {
        OMSRealTimeManager.getInstance().removeChangeListener(this);
        listener.onDisposed();
    }

    /** A refused step puts the ticket back to where the RFQ may start again. */
    private final class Answer extends BasicAsynchronousServerAction {

        Answer() {
            super("Ticket");
        }

        @Override
        protected void exec() {
        }

        @Override
        public void failure(ServiceExecutionEvent e) {
            model.setRFQState(QTTicketModel.RFQ_NOT_STARTED);
            state.setText(e.getServerResponse() == null ? "No answer" : e.getServerResponse().getReason());
            listener.onRestart();
        }

        @Override
        public void timeout(ServiceExecutionEvent e) {
            failure(e);
        }
    }
}
