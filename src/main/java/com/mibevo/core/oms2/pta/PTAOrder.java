package com.mibevo.core.oms2.pta;

/**
 * A deal after the trade, as post-trade (PTA) operations see it: a cash or an option deal, in PTA
 * mode while its allocations are assembled, and whether application support sent it.
 */
public abstract class PTAOrder {

    /** The kind of deal a PTA order holds. */
    public enum PTADealType {
        CASH,
        OPTION;

        public boolean isCash() {
            return this == CASH;
        }

        public boolean isOption() {
            return this == OPTION;
        }
    }

    private final boolean ptaMode;
    private final boolean appSupport;

    protected PTAOrder(boolean ptaMode, boolean appSupport) {
        this.ptaMode = ptaMode;
        this.appSupport = appSupport;
    }

    /** True while the deal's allocations are being assembled after the trade. */
    public boolean isPTAMode() {
        return ptaMode;
    }

    /** True when application support sent the deal on the customer's behalf. */
    public boolean isAppSupport() {
        return appSupport;
    }

    public abstract PTADealType getDealType();
}
