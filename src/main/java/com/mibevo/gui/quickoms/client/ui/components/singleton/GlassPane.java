/*
 * One shared transparent panel with a wait cursor is installed as the main frame's glass pane and
 * shown or hidden to block mouse input to the window.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.container.AltairDesktop;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Blocks the user's input to the main window, with a wait cursor, while a batch is sent.
 */
public final class GlassPane {

    private static final GlassPane INSTANCE = new GlassPane();

    private final JComponent pane = new JPanel();

    private GlassPane() {
        pane.setOpaque(false);
        // An empty mouse listener is enough to make the panel receive, and so swallow, mouse
        // events over the window.
        pane.addMouseListener(new MouseAdapter() { });
        pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static GlassPane getInstance() {
        return INSTANCE;
    }

    public void setGlassPaneVisible(boolean visible) {
        // With no frame yet the call does nothing; the pane is set again only when the frame holds
        // a different glass pane.
        if (AltairDesktop.getFrame() != null) {
            if (AltairDesktop.getFrame().getGlassPane() != pane) {
                AltairDesktop.getFrame().setGlassPane(pane);
            }
            pane.setVisible(visible);
        }
    }
}
