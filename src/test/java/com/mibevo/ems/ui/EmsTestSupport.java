package com.mibevo.ems.ui;

import com.mibevo.gui.container.SwingTestSupport;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;

import java.util.Map;

import stubs.StandInServer;

/**
 * Logs alice in to the stand-in EMS service, started in-process, for the reference data and
 * roles the order entry rules read.
 */
public final class EmsTestSupport {

    private EmsTestSupport() {
    }

    public static void connect() throws Exception {
        StandInServer server = StandInServer.start(Map.of());
        EmsServerConnector.getInstance().connect("127.0.0.1", server.get("ems").getPort(), "alice", "secret");
        SwingTestSupport.waitUntil("the EMS reference data", EmsServerConnector.getInstance()::isReady);
    }

    /** The grid quote of the instrument, not subscribed: its books are the test's. */
    public static MatchingGridQuote gridQuote(String instrument) throws Exception {
        return SwingTestSupport.onEdt(() -> MatchingGridModel.getInstance().getQuote(
                MatchingGridModel.getGridQuoteId(new IdAlpha(instrument))));
    }
}
