package com.mibevo.gui.trading;

/**
 * The state of the trading screens the quick-trade front end holds.
 */
public class GuiModel {

    private volatile boolean confirmExecutionLocked;

    public boolean isConfirmExecutionLocked() {
        return confirmExecutionLocked;
    }

    public void setConfirmExecutionLocked(boolean locked) {
        confirmExecutionLocked = locked;
    }
}
