/*
 * Adapts DaysOutCalculator to FXCalendar: integer pair ids and tenor indexes become currency codes
 * and tenor names, and value dates count from now.
 */
package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.component.FXCalendar;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.trading.Ccys8bit;

import java.util.Date;

/**
 * The FX calendar of the quick-trade screens, on the DaysOutCalculator.
 */
public class DaysOutCalculatorFXCal implements FXCalendar {

    public Date getValueDateFor(String base, String terms, String tenor) {
        return DaysOutCalculator.getInstance().getValueDate(new Date(), base, terms, tenor);
    }

    @Override
    public Date getMifidSpotDate(int ccyPair, String tenor) {
        // The base currency code sits in the high byte of the pair id, the terms code in the low
        // byte.
        return getValueDateFor(Ccys8bit.ccyToString(ccyPair >> 8), Ccys8bit.ccyToString(ccyPair & 0xff), tenor);
    }

    @Override
    public Date getValueDateFor(int ccyPair, int tenor) {
        // A tenor index outside valueOf gives null instead of an exception.
        return tenor < 0 || tenor >= ValueDateModel.Tenor.valueOf.length ? null
                : getMifidSpotDate(ccyPair, ValueDateModel.Tenor.valueOf[tenor]);
    }
}
