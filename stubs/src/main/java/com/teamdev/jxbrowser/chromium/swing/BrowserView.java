// Stand-in for the embedded Chromium browser: the Swing view of a browser.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Shows a browser's page: its title and address above, its HTML as far as Swing renders it, and
 * the last script the page was given below.
 */
public class BrowserView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Browser browser;
    private final JLabel title = new JLabel();
    private final JTextField address = new JTextField();
    private final JEditorPane page = new JEditorPane("text/html", "");
    private final JLabel script = new JLabel(" ");
    private String shownHtml = "";

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        address.setEditable(false);
        page.setEditable(false);
        JPanel top = new JPanel(new BorderLayout());
        top.add(title, BorderLayout.NORTH);
        top.add(address, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(page), BorderLayout.CENTER);
        add(script, BorderLayout.SOUTH);
        browser.addChangeListener(e -> SwingUtilities.invokeLater(this::showBrowser));
        showBrowser();
    }

    private void showBrowser() {
        title.setText(browser.getTitle());
        address.setText(browser.getURL());
        script.setText("Script: " + browser.getLastScript());
        if (!shownHtml.equals(browser.getHTML())) {
            shownHtml = browser.getHTML();
            page.setText(shownHtml);
            page.setCaretPosition(0);
        }
    }
}
