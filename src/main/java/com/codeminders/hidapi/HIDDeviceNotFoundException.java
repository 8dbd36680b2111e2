package com.codeminders.hidapi;

import java.io.IOException;

/**
 * Thrown when a HID device cannot be opened at its path.
 */
public class HIDDeviceNotFoundException extends IOException
{
    private static final long serialVersionUID = 1L;

    public HIDDeviceNotFoundException(String message)
    {
        super(message);
    }
}
