package com.mibevo.eikon;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The window of a pop-up that an Eikon page opens. Its title follows the pop-up's page.
 */
public class EikonPopupFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    public EikonPopupFrame() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Shows the pop-up's browser at the bounds its page asked for, and disposes of the browser when
     * the window closes.
     */
    public void popup(final Browser browser, Rectangle bounds) {
        getContentPane().add(new BrowserView(browser), BorderLayout.CENTER);
        browser.addTitleListener(titleEvent -> setTitle(titleEvent.getTitle()));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                browser.dispose();
            }
        });
        if (bounds == null || bounds.isEmpty()) {
            setSize(800, 600);
            setLocationRelativeTo(null);
        } else {
            setBounds(bounds);
        }
        setVisible(true);
    }
}
