package com.mibevo.gui.container.eikon.plugin;

import javax.swing.AbstractAction;

/**
 * The action of the button that opens an Eikon page.
 */
public abstract class EikonAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
}
