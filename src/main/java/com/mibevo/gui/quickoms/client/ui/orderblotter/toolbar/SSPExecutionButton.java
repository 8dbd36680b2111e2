package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.component.ProviderSelector;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;

/**
 * The toolbar button that executes the selected swap orders as SSPs with one provider, chosen
 * from its list.
 */
public class SSPExecutionButton extends ProviderSelector {

    public SSPExecutionButton(AbstractOmsTable table, String text, ProviderSelectModel model, String title) {
        super(model, title);
        setText(text);
    }
}
