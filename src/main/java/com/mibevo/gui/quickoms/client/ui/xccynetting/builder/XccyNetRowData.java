package com.mibevo.gui.quickoms.client.ui.xccynetting.builder;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;

/**
 * A row of the Currency, Account and Dealt Summary views of a CT RFQ or CT FIX tab: a net amount
 * of a currency (against a contra currency), or an account's total.
 */
public class XccyNetRowData extends RowData {

    private final boolean summary;
    private String contraCcy = "";

    public XccyNetRowData(boolean summary) {
        this.summary = summary;
    }

    @Override
    public boolean isSummaryData() {
        return summary;
    }

    public String getContraCcyAsString() {
        return contraCcy;
    }

    public void setContraCcy(String contraCcy) {
        this.contraCcy = contraCcy;
    }
}
