package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

/**
 * Frame of the MTA windows, with a bar that can hold a pin button (keeps the window on top and,
 * unless movable while pinned, in place), a dock button and a close button. Dock and close both
 * ask the window to close; its window listeners decide what closing does.
 */
@SuppressWarnings("serial")
public class JMTAFrame extends JFrame {
	private final JToggleButton pinButton = new JToggleButton(MTAResources.getInstance().getMessage("frame.pin"));
	private final JButton dockButton = new JButton(MTAResources.getInstance().getMessage("frame.dock"));
	private final JButton closeButton = new JButton(MTAResources.getInstance().getMessage("frame.close"));
	private boolean pinned;
	private boolean movableWhilePinned;
	private Point pinnedLocation;

	public JMTAFrame() {
		final JMenuBar bar = new JMenuBar();
		bar.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		bar.add(pinButton);
		bar.add(dockButton);
		bar.add(closeButton);
		setJMenuBar(bar);
		pinButton.setVisible(false);
		dockButton.setVisible(false);
		pinButton.addActionListener(e -> setPinned(pinButton.isSelected()));
		dockButton.addActionListener(e -> requestClose());
		closeButton.addActionListener(e -> requestClose());
		super.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				if (pinned && !movableWhilePinned && !getLocation().equals(pinnedLocation)) {
					setLocation(pinnedLocation);
				}
			}
		});
	}

	private void requestClose() {
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	public void setPinningEnabled(boolean enabled) {
		pinButton.setVisible(enabled);
	}

	public boolean isPinningEnabled() {
		return pinButton.isVisible();
	}

	public void setMovableWhilePinned(boolean movable) {
		movableWhilePinned = movable;
	}

	public void setDockButtonVisible(boolean visible) {
		dockButton.setVisible(visible);
	}

	public void setCloseButtonVisible(boolean visible) {
		closeButton.setVisible(visible);
	}

	public void setPinned(boolean isPinned) {
		pinned = isPinned;
		pinnedLocation = getLocation();
		pinButton.setSelected(isPinned);
		setAlwaysOnTop(isPinned);
	}
}
