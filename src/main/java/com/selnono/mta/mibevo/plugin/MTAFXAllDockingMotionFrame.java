/*
 * Moves a component into its own frame and animates that frame between a small rectangle and full
 * size. Construction takes a snapshot of the component and places the component in panel c. With
 * animation enabled, a curtain panel painting the snapshot becomes the content pane while a 15 ms
 * Swing timer grows the frame over 230 ms; then c is swapped in and UNDOCKED is fired. Closing the
 * window, or calling startDocking, takes a new snapshot, detaches the tracked listeners and runs a
 * shrink timer toward the main frame's bottom, then fires DOCKED. Both tick handlers read
 * growStart, fromWidth, fromHeight and targetSize, which the starting method sets just before its
 * timer starts.
 */
package com.selnono.mta.mibevo.plugin;

import com.mibevo.gui.container.DockEvent;
import com.mibevo.gui.container.DockingListener;
import com.mibevo.gui.container.GraphicsUtils;
import com.mibevo.gui.container.IStationaryComponentFrame;
import com.mibevo.gui.skins.SkinManager;
import com.selnono.adt.mta.ui.component.JMTAFrame;
import com.selnono.adt.mta.ui.component.OrionStyle;
import com.selnono.adt.mta.ui.component.SimpleLayoutManager;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Docks a window to the main window of the application with a small sliding
 * animation, resetting the size and dimensions of the inner component as
 * required.
 * <p>
 * Requires {@link JMTAFrame} and sub-paints a screen capture of the supplied
 * component to provide a seamless experience when positioning and re-sizing.
 *
 */
@SuppressWarnings("serial")
public class MTAFXAllDockingMotionFrame extends JMTAFrame implements IStationaryComponentFrame {

    /**
     * Basic layout moves the inner component to occupy the entire client area
     * of the containing panel.
     */
    private static class ComponentLayout extends SimpleLayoutManager.FillPreferred {
        /**
         * Gives every child the parent's full width and height but places it at (-3, -3), so its
         * top and left 3 pixels fall outside the panel and a 3 pixel strip at the right and bottom
         * is left uncovered.
         */
        @Override
        public void layoutContainer(final Container parent) {
            final int x = -3;
            final int y = -3;
            int w;
            int h;

            w = parent.getWidth();
            h = parent.getHeight();

            for (final Component c : parent.getComponents()) {
                c.setBounds(x, y, w, h);
            }
        }
    }

    private static final ADTLogger LOGGER = ADTLogger.getLogger(MTAFXAllDockingMotionFrame.class);

    /**
     * Created only by addAnimation; startUndocking needs it to exist.
     */
    private Timer growTimer;
    private final Timer shrinkTimer;

    /**
     * Both animations divide elapsed time by this, so completed reaches 1 after 230 ms.
     */
    private final long growDuration = 230; // Allow 230ms for animation.
    private long growStart = 0;

    /**
     * Starting size of whichever animation is running; the grow and shrink ticks interpolate from
     * here to targetSize.
     */
    private int fromWidth;
    private int fromHeight;
    /**
     * End size of the current animation: component size plus title inset when growing, then
     * overwritten with one fifth of the original size when shrinking.
     */
    private final Dimension targetSize;
    private final JComponent component;
    /**
     * Holds the caller's Point object itself, so the inset subtraction and the reassignment in
     * startDocking change the caller's point too.
     */
    private final Point upperLeft;
    private Point startLocation;
    private final Dimension originalComponentSize;
    private final JFrame mainFrame;
    private final Point originalPoint = new Point(0, 0);

    private final ArrayList<com.mibevo.gui.container.DockingListener> listeners = new ArrayList<com.mibevo.gui.container.DockingListener>();

    /**
     * Snapshot painted by paintCurtain during animations; null when the snapshot failed, in which
     * case a plain panel is shown instead.
     */
    private BufferedImage curtainImage;
    private JPanel curtainPanel;
    /**
     * Holds the real component under ComponentLayout and is the content pane whenever no animation
     * is showing the curtain.
     */
    private final JPanel c;

    /**
     * Mirrors listeners added through this class, so setPinned can replay a move event and
     * startDocking can detach them.
     */
    private final List<ComponentListener> componentListeners = new ArrayList<ComponentListener>();
    private final List<WindowStateListener> windowStateListeners = new ArrayList<WindowStateListener>();
    /**
     * -1 means "not set", making getOriginalComponentSize fall back to the original component
     * height.
     */
    private int dockedHeight;

