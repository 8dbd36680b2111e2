package com.mibevo.gui.quickoms.client.functional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.CloseTabAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.XccyBatchOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * The RFQ life cycle of the batches of the CT RFQ and CT FIX tabs, through the states their
 * command strips show: ready (2001, to start once a provider is chosen), quotes asked for the netted amount
 * of each pair and value date (2005), quoted (2008), accepting (2009), dealt (2013), restartable
 * (2010); for a CT FIX batch, sent to be fixed (2015) and fixed (2017).
 */
public final class XccyNetRfqLifeCycleProcessor {

    public static final int READY = 2001;
    public static final int QUOTING = 2005;
    public static final int QUOTED = 2008;
    public static final int ACCEPTING = 2009;
    public static final int RESTART = 2010;
    public static final int CLOSE = 2013;
    public static final int SENT = 2015;
    public static final int FIXED = 2017;

    private static final XccyNetRfqLifeCycleProcessor INSTANCE = new XccyNetRfqLifeCycleProcessor();

    private XccyNetRfqLifeCycleProcessor() {
    }

    public static XccyNetRfqLifeCycleProcessor getInstance() {
        return INSTANCE;
    }

    /** The batch trades with the provider ("" for none): a CT RFQ batch may start its RFQ once one is chosen. */
    public void onProviderReselected(XccyNettingTableModel model, String provider) {
        model.getXccyBatchOrder().setXccyNetCapableProvider(provider);
        model.refresh();
        if (model.getXccyNettingTable().isXCCYFixing()) {
            return;
        }
        model.setRFQLifeCycleState(READY);
        JComponent start = (JComponent) model.getXccyNettingTable().getCompManager().getComponent("StartXccyBatch");
        start.setVisible(!model.getXccyBatchOrder().getXccyNetCapableProvider().isEmpty());
        start.setEnabled(start.isVisible());
        model.getXccyNettingTable().getCompManager().setEnabled("Start", true);
    }

    /**
     * Asks the batch's provider for quotes of the net amount of each pair and value date (CT
     * RFQ), or sends the batch to be fixed as configured (CT FIX).
     */
    public void startBatch(final XccyNettingTableModel model) {
        XccyBatchOrder batch = model.getXccyBatchOrder();
        JsonObject arguments = ids(model);
        if (model.getXccyNettingTable().isXCCYFixing()) {
            GuiBlotterFixingOrderDetails details = batch.getGuiBlotterFixingOrderDetails();
            arguments.addProperty("provider", details.getFixingProvider());
            arguments.addProperty("series", details.getFixingType());
            arguments.addProperty("time", details.getFixingTime() + " " + details.getFixingTimeZone());
            send(model, "XCCY_FIXING", arguments, SENT, FIXED);
            return;
        }
        Map<String, BigDecimal> nets = new TreeMap<String, BigDecimal>();
        SimpleDateFormat date = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        for (BlotterOrder order : model.getActualOrders()) {
            for (IRequirement requirement : order.getRequirementsList()) {
                BigDecimal base = XccyNetUtils.getAmountForXccyNetting(requirement, requirement.getAllInRate(), requirement.isDealtCcyBaseCcy());
                nets.merge(requirement.getCcyPairInstance().getCcyPair() + "|" + date.format(requirement.getDate()),
                        requirement.isViewBuying() ? base : base.negate(), BigDecimal::add);
            }
        }
        JsonArray legs = new JsonArray();
        for (Map.Entry<String, BigDecimal> net : nets.entrySet()) {
            JsonObject leg = new JsonObject();
            leg.addProperty("ccyPair", net.getKey().split("\\|")[0]);
            leg.addProperty("valueDate", net.getKey().split("\\|")[1]);
            leg.addProperty("buySell", net.getValue().signum() >= 0 ? "B" : "S");
            leg.addProperty("amount", net.getValue().abs().toPlainString());
            legs.add(leg);
        }
        arguments.addProperty("provider", batch.getXccyNetCapableProvider());
        arguments.add("legs", legs);
        send(model, "XCCY_RFQ", arguments, QUOTING, QUOTED);
    }

    /** Deals the batch at its quotes. */
    public void accept(XccyNettingTableModel model) {
        JsonObject arguments = ids(model);
        arguments.addProperty("provider", model.getXccyBatchOrder().getXccyNetCapableProvider());
        send(model, "XCCY_ACCEPT", arguments, ACCEPTING, CLOSE);
    }

    /** Ends the batch's RFQ without a deal; closes the tab of a dealt or fixed batch. */
    public void nothingDone(XccyNettingTableModel model) {
        int state = model.getXccyBatchOrder().getRFQLifeCycleState();
        if (Arrays.asList(2011, CLOSE, FIXED, 2018, 2019, 2020).contains(state)) {
            new CloseTabAction(model.getXccyNettingTable()).actionPerformed(null);
            return;
        }
        send(model, "XCCY_NOTHING_DONE", ids(model), state, RESTART);
    }

    private static JsonObject ids(XccyNettingTableModel model) {
        JsonArray ids = new JsonArray();
        for (BlotterOrder order : model.getOriginalOrders()) {
            ids.add(order.getIdKey());
        }
        JsonObject arguments = new JsonObject();
        arguments.add("idKeys", ids);
        return arguments;
    }

    /** Sends the request in the state, and moves on to the next state when done, else back to restartable. */
    private static void send(final XccyNettingTableModel model, String actionCode, JsonObject arguments, int state, final int next) {
        model.setRFQLifeCycleState(state);
        RequestProcessor.getInstance().request(new BasicAsynchronousServerAction(actionCode) {
            @Override
            protected void exec() {
            }

            @Override
            public void success(ServiceExecutionEvent e) {
                model.refresh();
                model.setRFQLifeCycleState(next);
            }

            @Override
            public void failure(ServiceExecutionEvent e) {
                model.setRFQLifeCycleState(RESTART);
                if (e.getRequestError() instanceof ServerDetectedDataError) {
                    ResultsManager.showServerErrorDialog((ServerDetectedDataError) e.getRequestError());
                }
            }

            @Override
            public void timeout(ServiceExecutionEvent e) {
                model.setRFQLifeCycleState(RESTART);
                ResultsManager.showDialog("No answer from the server.");
            }
        }, actionCode, arguments);
    }
}
