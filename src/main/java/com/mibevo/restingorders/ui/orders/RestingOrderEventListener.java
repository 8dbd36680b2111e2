package com.mibevo.restingorders.ui.orders;

import java.util.EventListener;

/**
 * Told of the changes in the resting-orders tree.
 */
public interface RestingOrderEventListener extends EventListener {

    void actionPerformed(RestingOrderEvent event);
}
