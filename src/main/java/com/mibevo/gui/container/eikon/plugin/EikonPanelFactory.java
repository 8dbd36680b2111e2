package com.mibevo.gui.container.eikon.plugin;

import com.mibevo.eikon.EikonException;
import com.mibevo.gui.container.eikon.EikonPanel;

/**
 * Creates the Eikon pages that the managed-component framework restores by their factory id
 * (EikonPanel.getFactoryId()).
 */
public class EikonPanelFactory {

    /**
     * @return a panel on the page, loaded when it is ready
     */
    public EikonPanel createComponent(String url, String title) throws EikonException {
        return new EikonPanel(url, null, title, null, false);
    }
}
