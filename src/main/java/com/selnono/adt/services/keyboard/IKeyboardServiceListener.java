package com.selnono.adt.services.keyboard;

/**
 * Listens to a keyboard service.
 */
public interface IKeyboardServiceListener {
}
