/*
 * Checks the state left by TradingFixture.start: the refusal message from the first try, made with
 * the wrong password. After the retry it checks the logged-in connection, the user name, the
 * dealing desk id, the window title and the resting-orders plugin.
 */
package com.mibevo.gui.container;

import static org.junit.Assert.*;

import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.port.CoreServerConnectionAdapter;

import org.junit.Test;

/**
 * The main window's login through the trading connection, against the in-process stand-in server.
 */
public class MibevoMainFrameTest {

    @Test
    public void refusedLoginIsShownAndTheRetryLogsInToTheUsersDealingDesk() throws Exception {
        // start returns the window it already built if another trading test ran first, so the
        // refusal text is the one recorded on that first call.
        MibevoMainFrame frame = TradingFixture.start();
        assertEquals("The trading server refused the login: Wrong password for alice", TradingFixture.getRefusal());
        assertTrue(CoreServerConnectionAdapter.getInstance().isLoggedIn());
        assertEquals("alice", CoreServerConnectionAdapter.getInstance().getUserName());
        assertEquals("LDN-FX-1", Mibevo.getFXTDealingDeskId());
        assertEquals("MibeVo test - alice", frame.getTitle());
        assertNotNull(frame.getPlugin(IdTradingPlugin.RESTING_ORDERS_PLUGIN));
    }
}
