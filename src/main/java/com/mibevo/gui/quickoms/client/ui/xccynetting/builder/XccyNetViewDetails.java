package com.mibevo.gui.quickoms.client.ui.xccynetting.builder;

import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.trading.Ccys8bit;

/**
 * The view a CT RFQ or CT FIX tab shows: 10 Actual Order Detail, 11 Currency Pair Summary (in
 * the base, 5, or the terms currency, 6), 12 Currency Summary and 13 Account Summary (in a local
 * currency), 14 Dealt Summary.
 */
public class XccyNetViewDetails {

    public static final int BASE = 5;
    public static final int TERM = 6;

    private final int view;
    private final int viewExt;
    private final int localCcy;

    public XccyNetViewDetails(int view, int viewExt, int localCcy) {
        this.view = view;
        this.viewExt = viewExt;
        this.localCcy = localCcy;
    }

    /**
     * The view of a preference setup.defaults.xccyNetView: "Actual Order Detail",
     * "Currency Pair Summary/Base", "Currency Summary/USD", ...; the local currency is USD unless
     * named.
     */
    public static XccyNetViewDetails valueOf(String preference) {
        String[] parts = preference == null ? new String[] {""} : preference.split("/");
        int view = 10 + Math.max(0, XccyNetUtils.getDefaultXccyNetViews().indexOf(parts[0]));
        String ext = parts.length > 1 ? parts[1] : "";
        return new XccyNetViewDetails(view, "Term".equals(ext) ? TERM : BASE, Ccys8bit.stringToCcy(ext.length() == 3 ? ext : "USD"));
    }

    public int getView() {
        return view;
    }

    public int getViewExt() {
        return viewExt;
    }

    /** The local currency, or -1 for none. */
    public int getLocalCcy() {
        return localCcy;
    }
}
