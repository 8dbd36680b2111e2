package com.mibevo.car;

import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;

/**
 * Told of the changes made to a deal in its cancel-and-rebook panel.
 */
public interface CAREventListener {

    /**
     * @param data what changed, or null
     * @param modified true when the deal was changed
     */
    void carChanged(EventType eventType, Object data, boolean modified);
}
