package com.mibevo.gui.quickoms.client.ui.components.basic;

import javax.swing.DefaultButtonModel;

/**
 * The model of a row's Start/Accept button: one press, one action, even if the press repeats
 * while the row's state is being refreshed.
 */
public class StartAcceptButtonModel extends DefaultButtonModel {

    private long lastPress;

    @Override
    protected void fireActionPerformed(java.awt.event.ActionEvent e) {
        if (e.getWhen() - lastPress > 300) {
            lastPress = e.getWhen();
            super.fireActionPerformed(e);
        }
    }
}
