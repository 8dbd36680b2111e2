package com.dortevan.fxt.ui.panels;

import javax.swing.JPanel;

/**
 * The config manager's proxy settings page, its default page.
 */
public class ProxyPanel extends JPanel {

    private static final long serialVersionUID = 1L;
}
