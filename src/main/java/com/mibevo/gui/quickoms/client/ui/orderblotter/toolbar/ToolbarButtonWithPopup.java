package com.mibevo.gui.quickoms.client.ui.orderblotter.toolbar;

import com.mibevo.gui.component.ProviderSelectModel;
import com.mibevo.gui.component.ProviderSelector;

import javax.swing.AbstractAction;

/**
 * A toolbar button that offers a list of choices under it before its action runs.
 */
public class ToolbarButtonWithPopup extends ProviderSelector {

    public ToolbarButtonWithPopup(AbstractAction action, ProviderSelectModel model) {
        super(model, "");
        setAction(action);
    }
}
