/*
 * A Swing panel that runs one order's RFQ through the RequestProcessor and redraws itself, on
 * every change event, from the order the OMSRealTimeManager holds under its id key. The buttons
 * only send requests and set the model's RFQ state; refresh derives the label and which buttons
 * are enabled from that state and from the order's quotes and status. The first time the order is
 * seen done, the accepted quote is recorded, the listener is told, and the dealt order is priced
 * against indicative quotes through the RFQ client. The public getters describe the order's pair,
 * legs and quotes, and the ticket passes itself to DollarwiseCompUtils for the difference column
 * and the IQ order. dispose undoes the registrations made during construction.
 */
package com.mibevo.gui.trading.service.rfq.tradingpanel;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.infrastructure.bankpanel.BankPanelContainer;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.DAOFactory;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.ProviderTCADataRequestListener;
import com.mibevo.gui.trading.service.rfq.DaysOut;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.gui.trading.service.rfq.facade.RFQClientFactory;
import com.mibevo.gui.trading.service.rfq.providerpanel.DollarwiseCompUtils;
import com.mibevo.gui.trading.valuedatesupport.ValueDateAndTenorsManagingSupport;
import com.mibevo.shared.quicktrade.RFQLeg;
import com.mibevo.shared.quicktrade.RFQOrder;
import com.mibevo.shared.quicktrade.RFQQuote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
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

    /**
     * Shared with the listener through setTicketModel; it holds the RFQ state, the accepted quote
     * and the ticket type that refresh and the getters read.
     */
    protected final QTTicketModel model;
    protected final TicketListener listener;
    /**
     * The id key of the order the ticket opened with; every lookup in OMSRealTimeManager uses it,
     * so the ticket always shows the server's latest version of that order.
     */
    private final String orderId;
    /**
     * Read-only rows of Provider, Spot, Points and All-in; createRfqHelpers appends the difference
     * column at index 4.
     */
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
        // Order matters here: createRfqHelpers runs while the top panel is built and adds the
        // difference column, and the listener gets the model before the first refresh. Registering
        // with the manager before that refresh means changes from then on are picked up.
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
        top.add(createRfqHelpers(), BorderLayout.SOUTH);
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
        // Every change event of the manager redraws this ticket through stateChanged, whether or
        // not it concerns this order.
        OMSRealTimeManager.getInstance().addChangeListener(this);
        refresh();
    }

    protected BlotterOrder getOrder() {
        // Null once the manager no longer holds the id key; order() falls back to the model's
        // original order in that case.
        return OMSRealTimeManager.getInstance().getByIdKey(orderId);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    /** Shows the order's quotes and state; tells the listener when the order was dealt. */
    private void refresh() {
        BlotterOrder order = getOrder();
        // Without the order nothing is redrawn, so the label, rows and buttons keep their last
        // state.
        if (order == null) {
            return;
        }
        // The RFQ_DONE check makes this run once: later refreshes of a done order neither tell the
        // listener again nor send a second IQ order. If several quotes match the deal provider,
        // the last one wins; if none matches, the accepted order stays as it was.
        if (order.getStatus().isDone() && model.getRFQState() != QTTicketModel.RFQ_DONE) {
            for (RFQOrder quote : order.getQuotes()) {
                if (quote.getProvider().equals(order.getDealProvider())) {
                    model.setAcceptedRFQOrder(quote);
                }
            }
            model.setRFQState(QTTicketModel.RFQ_DONE);
            listener.onDealDone();
            sendIqRfqOrder();
        }
        // The selection is kept by provider across the rebuild. With B selected in row 1, new
        // quotes ordered B, A put B in row 0, and row 0 is selected.
        int selected = quoteTable.getSelectedRow();
        Object selectedProvider = selected < 0 ? null : quotes.getValueAt(selected, 0);
        quotes.setRowCount(0);
        for (RFQOrder quote : order.getQuotes()) {
            quotes.addRow(new Object[] {quote.getProvider(), quote.getSpotRate(), quote.getFwdPoints(), quote.getAllInRate()});
            if (quote.getProvider().equals(selectedProvider)) {
                quoteTable.setRowSelectionInterval(quotes.getRowCount() - 1, quotes.getRowCount() - 1);
            }
        }
        // Runs after the rows are rebuilt, because it writes into the difference column of each
        // row.
        showDifferences();
        int rfqState = model.getRFQState();
        // Done gives "Done with <provider>" and not started gives "Ready"; running or accepting
        // shows "Quoting" until the first quote arrives, then "Quoted".
        state.setText(rfqState == QTTicketModel.RFQ_DONE ? "Done with " + order.getDealProvider()
                : rfqState == QTTicketModel.RFQ_NOT_STARTED ? "Ready" : order.getQuotes().isEmpty() ? "Quoting" : "Quoted");
        // Deal needs a running RFQ with at least one quote, and Nothing Done needs a running RFQ.
        // Setting RFQ_ACCEPTING therefore disables both until the server's answer.
        requestQuotes.setEnabled(rfqState == QTTicketModel.RFQ_NOT_STARTED && order.getStatus().isReady());
        deal.setEnabled(rfqState == QTTicketModel.RFQ_RUNNING && !order.getQuotes().isEmpty());
        nothingDone.setEnabled(rfqState == QTTicketModel.RFQ_RUNNING);
    }

    private void requestQuotes() {
        // A value date that fails the check against today leaves the RFQ state unchanged and sends
        // nothing.
        if (!ValueDateAndTenorsManagingSupport.testDateVsToday(getValueDate())) {
            state.setText("The value date has passed");
            return;
        }
        // The state is set before the request goes out, so the listener sees onSubmittingRFQ
        // before and onRFQRunning after startRfq. A refusal is reverted through Answer.
        model.setRFQState(QTTicketModel.RFQ_RUNNING);
        listener.onSubmittingRFQ();
        RequestProcessor.getInstance().startRfq(new Answer(), orderId);
        listener.onRFQRunning();
        refresh();
    }

    private void deal() {
        int row = quoteTable.getSelectedRow();
        // With no row selected, the first row's provider is dealt. Deal is only enabled when there
        // are quotes, so row 0 exists.
        String provider = (String) quotes.getValueAt(row < 0 ? 0 : row, 0);
        model.setRFQState(QTTicketModel.RFQ_ACCEPTING);
        RequestProcessor.getInstance().acceptQuote(new Answer(), orderId, provider);
        refresh();
    }

    private void nothingDone() {
        // The state is reset locally before the server answers; a failure of the request only
        // repeats the reset through Answer.
        model.setRFQState(QTTicketModel.RFQ_NOT_STARTED);
        RequestProcessor.getInstance().nothingDone(new Answer(), orderId);
        listener.onRestart();
        refresh();
    }

    /** Closes the ticket: it stops following its order and tells its listener. */
    public void dispose() {
        // Undoes both registrations made during construction: the manager's change listener and
        // the IQ subscription from createRfqHelpers.
        OMSRealTimeManager.getInstance().removeChangeListener(this);
        DollarwiseCompUtils.subsribeIqForTicket(this, false);
        listener.onDisposed();
    }

    // ---- the RFQ helpers: provider selection, differences, value dates and the IQ order

    /** Ticket types: those of the QTTicketModel, and strategies (SSP) of several requirements. */
    public static final int TYPE_SWAP = QTTicketModel.SWAP;
    public static final int TYPE_NDF_SWAP = QTTicketModel.NDF_SWAP;
    /**
     * getTicketType returns 4 or 5 for tickets that have more than one requirement and are not
     * swaps.
     */
    public static final int TYPE_SSP = 4;
    public static final int TYPE_NDF_SSP = 5;

    /** The TCA column the bank panel ranks the providers by. */
    private static final String TCA_TRADE_METRIC = "USD Volume";
    /**
     * The index of the column createRfqHelpers appends after the table model's four starting
     * columns (0 to 3).
     */
    private static final int DIFFERENCE_COLUMN = 4;

    private final JLabel valueDate = new JLabel();
    private final JLabel farValueDate = new JLabel();
    /**
     * Shows the bank panel's error reason and the outcome of the IQ order.
     */
    private final JLabel rfqInfo = new JLabel();

    private JComponent createRfqHelpers() {
        String diffCcy = QTUtils.getDefaultDiffCcy();
        // The header names the difference currency when the settings give one, for example
        // "Difference (USD)"; otherwise it reads "Difference".
        quotes.addColumn(diffCcy == null ? "Difference" : "Difference (" + diffCcy + ")");
        JButton providers = new JButton("Providers...");
        providers.setName("providers");
        providers.addActionListener(e -> openBankPanel());
        valueDate.setName("valueDate");
        farValueDate.setName("farValueDate");
        rfqInfo.setName("rfqInfo");
        JPanel helpers = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpers.add(providers);
        helpers.add(valueDate);
        helpers.add(farValueDate);
        helpers.add(rfqInfo);
        showValueDate(valueDate, getRequirement(false));
        // Called after the near label's text is set, because it receives that text.
        ValueDateAndTenorsManagingSupport.setSplitLabelForHoliday(this, valueDate, valueDate.getText());
        // The far label is only filled for swap tickets; for the others it stays empty.
        if (isSwap()) {
            showValueDate(farValueDate, getRequirement(true));
        }
        DollarwiseCompUtils.subsribeIqForTicket(this, true);
        return helpers;
    }

    /** Shows the leg's tenor and value date; a date that is not its tenor's date of today is broken. */
    private void showValueDate(JLabel label, BlotterRequirement requirement) {
        DaysOut daysOut = ValueDateAndTenorsManagingSupport.tenorToDate(getBaseCcyAsString(), getTermsCcyAsString(), requirement.getStrTenor());
        // The label counts as showing its tenor only when a tenor date exists and falls on the
        // same calendar day as the requirement's date, with time of day ignored. Otherwise the
        // fixed entry of Tenor.valueOf takes the tenor's place. A matching "1W" gives "Value date
        // 1W " followed by the value date.
        boolean tenorDate = daysOut != null && QTUtils.isEqualDate(daysOut.getDate(), requirement.getDate());
        label.setText((label == farValueDate ? "Far " : "Value date ") + (tenorDate ? requirement.getStrTenor() : ValueDateModel.Tenor.valueOf[20])
                + " " + requirement.getValueDate());
    }

    /** Asks the providers' TCA data and lets the user choose the order's providers in the bank panel. */
    private void openBankPanel() {
        // Captured for the callback, so the chosen banks are applied to the requirements of the
        // order as it stood when the panel opened.
        final BlotterOrder order = order();
        BlotterRequirement first = getRequirement(false);
        rfqInfo.setText("");
        BankPanelContainer.createBankPanelContainer(TCA_TRADE_METRIC, new ProviderTCADataRequestListener() {
            @Override
            public void onGetBankPanelProvidersRFQError(Integer errCode, String reason) {
                rfqInfo.setText(reason);
            }

            @Override
            public void onGetBankPanelProvidersRFQOk(List<List<String>> providersList) {
            }

            @Override
            public void selectedProvidersObtained(List<List<String>> selectedProviders) {
                String[] banks = new String[selectedProviders.size()];
                for (int i = 0; i < banks.length; i++) {
                    // Takes the entry at index 1 of each selected row, in selection order.
                    banks[i] = selectedProviders.get(i).get(1);
                }
                // Every requirement is copied, given the same banks and sent in one
                // modifyRequirements call. The order's own requirements are not changed here, and
                // a refusal resets the RFQ through Answer.
                IRequirement[] copies = new IRequirement[order.getSize()];
                for (int i = 0; i < copies.length; i++) {
                    BlotterRequirement copy = DAOFactory.copyCOrderRequirement(order.getRequirement(i));
                    copy.setBanks(banks);
                    copies[i] = copy;
                }
                RequestProcessor.getInstance().modifyRequirements(new Answer(), copies);
            }
        }).showBankPanel(new com.mibevo.gui.trading.api.quicktrade.RFQOrder(first.getCcyPairInstance().getCcyPair().replace('.', '/'),
                first.getAccount()), Arrays.asList(first.getBanks()));
    }

    /** Shows each provider's difference to the best quote in the difference currency. */
    private void showDifferences() {
        // Refreshes the blended quote before the per-row calculations, as sendIqRfqOrder also
        // does.
        DollarwiseCompUtils.setDiffCcyBlendedQuote(this, model);
        RFQOrder accepted = model.getAcceptedRFQOrder();
        List<String> providers = getTicketProviders();
        // True only when the accepted provider appears after index 0; an index of -1 (absent) or 0
        // gives false.
        boolean acceptedNotBest = accepted != null && providers.indexOf(accepted.getProvider()) > 0;
        // The side comes from a swap's far requirement or from the near one otherwise; a taker
        // buying the base makes isBid false.
        boolean isBid = !takerBuysBase(getRequirement(isSwap()));
        for (int slot = 0; slot < quotes.getRowCount(); slot++) {
            quotes.setValueAt(DollarwiseCompUtils.calculateDifference(this, slot, 0, isBid, acceptedNotBest), slot, DIFFERENCE_COLUMN);
        }
    }

    /** Sends the dealt order priced at the indicative quotes; the server counts the difference. */
    private void sendIqRfqOrder() {
        DollarwiseCompUtils.setDiffCcyBlendedQuote(this, model);
        // A null order means nothing is sent and rfqInfo keeps its text.
        RFQOrder iqOrder = DollarwiseCompUtils.getRfqMibevoIqOrder(this, QTUtils.getDefaultDiffCcy());
        if (iqOrder == null) {
            return;
        }
        // The adapter calls back on the event thread, so the label can be set directly. A refusal
        // shows the server's reason; success shows "Difference to IQ: " with the amount and
        // currency.
        RFQClientFactory.getRealRFQClient().sendIQRfqOrder(iqOrder, (answer, reason) -> rfqInfo.setText(answer == null ? reason
                : "Difference to IQ: " + answer.getDiffAmount() + " " + answer.getDiffCurrency()));
    }

    private static boolean takerBuysBase(BlotterRequirement requirement) {
        return GuiUtils.isBuying(requirement.getBuySell().isBuy(), requirement.getDealtCcyAsString(), requirement.getCcyPairInstance().getCcyPair());
    }

    /** The order as the server last sent it, or as the ticket opened once it is gone. */
    private BlotterOrder order() {
        BlotterOrder order = getOrder();
        // The model's original order stands in once the manager has dropped the id key, so the
        // getters keep working after that.
        return order == null ? (BlotterOrder) model.getOrigIOrder() : order;
    }

    /** The near requirement, or a swap's far one. */
    private BlotterRequirement getRequirement(boolean far) {
        BlotterOrder order = order();
        // With far false, requirement 0 is always returned. With far true, the last swap-far
        // requirement in the list is returned, or requirement 0 when there is none.
        IRequirement found = order.getRequirement(0);
        for (IRequirement requirement : order.getRequirementsList()) {
            found = far && requirement.isSwapFarRequirement() ? requirement : found;
        }
        return (BlotterRequirement) found;
    }

    private boolean isSwap() {
        int type = getTicketType();
        return type == TYPE_SWAP || type == TYPE_NDF_SWAP;
    }

    public int getTicketType() {
        int type = model.getTicketType();
        // More than one requirement on a non-swap ticket makes it a strategy: NDF becomes 5 and
        // any other type becomes 4. An NDF ticket with three requirements gives 5, while
        // single-requirement and swap tickets keep the model's type.
        boolean ssp = order().getSize() > 1 && type != TYPE_SWAP && type != TYPE_NDF_SWAP;
        return !ssp ? type : type == QTTicketModel.NDF ? TYPE_NDF_SSP : TYPE_SSP;
    }

    /** The providers of the quotes, best first. */
    public List<String> getTicketProviders() {
        List<String> providers = new ArrayList<String>();
        for (RFQOrder quote : order().getQuotes()) {
            providers.add(quote.getProvider());
        }
        return providers;
    }

    /** @return the legs of the slot's quote, or null */
    public List<RFQLeg> getQTRFQLegs(int slot) {
        List<RFQOrder> quotes = order().getQuotes();
        // A slot at or past the number of quotes gives null.
        return slot < quotes.size() ? quotes.get(slot).getRFQLegs() : null;
    }

    private RFQQuote getQuote(int slot, int leg) {
        List<RFQLeg> legs = getQTRFQLegs(slot);
        // Null when the slot has no legs or fewer than leg + 1 of them.
        return legs == null || legs.size() <= leg ? null : legs.get(leg).getRfqQuote();
    }

    public String getBidAsString(int slot) {
        RFQQuote quote = getQuote(slot, 0);
        // The near leg's all-in bid; null when the slot has no quote.
        return quote == null ? null : quote.getBidAllIn();
    }

    public String getAskAsString(int slot) {
        RFQQuote quote = getQuote(slot, 0);
        return quote == null ? null : quote.getAskAllIn();
    }

    /** The near and far quotes of a swap's slot. */
    public RFQQuote[] getSwapQuotes(int slot) {
        // For a one-leg quote the far entry is null, which isNullQuotes detects.
        return new RFQQuote[] {getQuote(slot, 0), getQuote(slot, 1)};
    }

    public boolean isNullQuotes(RFQQuote[] quotes) {
        // True for a null array or for any null entry in it.
        return quotes == null || Arrays.asList(quotes).contains(null);
    }

    public RFQOrder getAcceptedRFQOrder() {
        return model.getAcceptedRFQOrder();
    }

    public BigDecimal getMidSpotRateForDiffCalc() {
        return model.getMidSpotRateForDiffCalc();
    }

    public String getCcyPairAsString() {
        // The pair, currencies, tenor and value date getters all read the near requirement.
        return getRequirement(false).getCcyPairInstance().getCcyPair();
    }

    public int getBaseCcy() {
        return getRequirement(false).getBaseCCY();
    }

    public int getTermsCcy() {
        return getRequirement(false).getTermsCCY();
    }

    public String getBaseCcyAsString() {
        return Ccys8bit.ccyToString(getBaseCcy());
    }

    public String getTermsCcyAsString() {
        return Ccys8bit.ccyToString(getTermsCcy());
    }

    public int getDealtCurrency() {
        return model.getDealtCcy();
    }

    public String getTenor() {
        return getRequirement(false).getStrTenor();
    }

    /** The far tenor of a swap; for other tickets the entry of no far tenor. */
    public String getTenorSwap() {
        return isSwap() ? getRequirement(true).getStrTenor() : ValueDateModel.Tenor.valueOf[20];
    }

    public Date getValueDate() {
        return getRequirement(false).getDate();
    }

    /** The near value date, on which a currency on holiday may settle apart. */
    public Date getSplitValueDate() {
        return getValueDate();
    }

    public String getSelectedEntity() {
        return model.getSelectedEntity();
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
            // Shows the server's reason, or "No answer" when no response came back.
            state.setText(e.getServerResponse() == null ? "No answer" : e.getServerResponse().getReason());
            listener.onRestart();
        }

        @Override
        public void timeout(ServiceExecutionEvent e) {
            // A timeout is handled exactly like a refusal.
            failure(e);
        }
    }
}
