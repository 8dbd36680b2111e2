package com.mibevo.gui.trading.service.rfq.tradingpanel;

import static com.mibevo.gui.container.SwingTestSupport.*;

import com.google.gson.JsonParser;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.quicktrade.QuickTradePanel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.QuickTradeGUI;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.trading.plugin.QuickTradePlugin;
import com.mibevo.gui.trading.service.rfq.actions.CloseTabAction;
import com.mibevo.gui.trading.service.rfq.ticket.dataholder.OmsOrderTicketDataHolder;

/**
 * Opens quick-trade tickets: through the quick-trade plugin of the main window as the order
 * blotter does, or on an order of the test's own.
 */
public final class Tickets {

    private Tickets() {
    }

    /** The stand-in server's order of the customer's order id, or null. */
    public static BlotterOrder order(String custOrderId) {
        for (BlotterOrder order : OMSRealTimeManager.getInstance().getOrders()) {
            if (custOrderId.equals(order.getRequirement(0).getCustOrderID())) {
                return order;
            }
        }
        return null;
    }

    /** The ticket of the stand-in server's order, opened through the plugin's QuickTradeGUI. */
    public static AbstractTradeTicket open(MibevoMainFrame frame, String custOrderId) throws Exception {
        waitUntil("order " + custOrderId, () -> order(custOrderId) != null);
        QuickTradeGUI gui = (QuickTradeGUI) ((QuickTradePlugin) frame.getPlugin(IdTradingPlugin.QUICK_TRADE)).get("QuickTradeGUI");
        return onEdt(() -> {
            BlotterOrder order = order(custOrderId);
            gui.openTradeTicketWithParentTabNam(new OmsOrderTicketDataHolder("ACME", order), new QuickTradePanel(), new CloseTabAction(), null,
                    null, "Orders");
            return find(SingletonTabbedPane.getInstance(), AbstractTradeTicket.class, "ticket-" + order.getIdKey());
        });
    }

    /** A ticket on the order (its JSON as the server sends it, quotes and all). */
    public static AbstractTradeTicket of(String orderJson) throws Exception {
        BlotterOrder order = OMSRealTimeManager.getInstance().merge(JsonParser.parseString(orderJson).getAsJsonObject());
        return onEdt(() -> new OmsTradeTicket(new OmsOrderTicketDataHolder("ACME", order), new QuickTradePanel(), new CloseTabAction(), null));
    }
}
