package com.mibevo.gui.component;

import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.shared.IProgressLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class MibeVoSplashFrame extends JFrame implements IProgressLogger {
	
	private JProgressBar progressBar;

	private JLabel statusLabel; 

	private JLabel logoLabel;

	private JLabel productLabel;


    private JLabel copyrightLabel;
	private Color txtColor = Color.white;
	/**
	 * The window is fixed at 397 by 201 pixels, and the helpers size their panels from these
	 * values.
	 */
	private static final int WIDTH  = 397;
	private static final int HEIGHT = 201;
	private static final int GAP    = 10;

	
	private ImageIcon customerIcon;

	private String productText;

	private String versionText;
	private Color bgColor = Color.black;
	private Color productColor = Color.white;
	private Color statusColor = Color.white;
	private Color progressBarColor = Color.LIGHT_GRAY.darker();

	private String copyrightText;
	
	public MibeVoSplashFrame(String productText, String copyrightText, String version) {
		this.productText = productText;
		this.copyrightText = copyrightText;
		this.versionText = version;
		buildUI();
	}
	
	private void buildUI() {
		setSize(WIDTH, HEIGHT);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window, e.g. on a 1920x1080 screen x = (1920-397)/2 = 761 and y =
		// (1080-201)/2 = 439.
		int x = (dim.width - WIDTH)/2;
		int y = (dim.height - HEIGHT)/2;
		setLocation(x, y);
		setResizable(false);
		setUndecorated(true);
		
		
		JPanel childPanel = new ImagePanel();
		childPanel.setBackground(bgColor);
		// The size must be set before createProgressBarPanel reads it: 397-10 = 387 wide, giving a
		// bar of (int)(387*0.5) = 193 pixels.
		childPanel.setSize(this.getWidth()-GAP, this.getHeight()-GAP);
		childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.Y_AXIS));
		
		JPanel productLabelPanel = createProductLabelPanel();
		productLabelPanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		// A fixed 68-pixel gap above the product text places it below the top of the background
		// image.
		childPanel.add(Box.createVerticalStrut(68));
		childPanel.add(productLabelPanel);
		
		JPanel progressBarPanel = createProgressBarPanel(childPanel);
		progressBarPanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		childPanel.add(Box.createVerticalStrut(15));
		childPanel.add(progressBarPanel);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(childPanel);
	}
	
	private JPanel createProgressBarPanel(Container c) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setOpaque(false);
		// Range 1 to 10; values passed to log outside it are clamped by the bar's model, so 0
		// shows as 1 and 11 shows as 10.
		progressBar = new JProgressBar(1, 10);
		progressBar.setBorderPainted(false);
		Dimension d = new Dimension((int)(c.getWidth()*0.5), 6);
		progressBar.setPreferredSize(d);
		progressBar.setMinimumSize(d);
		progressBar.setMaximumSize(d);
		progressBar.setOpaque(false);
		progressBar.setForeground(progressBarColor);
		// The status panel takes its width from the frame, which buildUI has already sized: 387 by
		// 20.
		p.add(createStatusPanel(progressBar));
		p.add(Box.createVerticalStrut(3));
		p.add(progressBar);
		p.add(Box.createVerticalStrut(2));

		p.add(createCopyrightPanel(progressBar));
		p.add(Box.createVerticalStrut(1));
		return p;
	}
	
	private JPanel createCopyrightPanel(JProgressBar progressBar) {
		JPanel p = new JPanel();
		p.setOpaque(false);
		if (copyrightText != null) {
			copyrightLabel = new JLabel(copyrightText);
		}
		else {
			copyrightLabel = new JLabel("");
		}
		copyrightLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
		copyrightLabel.setForeground(progressBar.getForeground());
		p.add(copyrightLabel);
		return p;
	}

	/**
	 * The border colour is read from progressBar, so this needs createProgressBarPanel to have run
	 * first.
	 */
	private JPanel createLogoPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		logoLabel = new JLabel(customerIcon);
		logoLabel.setBorder(BorderFactory.createLineBorder(progressBar.getForeground()));		
		p.add(logoLabel);
		return p;
	}
	
	private JPanel createStatusPanel(JProgressBar progressBar) {
		JPanel p = new JPanel();
		Dimension d = new Dimension(this.getWidth()-GAP, 20);
		p.setPreferredSize(d);
		p.setMinimumSize(d);
		p.setMaximumSize(d);
		p.setOpaque(false);
		
		statusLabel = new SmoothLabel();
		statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		statusLabel.setForeground(statusColor);
		
		p.add(Box.createHorizontalStrut(5));
		p.add(statusLabel);
		return p;
	}

	
	private JPanel createProductLabelPanel() {
		JPanel y = new JPanel();
		y.setOpaque(false);
		y.setLayout(new BoxLayout(y, BoxLayout.Y_AXIS));
		productLabel = new SmoothLabel(productText);
		productLabel.setForeground(productColor);
		productLabel.setFont(new Font("Dialog", Font.PLAIN, 40));
		productLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		y.add(productLabel);
		JLabel versionLabel = new SmoothLabel(versionText);
		versionLabel.setForeground(txtColor);
		versionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		y.add(versionLabel);
		versionLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		return y;
	}
	
	class ImagePanel extends JPanel {
		ImageIcon img = AbstractGuiFactory.getImageIcon("/images/jpg/splashscreen/splash_bg.jpg");

		/**
		 * Draws the image unscaled at the origin without calling super.paintComponent, so only the
		 * image is painted as the background.
		 */
		protected void paintComponent(Graphics g) { 
			Graphics2D g2d = (Graphics2D) g;

			g2d.drawImage(img.getImage(), 0, 0, null);
		}
	}
	
	/**
	 * Swing components are touched only on the event thread; calls from other threads are queued
	 * with invokeLater, so they apply later but in call order.
	 */
	public void log(final int level, final String status) {
		if (!SwingUtilities.isEventDispatchThread()) {
		    SwingUtilities.invokeLater(new Runnable() {
		        public void run() { 
					progressBar.setValue(level);
					statusLabel.setText(status);		   
		        }
		    }); 
		} else {
			progressBar.setValue(level);
			statusLabel.setText(status);
		}
	}
	
	/**
	 * Hides the window and releases its native resources.
	 */
	public void stop() {
		setVisible(false);
		dispose();
	}
	class SmoothLabel extends JLabel {
		
		public SmoothLabel() {
			super();
		}
		
		public SmoothLabel(String s) {
			super(s);
		}
		
		protected void paintComponent(Graphics g) { 
            Graphics2D g2d = (Graphics2D) g;

            // The antialiasing hint must be set before super paints the text so that the text is
            // smoothed.
            g2d.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            super.paintComponent(g);            
		}
	}
	
	
	/**
	 * Demo that steps through levels 1 to 10 one second apart, then disposes the window and exits.
	 */
	public static void main(String[] args) throws InterruptedException {
		MibeVoSplashFrame test = new MibeVoSplashFrame("Sample Markets", "Sample Markets, Inc. All rights reserved.", "Version 2.4.0.18");
		test.setLocationRelativeTo(null);
		test.setVisible(true);
		test.log(1, "Loading Trading Services");
		Thread.sleep(1000);
		test.log(2, "Initializing QuickTrade");
		Thread.sleep(1000);
		test.log(3, "Loading QuickTrade");
		Thread.sleep(1000);
		test.log(4, "Connecting to Feed Blender");
		Thread.sleep(1000);
		test.log(5, "Initializing QuickOMS");
		Thread.sleep(1000);
		test.log(6, "Loading QuickOMS");
		Thread.sleep(1000);
		test.log(7, "Receiving Quotes");
		Thread.sleep(1000);
		test.log(8, "Loading plugins"); 
		Thread.sleep(1000);
		test.log(9, "Ready to start");
		Thread.sleep(1000);
		test.log(10, "Launching Altair");
		Thread.sleep(1000);
		test.dispose();
		System.exit(0);
	}
}
