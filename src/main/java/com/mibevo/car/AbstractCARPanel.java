package com.mibevo.car;

import com.mibevo.posttrade.gui.cancelrebook.CARController;
import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The cancel-and-rebook panel of a locked deal, whatever its kind: the subclass shows the deal in
 * the centre; below, the deal's errors and the Submit and Release buttons. Submit sends the deal
 * once it validates; Release gives its lock back unchanged. Either closes the panel, which then
 * fires the property "closed".
 */
public abstract class AbstractCARPanel extends JPanel implements CAREventListener {

    private static final long serialVersionUID = 1L;

    protected final DealInterface deal;
    protected final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton submitButton = new JButton("Submit");
    private final JButton releaseButton = new JButton("Release");

    protected AbstractCARPanel(DealInterface deal) {
        super(new BorderLayout());
        this.deal = deal;
        statusLabel.setName("carStatus");
        statusLabel.setForeground(Color.RED);
        submitButton.addActionListener(e -> submit());
        releaseButton.addActionListener(e -> release());
        buttonBar.add(submitButton);
        buttonBar.add(releaseButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(buttonBar, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        CARController.getInstance().addCAREventListener(this);
    }

    public DealInterface getDeal() {
        return deal;
    }

    /** Shows the deal's errors; Submit is enabled only when it has none. */
    @Override
    public void carChanged(EventType eventType, Object data, boolean modified) {
        String errors = deal.validate();
        statusLabel.setText(errors == null ? " " : errors);
        submitButton.setEnabled(errors == null);
    }

    /** Sends the deal unless validateSubmit finds errors, which are shown instead. */
    public boolean submit() {
        String errors = deal.validateSubmit();
        if (errors != null) {
            statusLabel.setText(errors);
            return false;
        }
        sendDeal();
        close();
        return true;
    }

    public void release() {
        releaseDeal();
        close();
    }

    /** Writes the edits into the deal's order and sends it. */
    protected abstract void sendDeal();

    /** Gives the deal's lock back. */
    protected abstract void releaseDeal();

    private void close() {
        CARController.getInstance().removeCAREventListener(this);
        deal.distroyDummy();
        firePropertyChange("closed", false, true);
    }
}
