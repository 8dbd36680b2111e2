package com.mibevo.gui.mcfloat.api;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A component that the managed-component framework hosts in a window of its own or docked. Its
 * flags tell the framework what the user may do with it.
 */
public abstract class ManagedComponentBase extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final transient Logger logger = Logger.getLogger(getClass());

    private boolean floatable;
    private boolean pinned;
    private boolean pinVisible;
    private boolean resizable;
    private boolean closable;
    private boolean maximizable;
    private boolean maximum;
    private boolean iconifiable;
    private boolean icon;

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setPinVisible(boolean pinVisible) {
        this.pinVisible = pinVisible;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setMaximizable(boolean maximizable) {
        this.maximizable = maximizable;
    }

    public void setMaximum(boolean maximum) {
        this.maximum = maximum;
    }

    public void setIconifiable(boolean iconifiable) {
        this.iconifiable = iconifiable;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    /** Called when the component is closed; a subclass releases what it holds. */
    public void onClose() {
    }
}
