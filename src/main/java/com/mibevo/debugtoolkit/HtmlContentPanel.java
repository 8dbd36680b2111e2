package com.mibevo.debugtoolkit;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Collects an HTML explanation (headers and lines) while a calculation runs, to show it in a
 * pop-up. Only the lines added between startHtmlContentCreation and finishContentCreation are
 * kept; the others are dropped.
 */
public final class HtmlContentPanel extends JScrollPane {

    private static StringBuilder content;
    private static String lastContent = "";

    private HtmlContentPanel(String html) {
        super(new JEditorPane("text/html", html));
    }

    /** Starts collecting, with the font size of the HTML (1 to 7). */
    public static synchronized void startHtmlContentCreation(int fontSize) {
        content = new StringBuilder("<html><body><font size=\"" + fontSize + "\">");
    }

    public static synchronized void addHeader(String header) {
        if (content != null) {
            content.append("<h3>").append(escape(header)).append("</h3>");
        }
    }

    public static synchronized void addTextLine(String line) {
        if (content != null) {
            content.append(escape(line)).append("<br>");
        }
    }

    public static synchronized void finishContentCreation() {
        if (content != null) {
            lastContent = content.append("</font></body></html>").toString();
            content = null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A panel of the explanation last collected. */
    public static synchronized HtmlContentPanel createHtmlContentPanel() {
        finishContentCreation();
        return new HtmlContentPanel(lastContent);
    }
}
