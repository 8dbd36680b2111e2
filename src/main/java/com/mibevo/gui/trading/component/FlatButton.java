package com.mibevo.gui.trading.component;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button without the raised look: no filled background, a thin border and no focus mark.
 */
public class FlatButton extends JButton {

    private static final long serialVersionUID = 1L;

    public FlatButton() {
        setContentAreaFilled(false);
        setFocusPainted(false);
        setBorder(BorderFactory.createEtchedBorder());
    }
}
