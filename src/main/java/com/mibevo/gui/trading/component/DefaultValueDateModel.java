package com.mibevo.gui.trading.component;

import com.mibevo.gui.component.FXCalendar;
import com.mibevo.gui.component.ValueDateModel;

import java.util.Date;

/**
 * The value date of a pair's tenor, from an FX calendar.
 */
public class DefaultValueDateModel implements ValueDateModel {

    private final FXCalendar calendar;
    private int ccyPair;
    private int tenor;

    /** @param ccyPair the pair's id (Ccys8bit), -1 for none yet */
    public DefaultValueDateModel(int ccyPair, FXCalendar calendar) {
        this.ccyPair = ccyPair;
        this.calendar = calendar;
    }

    public void setCcyPair(int ccyPair) {
        this.ccyPair = ccyPair;
    }

    public void setTenor(int tenor) {
        this.tenor = tenor;
    }

    @Override
    public int getTenor() {
        return tenor;
    }

    /** @return the tenor's value date, or null */
    @Override
    public Date getDate() {
        return ccyPair < 0 ? null : calendar.getValueDateFor(ccyPair, tenor);
    }
}
