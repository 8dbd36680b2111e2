/*
 * Checks UIUtils' reading of algo parameter strings, and which regulatory venue values it accepts
 * for a deal given its value date. The venue check depends on tenor dates, so it starts the
 * trading fixture first.
 */
package com.mibevo.restingorders.ui.utils;

import static org.junit.Assert.*;

import com.mibevo.gui.container.TradingFixture;
import com.mibevo.restingorders.ui.components.valuedate.TenorValueDate;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The blotter's rules on algo parameters and regulatory venues.
 */
public class UIUtilsTest {

    @Test
    public void algoLimitPriceIsTag44Only() {
        // Only the value of field 44 is taken from the pipe-separated pairs; 144=5 does not match
        // as 44.
        assertEquals("1.2345", UIUtils.getAlgoLimitPrice("35=D|44=1.2345|59=0"));
        assertEquals("1.1", UIUtils.getAlgoLimitPrice("44=1.1"));
        assertNull(UIUtils.getAlgoLimitPrice("6403=30|144=5"));
    }

    @Test
    public void forwardsNeedARegulatoryVenueAndSpotDealsNone() throws Exception {
        // The fixture has to be running before tenor value dates can be computed.
        TradingFixture.start();
        Date spot = TenorValueDate.valueOf("EUR/USD", "SPOT").valueDate();
        Date month = TenorValueDate.valueOf("EUR/USD", "1M").valueDate();
        // On a spot date only an empty venue is accepted; on a one-month date only a non-empty
        // one. The XAU/USD spot case with a venue is accepted.
        assertTrue(UIUtils.isRegVenueValidForUser("EUR/USD", spot, "ACME-LDN", ""));
        assertFalse(UIUtils.isRegVenueValidForUser("EUR/USD", spot, "ACME-LDN", "MTF"));
        assertTrue(UIUtils.isRegVenueValidForUser("EUR/USD", month, "ACME-LDN", "MTF"));
        assertFalse(UIUtils.isRegVenueValidForUser("EUR/USD", month, "ACME-LDN", ""));
        assertTrue(UIUtils.isRegVenueValidForUser("XAU/USD", spot, "ACME-LDN", "XOFF"));
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so it is changed only inside try and
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // the day after spot is a forward west of UTC too
            assertTrue(UIUtils.isRegVenueValidForUser("EUR/USD", new Date(spot.getTime() + 86400000L), "ACME-LDN", "MTF"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
