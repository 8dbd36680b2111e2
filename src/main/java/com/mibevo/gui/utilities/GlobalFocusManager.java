package com.mibevo.gui.utilities;

import com.mibevo.gui.container.MibevoMainFrame;

import javax.swing.FocusManager;

/**
 * The program's focus manager, installed once the main window exists.
 */
public class GlobalFocusManager extends FocusManager {

    private final MibevoMainFrame mainFrame;

    public GlobalFocusManager(MibevoMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }
}
