package com.selnono.desktopagent.services.keyboard;

/**
 * Callback functions for HotKey
 *
 */
public interface IHotKeyListener {

    /**
     * Called when a Key was pressed
     *
     * @param keyCode
     * @param modifiers
     * @param hotKeyId
     */
    public void HotKeyHit(long keyCode, long modifiers, long hotKeyId);

    /**
     * Keyboard driver was restarted or failed to connect from OrionSDK
     */
    public void KBFailed();

    /**
     * Keyboard interface was detached from OrionSDK
     */
    public void KBDetached();

}
