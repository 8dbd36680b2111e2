/*
 * Plays a short animation on a root pane's glass pane, moving each start/end rectangle pair from
 * start to end over a running time while a snapshot of the content pane is drawn beneath. start
 * takes the snapshot, lets the listener alter it, installs this panel as the glass pane and starts
 * a 20 ms Swing timer. Each tick sets every pair's move position from an eased fraction of elapsed
 * time and repaints, with the listener doing the actual drawing over the backdrop. When time runs
 * out or the user presses the mouse, the listener is told the move is complete and the previous
 * glass pane and its visibility are restored.
 */
package com.mibevo.liquidity.client.ui.utils;

import com.mibevo.gui.container.GraphicsUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class RectangleMoverMulti extends JPanel implements MouseListener {

    public static class StartEndRectangle {
        private Rectangle start;
        private Rectangle end;
        /**
         * Current animated rectangle, copied from start in the constructor; only x and y are
         * updated, so it keeps the size of start.
         */
        private Rectangle move;

        public StartEndRectangle(Rectangle start, Rectangle end) {
            this.start = start;
            this.end = end;
        }

        public Rectangle getStart() {
            return start;
        }

        public Rectangle getEnd() {
            return end;
        }

        public Rectangle getMove() {
            return move;
        }
    }

    /**
     * alterBackdrop is called once from start, draw on every paint after the backdrop, and
     * moveComplete when the animation ends or is cut short.
     */
    public interface MoveListener {

        void moveComplete(RectangleMoverMulti mover);

        void draw(RectangleMoverMulti mover, Graphics graphics);

        void alterBackdrop(RectangleMoverMulti mover, Graphics graphics);

    }

    private StartEndRectangle[] startEndRectangles;
    private Timer timer;
    private JRootPane owner;
    private long runningTimeMs = 500L;
    private long startTimeMs;
    private Component priorGlassPane;
    private boolean priorGlassPaneVisible;
    private MoveListener moveListener;
    private BufferedImage backdrop;

    // User defined beginning and ending fraction.
    private float acceleration = 0.5f;
    /**
     * Both are fractions of the running time spent speeding up and slowing down; the easing
     * formulas assume they add up to at most 1 so those spans don't overlap.
     */
    private float deceleration = 0.5f;

    public RectangleMoverMulti(JRootPane owner, Component component, StartEndRectangle[] startEndRectangles, long runningTimeMs) {
        this.owner = owner;
        this.startEndRectangles = startEndRectangles;

        for (StartEndRectangle startEndRectangle : startEndRectangles) {
            // The caller's pair objects are changed in place into root-pane coordinates, the space
            // the glass pane paints in.
            startEndRectangle.start = SwingUtilities.convertRectangle(component, startEndRectangle.start, owner);
            startEndRectangle.end = SwingUtilities.convertRectangle(component, startEndRectangle.end, owner);
            startEndRectangle.move = new Rectangle(startEndRectangle.start);
        }

        this.runningTimeMs = runningTimeMs;
        // About 50 ticks per second; coalescing drops queued ticks if the event thread falls
        // behind, and since positions come from wall-clock time this only makes motion coarser,
        // not slower.
        this.timer = new Timer(20, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleTimerTick();
            }
        });
        this.timer.setCoalesce(true);
        // Kept so both ending paths can put the original glass pane back with its original
        // visibility.
        priorGlassPane = owner.getGlassPane();
        priorGlassPaneVisible = priorGlassPane.isVisible();
        setOpaque(true);
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public StartEndRectangle getStartEndRectangleAt(int idx) {
        return startEndRectangles[idx];
    }

    public int getStartEndRectangleCount() {
        return startEndRectangles.length;
    }

    public void start() {
        Container content = owner.getContentPane();
        backdrop = GraphicsUtils.snapshot(content);

        // If the caller wishes to alter the icons, text components, etc
        // they can do so since they just want the screen to have the flavor
        // of the final page.
        if (moveListener != null) {
            Graphics graphics = backdrop.getGraphics();
            moveListener.alterBackdrop(this, graphics);
            graphics.dispose();
        }

        // The listener lets a press end the animation early, and a glass pane with a mouse
        // listener also takes the mouse events away from the content below.
        addMouseListener(this);

        // Make us the glass pane so our paint gets invoked.
        owner.getGlassPane().setVisible(false);
        owner.setGlassPane(this);
        owner.setVisible(true);
        owner.getGlassPane().setVisible(true);

        startTimeMs = System.currentTimeMillis();
        timer.start();
    }

    protected void handleTimerTick() {
        // Elapsed time drives position, so late ticks still land at the right point.
        long delta = System.currentTimeMillis() - startTimeMs;

        // Strict comparison means a tick exactly at the running time still animates, and the run
        // ends on the next tick.
        if (delta > runningTimeMs) {
            timer.stop();

            // We're done. Turn off the glasspane component.
            if (moveListener != null)
                moveListener.moveComplete(this);

            setVisible(false);
            removeMouseListener(this);
            owner.setGlassPane(priorGlassPane);
            owner.getGlassPane().setVisible(priorGlassPaneVisible);
        } else {
            for (StartEndRectangle startEndRectangle : startEndRectangles) {
                Rectangle startRect = startEndRectangle.start;
                Rectangle endRect = startEndRectangle.end;

                // Apply the user selected acceleration and deceleration to change
                // the delta value.
                float percentComplete = (float) delta / (float) runningTimeMs;
                percentComplete = adjustPercentComplete(percentComplete);

                // Start x plus the span times the eased fraction, truncated by the int cast; start
                // 100, end 300 and fraction 0.5 give 200.
                int newX = (int)((endRect.x - startRect.x) * percentComplete) + startRect.x;
                int newY = (int)((endRect.y - startRect.y) * percentComplete) + startRect.y;

                startEndRectangle.move.x = newX;
                startEndRectangle.move.y = newY;
            }

            repaint();
        }
    }

    /**
     * Maps a linear time fraction to a distance fraction under a trapezoid speed profile: even
     * speed-up over the acceleration span, steady speed runRate in the middle, even slow-down over
     * the deceleration span, with runRate chosen so total distance is 1. With the defaults there
     * is no middle and runRate is 2; time 0.25 takes the first branch, giving 0.25 * (0.25/0.5 * 2
     * / 2) = 0.125, and time 0.75 takes the second, with tdec 0.25 and pdec 0.5 giving 2 * (0.25 +
     * 0.25 * 1.5 / 2) = 0.875.
     */
    private float adjustPercentComplete(float fraction) {
        if (acceleration == 0f && deceleration == 0f)
            return fraction;

        float runRate = 1.0f / (1.0f - acceleration/2.0f - deceleration/2.0f);

        if (fraction < acceleration) {
            float averageRunRate = (fraction/acceleration) * runRate / 2f;
            fraction = fraction * averageRunRate;
        } else if (fraction > 1.0f - deceleration) {
            // Compress this into the range from (100% - deceleration) to 100%.
            float tdec = fraction - (1.0f - deceleration);
            float pdec = tdec / deceleration;
            fraction = runRate * (1.0f - acceleration/2f - deceleration + tdec * (2.0f - pdec) / 2.0f);
        } else {
            fraction = runRate * (fraction - acceleration/2f);
        }

        // Clamping keeps rectangles from being placed beyond their start or end points.
        if (fraction < 0f)
            fraction = 0f;
        else if (fraction > 1f)
            fraction = 1f;

        return fraction;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // The snapshot is drawn at the panel's origin at its own size.
        graphics.drawImage(backdrop, 0, 0, null);
        if (moveListener != null)
            moveListener.draw(this, graphics);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Ends the animation at once; move rectangles stay where the last tick left them, so
     * moveComplete may see positions short of the end.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        timer.stop();
        // We're done. Turn off the glasspane component.
        if (moveListener != null)
            moveListener.moveComplete(this);

        setVisible(false);
        removeMouseListener(this);
        owner.setGlassPane(priorGlassPane);
        owner.getGlassPane().setVisible(priorGlassPaneVisible);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
