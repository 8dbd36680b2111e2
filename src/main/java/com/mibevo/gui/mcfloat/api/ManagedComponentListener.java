package com.mibevo.gui.mcfloat.api;

import java.util.EventListener;

/**
 * Hears what happens to managed components.
 */
public interface ManagedComponentListener extends EventListener {

    void actionPerformed(ManagedComponentEvent e);
}
