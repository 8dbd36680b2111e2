package com.mibevo.gui.mcfloat.api;

import java.util.EventObject;

/**
 * Something happened to a managed component.
 */
public class ManagedComponentEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ManagedComponentEvent(ManagedComponentBase source) {
        super(source);
    }
}
