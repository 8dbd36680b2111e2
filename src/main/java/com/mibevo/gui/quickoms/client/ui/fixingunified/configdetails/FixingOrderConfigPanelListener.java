package com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;

/**
 * Hears which button closed the fixing configuration, with the fixing chosen.
 */
public interface FixingOrderConfigPanelListener {

    void onSaveButtonClicked(GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails);

    void onSendButtonClicked(GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails);

    void onCancelButtonClicked();
}