    /**
     * Shared set-up for the public constructors; it shows nothing and leaves the choice of content
     * pane to the caller.
     */
    private MTAFXAllDockingMotionFrame(final JFrame mainFrame, final JComponent component, final Point upperLeft) {
        this.mainFrame = mainFrame;
        c = new JPanel(new ComponentLayout());

        setPinningEnabled(true);
        setMovableWhilePinned(true);
        setDefaultCloseOperation(JMTAFrame.DO_NOTHING_ON_CLOSE);
        setDockButtonVisible(true);
        setCloseButtonVisible(false);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                handleWindowClosing(e);
            }
        });

        final ImageIcon logoIcon = SkinManager.getInstance().getImageIcon("title.bar.image");
        if (logoIcon != null) {
            setIconImage(logoIcon.getImage());
        }

        SwingUtilities.convertPoint(component, originalPoint, mainFrame.getContentPane());
        this.upperLeft = upperLeft;
        // pack makes the frame displayable, so getInsets below reports the real decoration sizes
        // rather than zeros.
        pack();

        Insets insets = getInsets();
        // add height of the title of the frame
        upperLeft.y -= insets.top;

        dockedHeight = -1;

        // Copied now so that the per-tick resizing of component cannot change the size the shrink
        // animation and docked size are based on.
        originalComponentSize = new Dimension(component.getSize());
        targetSize = new Dimension(component.getSize());
        // For example, a 400x300 component with a 30 pixel top inset gives a grow target of
        // 400x330.
        targetSize.height += insets.top;

        shrinkTimer = new Timer(15, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                handleShrinkTick(e);
            }
        });
        // Coalescing merges queued ticks, so a busy event thread does not replay a backlog of
        // animation steps.
        shrinkTimer.setCoalesce(true);

        this.component = component;

        getRootPane().setBackground(OrionStyle.PANEL_BACKGROUND_DARKER);
        // Taken before the component is moved into c, while it is still laid out in its original
        // parent.
        curtainImage = doSnapshot(component);

        c.add(component);

        if (curtainImage == null) {
            curtainPanel = new JPanel();
        } else {
            curtainPanel = new JPanel() {
                @Override
                protected void paintComponent(final Graphics g) {
                    super.paintComponent(g);
                    paintCurtain(g);
                }
            };
        }
    }

    public MTAFXAllDockingMotionFrame(final JFrame mainFrame, final JComponent component, final Point point, final boolean animationEnabled) {
        this(mainFrame, component, point);
        if (animationEnabled) {
            addAnimation();
        }
    }

    public MTAFXAllDockingMotionFrame(final JFrame mainFrame, final JComponent component) {
        // Uses the component's current screen position as the animation's upper left;
        // getLocationOnScreen throws if the component is not showing.
        this(mainFrame, component, component.getLocationOnScreen(), true);
    }

    /**
     * Skips animation: the real panel is shown at once at the given bounds.
     */
    public MTAFXAllDockingMotionFrame(final JFrame mainFrame, final JComponent component, final Rectangle initialBounds) {
        this(mainFrame, component, new Point());
        setContentPane(c);
        setBounds(initialBounds);
        validate();
        repaint();
    }

    /**
     * Sets up to animate in the new window
     */
    private void addAnimation() {

        growTimer = new Timer(15, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                handleGrowTick(e);
            }
        });
        growTimer.setCoalesce(true);

        setContentPane(curtainPanel);
        // Starts at one fifth of the target, centred in the target rectangle; a 400x330 target
        // gives an 80x66 frame offset by (160, 132) from upperLeft.
        fromWidth = targetSize.width / 5;
        fromHeight = targetSize.height / 5;

        setSize(fromWidth, fromHeight);
        setBounds((int) (upperLeft.getX() + (targetSize.width - fromWidth) / 2), (int) (upperLeft.getY() + (targetSize.height - fromHeight) / 2), fromWidth, fromHeight);

    }

    @Override
    public void setPinned(final boolean isPinned) {
        // After the pin state changes, a synthetic COMPONENT_MOVED event goes to the listeners
        // tracked by this class so they can record the position.
        super.setPinned(isPinned);
        // update a listener so that the position is correctly restored
        final ComponentEvent ev = new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED);
        for (final ComponentListener l : componentListeners) {
            l.componentMoved(ev);
        }
    }

    /**
     * Starts undocking animation.
     */
    public void startUndocking() {
        // Requires the animating constructor, since only addAnimation creates growTimer.
        growStart = System.currentTimeMillis();
        growTimer.start();
    }

    /**
     * paints the real frame during the animation stages.
     * 
     * @param g
     */
    protected void paintCurtain(Graphics g) {
        // Centres the image horizontally at full height from the top; a frame 80 wide with a 400
        // wide image gives cx = -160, cropping both sides.
        final int cx = (getWidth() - curtainImage.getWidth()) / 2;

        // Centre horizontally and go at full height to control the effect
        // better
        g.drawImage(curtainImage, cx, 0, null);
    }

    protected void handleWindowClosing(final WindowEvent e) {
        // Once docking finishes the close operation becomes DISPOSE_ON_CLOSE, so later close
        // requests no longer restart the animation.
        if (!shrinkTimer.isRunning() && getDefaultCloseOperation() == JMTAFrame.DO_NOTHING_ON_CLOSE) {
            startDocking();
        }
    }

    private void fireEvent(final DockEvent.EventType eventType) {
        final DockEvent event = new DockEvent(eventType);
        // Dispatching over an array copy lets a listener add or remove listeners during the event
        // without disturbing the loop.
        final DockingListener[] listenerArray = listeners.toArray(new DockingListener[0]);
        for (int i = 0; i < listenerArray.length; i++) {
            listenerArray[i].actionPerformed(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mibevo.gui.container.IStationaryComponent#addComponentListener(java.
     * awt.event.ComponentListener)
     */
    public synchronized void addComponentListener(final ComponentListener componentListener) {
        super.addComponentListener(componentListener);
        // Also tracked so startDocking can detach it and setPinned can notify it.
        componentListeners.add(componentListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mibevo.gui.container.IStationaryComponent#removeComponentListener(java
     * .awt.event.ComponentListener)
     */
    public synchronized void removeComponentListener(final ComponentListener componentListener) {
        // Leaves componentListeners unchanged, which lets startDocking call this while iterating
        // that list; the list is cleared afterwards.
        super.removeComponentListener(componentListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mibevo.gui.container.IStationaryComponent#addDockingListener(com.mibevo
     * .gui.container.DockingListener)
     */
    public void addDockingListener(final DockingListener listener) {
        listeners.add(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mibevo.gui.container.IStationaryComponent#removeDockingListener(com.mibevo.gui.container.DockingListener)
     */
    public void removeDockingListener(final DockingListener listener) {
        listeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mibevo.gui.container.IStationaryComponent#addWindowStateListener(java
     * .awt.event.WindowStateListener)
     */
    public synchronized void addWindowStateListener(final WindowStateListener windowStateListener) {
        super.addWindowStateListener(windowStateListener);
        windowStateListeners.add(windowStateListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mibevo.gui.container.IStationaryComponent#removeWindowStateListener(java.awt.event.WindowStateListener)
     */
    public synchronized void removeWindowStateListener(final WindowStateListener windowStateListener) {
        // Like removeComponentListener, this leaves the tracking list alone so startDocking can
        // iterate it safely.
        super.removeWindowStateListener(windowStateListener);
    }

    /**
     * Starts docking animation.
     *
     */
    public void startDocking() {
        // With the main frame minimised, the animation is skipped and DOCKED fires at once,
        // leaving listeners, timers and close operation untouched.
        if ((mainFrame.getExtendedState() & Frame.ICONIFIED) != 0) {
            fireEvent(DockEvent.EventType.DOCKED);
            return;
        }

        // Same monitor as the synchronized add and remove listener methods, so registration cannot
        // interleave with this detach.
        synchronized (this) {
            for (final ComponentListener componentListener : componentListeners) {
                removeComponentListener(componentListener);
            }
            componentListeners.clear();
            for (final WindowStateListener windowListener : windowStateListeners) {
                removeWindowStateListener(windowListener);
            }
            windowStateListeners.clear();
        }

        // Snapshot of panel c as it looks now, not the one taken at construction.
        curtainImage = doSnapshot(c);

        if (curtainImage == null) {
            curtainPanel = new JPanel();
        } else {
            curtainPanel = new JPanel() {
                @Override
                protected void paintComponent(final Graphics g) {
                    super.paintComponent(g);
                    paintCurtain(g);
                }
            };
        }

        setContentPane(curtainPanel);

        // Set location to bottom of the main frame
        final Point frameLocation = mainFrame.getLocationOnScreen();
        // The shrink ends with its upper left at the main frame's horizontal centre, the original
        // component height above the frame's bottom edge.
        upperLeft.x = frameLocation.x + mainFrame.getWidth() / 2;
        upperLeft.y = (int) (frameLocation.y + mainFrame.getHeight() - originalComponentSize.getHeight());
        startLocation = getLocationOnScreen();

        targetSize.width = originalComponentSize.width / 5;
        targetSize.height = originalComponentSize.height / 5;

        // Starts from the frame's current size, which may differ from the grown size if the user
        // resized it.
        fromWidth = getWidth();
        fromHeight = getHeight();

        // Reuses growStart as the shrink's start time.
        growStart = System.currentTimeMillis();
        shrinkTimer.start();
    }

    /**
     * Capture a snapshot of the component to reproduce during the animation
     * stage.
     *
     * @param c
     * @return the snapshot, or null if it could not be taken
     */
    private BufferedImage doSnapshot(final JComponent c) {
        // Any Exception from the snapshot becomes null, which callers check before choosing the
        // curtain panel.
        try {
            return GraphicsUtils.snapshot(c);
        } catch (Exception e) {
            LOGGER.warning("Exception initialising redock animation", e);
            return null;
        }
    }

    /**
     * Returns a new Dimension each call; the height is dockedHeight once set, otherwise the height
     * recorded at construction.
     */
    public Dimension getOriginalComponentSize() {
        return new Dimension(originalComponentSize.width, (dockedHeight == -1) ? originalComponentSize.height : dockedHeight);
    }

    /**
     * Refreshes the client window size and position in a timed manner
     *
     * @param e
     */
    protected void handleGrowTick(final ActionEvent e) {
        final long current = System.currentTimeMillis();

        // Linear progress: after 115 ms completed is 0.5, so a width growing from 80 to 400
        // becomes 80 + 160 = 240; completed can exceed 1 and is clamped below.
        final float completed = (float) (current - growStart) / (float) growDuration;
        int frameWidth = fromWidth + (int) ((targetSize.width - fromWidth) * completed);
        int frameHeight = fromHeight + (int) ((targetSize.height - fromHeight) * completed);

        if (completed >= 1) {
            frameWidth = (int) targetSize.getWidth();
            frameHeight = (int) targetSize.getHeight();
        }

        if (completed >= 1) {
            frameWidth = (int) targetSize.getWidth();
            frameHeight = (int) targetSize.getHeight();
            growTimer.stop();

            // switch to proper content pane - need depth to stay the same
            setContentPane(c);
        }
        component.setSize(frameWidth, frameHeight);
        // Keeps the frame centred inside the target rectangle as it grows.
        setBounds((int) (upperLeft.getX() + (targetSize.width - frameWidth) / 2), (int) (upperLeft.getY() + (targetSize.height - frameHeight) / 2), frameWidth,
                  frameHeight);

        validate();
        repaint();

        // using the completed variable to make this execute once if it has
        // completed
        if (completed >= 1) {
            // Runs once, because the timer was stopped on this same tick.
            fireEvent(DockEvent.EventType.UNDOCKED);
        }
    }

    /**
     * Refreshes the client window size and position in a timed manner
     *
     * @param e
     */
    protected void handleShrinkTick(final ActionEvent e) {
        final long current = System.currentTimeMillis();

        // Same time fraction as growing, but the position also moves linearly from startLocation
        // to upperLeft.
        final float completed = (float) (current - growStart) / (float) growDuration;
        int frameWidth = fromWidth + (int) ((targetSize.width - fromWidth) * completed);
        int frameHeight = fromHeight + (int) ((targetSize.height - fromHeight) * completed);

        if (completed >= 1) {
            frameWidth = (int) targetSize.getWidth();
            frameHeight = (int) targetSize.getHeight();
        }

        if (completed >= 1) {
            shrinkTimer.stop();
            frameWidth = (int) targetSize.getWidth();
            frameHeight = (int) targetSize.getHeight();

            // Switching away from DO_NOTHING_ON_CLOSE makes handleWindowClosing ignore later close
            // requests.
            setDefaultCloseOperation(JMTAFrame.DISPOSE_ON_CLOSE);

            // Docked size is the original width and the docked or original height plus 4; with
            // dockedHeight -1 and height 300 this gives 304.
            final Dimension dockedSize = new Dimension(originalComponentSize.width, 4 + getOriginalComponentSize().height);
            component.setPreferredSize(dockedSize);
            component.setSize(dockedSize);
            fireEvent(DockEvent.EventType.DOCKED);
            // Returns before setBounds, so the frame keeps the last tick's bounds; the DOCKED
            // listeners take over from here.
            return;
        }

        component.setSize(frameWidth, frameHeight);
        final int x = (int) (startLocation.x + (upperLeft.x - startLocation.x) * completed);
        final int y = (int) (startLocation.y + (upperLeft.y - startLocation.y) * completed);

        setBounds(x, y, frameWidth, frameHeight);
        validate();
        repaint();
    }

    /**
     * Called when the underlying component has been removed from the parent
     * container.
     */
    public void close() {
        // Hides the frame and makes future close requests hide rather than dock.
        setDefaultCloseOperation(JMTAFrame.HIDE_ON_CLOSE);
        setVisible(false);
    }

    /**
     * Sets the new value for docked height of the window.
     * This value should be modified in case of changing the height of the component.
     * 
     * @param newHeight
     */
    protected void setDockedHeight(int newHeight) {
        // Changes the height getOriginalComponentSize reports and therefore the docked size
        // applied when the shrink finishes.
        this.dockedHeight = newHeight;
    }

}
