package com.mibevo.gui.quickoms.client.ui.components.functional;

import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that sends a request to the server: exec() sends it when isAllowed(), and the
 * answer comes back on the event thread to success, failure or timeout.
 */
public abstract class BasicAsynchronousServerAction extends AbstractAction {

    protected BasicAsynchronousServerAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isAllowed()) {
            exec();
        }
    }

    /** Checks the action may run now, asking the user where needed. */
    protected boolean isAllowed() {
        return true;
    }

    /** Sends the request. */
    protected abstract void exec();

    public void success(ServiceExecutionEvent e) {
    }

    public void failure(ServiceExecutionEvent e) {
    }

    public void timeout(ServiceExecutionEvent e) {
    }
}
