/*
 * Shows a small looping animation cut from one horizontal strip of six frames, drawn translucently
 * and faded in and out. start launches a frame timer that repaints every 100 ms, and a fade timer
 * that raises the alpha in 0.05 steps up to 0.75. stop reuses the same fade timer to lower the
 * alpha to zero, and only then halts the frame timer. The timers and paint share the frame index
 * and the current composite. If the strip fails to load, start, stop and paint do nothing and the
 * preferred size is zero.
 */
package com.mibevo.liquidity.client.ui.setup;

import com.mibevo.gui.trading.laf.GuiFactory;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class WaitingBar extends JComponent{

	
	private static final Logger logger = Logger.getLogger(WaitingBar.class .getName());
	
	private static final ImageIcon icon = GuiFactory.loadImageIcon("/images/gif/waiting_film.gif");
	private static final Image image = icon == null ? null : icon.getImage();

	private static final int nFrames = 6;
	/**
	 * Width of one frame is the strip's full width divided by six; for example, a 120-pixel strip
	 * gives 20-pixel frames.
	 */
	private static final int imageW = image == null ? 0 : image.getWidth(null) / nFrames;
	private static final int imageH = image == null ? 0 : image.getHeight(null);

	private static final int delay = 100;
	private int frame = 0;

	private static final float maxFade = 0.75f;
	private static final float minFade = 0.0f;
	private static final float fadeInc = 0.05f;
	private static final int fadeDelay = 100;

	private static final int FADE_IN = 1;
	private static final int NO_FADE = 0;
	private static final int FADE_OUT = -1;

	private int fade_status = NO_FADE;
	private float fade;

	// Alpha compositor (source over)
	AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			0.f);

	private ActionListener animationListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Wraps after the last frame, so 5 goes back to 0.
			frame = (frame + 1) % nFrames;
			// Repaints the frame-sized area at once instead of queuing a repaint.
			paintImmediately(0, 0, imageW, imageH);
		}
	};

	private Timer animationTimer = new Timer(delay, animationListener);

	private ActionListener fadeListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			switch (fade_status) {
			case FADE_IN:
				// The clamp makes the value land exactly on maxFade, so the equality test below
				// can end the fade; from zero this takes roughly 15 ticks, about 1.5 seconds.
				fade = Math.min(fade + fadeInc, maxFade);
				alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						fade);
				if (fade == maxFade) {
					nofade();
				}
				break;
			case FADE_OUT:
				fade = Math.max(fade - fadeInc, minFade);
				alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						fade);
				if (fade == minFade) {
					nofade();
					// The frames keep cycling while the bar fades out and stop only once it is
					// invisible.
					animationTimer.stop();
				}
				break;
			case NO_FADE:
				nofade();
				break;
			default:
				logger.warn("WaitingBar.fadeListener using default" );
				break;
			}

		}

	};

	private final Timer fadeTimer = new Timer(fadeDelay, fadeListener);

	public WaitingBar() {
		setMaximumSize(new Dimension(imageW, imageH));
		setPreferredSize(new Dimension(imageW, imageH));
		setOpaque(false);
	}

	@Override
	public void paint(Graphics g) {
		if (image != null) {
			Graphics2D g2d = (Graphics2D) g;
			Rectangle r = getBounds();
			// Source x of the current frame inside the strip; for example, frame 3 with 20-pixel
			// frames starts at 60.
			int xoffset = frame * imageW;

			Composite composite = g2d.getComposite(); // store the current
														// composite
			g2d.setComposite(alpha); // change the composite to our alpha
										// value.
			g2d.drawImage(image, 0, 0, r.width, r.height, xoffset, 0, xoffset
					+ imageW, imageH, null);
			g2d.setComposite(composite); // return to the previous composite
		}
	}

	protected static Image getImage(URL imageURL) {
		Image image = null;
		try {
			// Returns null if reading fails, after printing the stack trace.
			image = ImageIO.read(imageURL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public void start() {
		if (image != null) {
			animationTimer.start();
			fadein();
		}
	}

	/**
	 * Only begins the fade-out; the frame timer keeps running until the alpha reaches zero.
	 */
	public void stop() {
		if (image != null) {
			fadeout();
		}
	}

	private void fadein() {
		fade_status = FADE_IN;
		// Calling start during a fade-out just reverses direction, since both directions share
		// this one timer and status flag.
		fadeTimer.start();
	}

	private void fadeout() {
		fade_status = FADE_OUT;
		fadeTimer.start();
	}

	private void nofade() {
		fade_status = NO_FADE;
		fadeTimer.stop();
	}
}
