package com.mibevo.gui.trading.service.rfq;

import java.util.Date;

/**
 * A standard tenor of a currency pair and its value date.
 */
public class DaysOut {

    private final String tenor;
    private final Date date;

    public DaysOut(String tenor, Date date) {
        this.tenor = tenor;
        this.date = date;
    }

    public String getTenor() {
        return tenor;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return tenor + " " + date;
    }
}
