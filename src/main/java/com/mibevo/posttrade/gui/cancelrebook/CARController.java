/*
 * Fans each cancel-and-rebook change out to every registered listener, synchronously and in order
 * of registration, through one shared instance. The copy-on-write list lets a listener add or
 * remove listeners while an event is being delivered without disturbing that delivery. A listener
 * added twice is called twice per event.
 */
package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.car.CAREventListener;
import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the changes made in the cancel-and-rebook editors to the panels that listen.
 */
public final class CARController {

    private static final CARController INSTANCE = new CARController();

    private final List<CAREventListener> listeners = new CopyOnWriteArrayList<CAREventListener>();

    private CARController() {
    }

    public static CARController getInstance() {
        return INSTANCE;
    }

    public void addCAREventListener(CAREventListener listener) {
        listeners.add(listener);
    }

    public void removeCAREventListener(CAREventListener listener) {
        listeners.remove(listener);
    }

    public void fireCARChangedEvent(EventType eventType, Object data, boolean modified) {
        for (CAREventListener listener : listeners) {
            listener.carChanged(eventType, data, modified);
        }
    }
}
