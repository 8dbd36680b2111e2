/*
 * Modal dialog that sends the selected orders as a 2-stage fixing order. The user picks a fixing
 * series, which fills the time label and the provider list from the two maps. Send checks that the
 * fixing time has not passed, then passes the order ids, provider, series, time and the first
 * order's break account to the request processor. Every path that ends the dialog goes through
 * close: it unlocks the orders and disposes the dialog, and on cancel it also clears each order's
 * first-stage flag and break account.
 */
package com.mibevo.gui.quickoms.client.ui.fixing;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The 2-stage fixing dialog of the selected orders: the user picks a fixing series and one of its
 * providers the orders have in common, and sends the orders to be fixed at the series' time
 * (the first stage deals against the break account). The orders, locked by the action, are
 * released when the dialog closes; a cancelled dialog takes them out of their first stage.
 */
public final class FixingDialogBatch extends JDialog {

    private final List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
    private final JComboBox<String> series = new JComboBox<String>();
    private final JComboBox<String> providers = new JComboBox<String>();
    private final JLabel time = new JLabel();
    /**
     * Keyed by series name; each value is shown as text in the time label.
     */
    private final Map seriesTimes;
    /**
     * Keyed by series name with a Set of provider names as each value. Its keys, not
     * commonFixingSeries, fill the series list.
     */
    private final Map seriesProviders;

    private FixingDialogBatch(Set commonFixingSeries, Map seriesTimes, Map seriesProviders, ArrayList summaryDatas) {
        super(AltairDesktop.getFrame(), "2-Stage Fixing Order", true);
        this.seriesTimes = seriesTimes;
        this.seriesProviders = seriesProviders;
        // Each element must be a SummaryData, or the cast throws.
        for (Object summaryData : summaryDatas) {
            orders.add(((SummaryData) summaryData).getIOrder());
        }
        for (Object name : seriesProviders.keySet()) {
            series.addItem(name.toString());
        }
        series.setName("fixingSeries");
        providers.setName("fixingProvider");
        // Added after the items, so filling the list fires no showSeries. The explicit call below
        // fills the first series instead.
        series.addActionListener(e -> showSeries());
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(" Orders"));
        // An empty order list throws here. The first order's break account is shown and later sent
        // for all orders.
        fields.add(new JLabel(orders.size() + " order(s), " + orders.get(0).getBreakAccount()));
        fields.add(new JLabel(" Fixing series"));
        fields.add(series);
        fields.add(new JLabel(" Fixing time"));
        fields.add(time);
        fields.add(new JLabel(" Provider"));
        fields.add(providers);
        JButton send = new JButton("Send");
        JButton cancel = new JButton("Cancel");
        send.addActionListener(e -> send());
        cancel.addActionListener(e -> close(true));
        // The window's close box must go through close(true), so that the orders are reset and
        // unlocked rather than left locked behind a hidden dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                close(true);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(send);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        showSeries();
        pack();
    }

    public static FixingDialogBatch getInstance(Set commonProviders, Set commonFixingSeries, Map seriesTimes, Map seriesProviders,
            ArrayList summaryDatas, String entity) {
        return new FixingDialogBatch(commonFixingSeries, seriesTimes, seriesProviders, summaryDatas);
    }

    private void showSeries() {
        Object name = series.getSelectedItem();
        // A series missing from seriesTimes shows "null". hasFixingExpired cannot parse that text
        // and so treats it as not expired.
        time.setText(name == null ? "" : String.valueOf(seriesTimes.get(name)));
        providers.removeAllItems();
        // Each listed series must map to a Set; copying a missing entry would throw.
        for (Object provider : name == null ? new ArrayList() : new ArrayList((Set) seriesProviders.get(name))) {
            providers.addItem(provider.toString());
        }
    }

    private void send() {
        // Compares the label's HH:mm with the current local time: "16:00" at 16:05 is expired. The
        // dialog then stays open and the orders stay locked.
        if (FixingTimeHelper.hasFixingExpired(time.getText())) {
            ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_FIXING_TIME_EXPIRED));
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (BlotterOrder order : orders) {
            ids.add(order.getIdKey());
        }
        // The request is made by sendFixingOrders, so exec does nothing. Only success closes the
        // dialog, keeping the orders' first-stage state.
        RequestProcessor.getInstance().sendFixingOrders(new BasicAsynchronousServerAction("2-Stage Fixing") {
            @Override
            protected void exec() {
            }

            @Override
            public void success(ServiceExecutionEvent e) {
                close(false);
            }

            @Override
            public void failure(ServiceExecutionEvent e) {
                // Other request errors show nothing, and the dialog stays open for another try.
                if (e.getRequestError() instanceof ServerDetectedDataError) {
                    ResultsManager.showServerErrorDialog((ServerDetectedDataError) e.getRequestError());
                }
            }
        }, ids, (String) providers.getSelectedItem(), (String) series.getSelectedItem(), time.getText(), orders.get(0).getBreakAccount());
    }

    /**
     * Both outcomes unlock and dispose; only a cancel undoes the first stage.
     */
    private void close(boolean cancelled) {
        if (cancelled) {
            for (BlotterOrder order : orders) {
                order.setInFirstStage(false);
                order.setBreakAccount("");
            }
        }
        ActionLockerHelper.unLockAllOrders(orders);
        dispose();
    }
}
