/*
 * Static helpers for the Windows HID code. They turn a Win32 error code into text and reject a
 * missing or invalid device handle. They also zero and hex-dump report buffers and read the
 * manufacturer, product and serial strings of an open device through hid.dll, with each failed
 * read becoming an IOException.
 */
package com.dortevan.adt.usb.hid;

import com.dortevan.adt.usb.hid.win32.Hid;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.io.IOException;
import java.util.Arrays;

/**
 * Helpers of the HID devices on Windows.
 */
public final class USB
{
    /** Devices are opened for overlapped reads. */
    public static final boolean ASYNC_IO = true;

    /** Input reports are read with ReadFile, not with HidD_GetInputReport. */
    public static final boolean INPUT_REPORT_CONTROL_TRANSFER = false;

    /** The longest device string, in characters, that the HID driver gives. */
    private static final int MAX_STRING_LENGTH = 127;

    /**
     * Private, so this holder of static helpers is never instantiated.
     */
    private USB()
    {
    }

    public static String getSystemError(int errorCode)
    {
        // trim drops the line break that Windows system message text ends with.
        return Kernel32Util.formatMessage(errorCode).trim();
    }

    public static void checkDeviceNotAvailable(WinNT.HANDLE handle) throws IOException
    {
        // Both a null handle and INVALID_HANDLE_VALUE, which CreateFile returns on failure, count
        // as unavailable.
        if (null == handle || WinBase.INVALID_HANDLE_VALUE.equals(handle))
        {
            throw new IOException("HID_DEVICE_NOT_AVAILABLE");
        }
    }

    public static void clear(byte[] buffer)
    {
        Arrays.fill(buffer, (byte) 0);
    }

    /**
     * @return the first length bytes in hex, after the label
     */
    public static String debugByteArray(byte[] data, int length, String label)
    {
        StringBuilder builder = new StringBuilder(label).append(':');
        // Stops at the shorter of length and the array. For example, label "in", length 2 and
        // bytes 0x01, 0xAB give "in: 01 AB".
        for (int i = 0; i < Math.min(length, data.length); i++)
        {
            builder.append(String.format(" %02X", data[i]));
        }
        return builder.toString();
    }

    public static String getManufacturerString(WinNT.HANDLE handle) throws IOException
    {
        char[] buffer = new char[MAX_STRING_LENGTH];
        // The length argument is in bytes: 127 UTF-16 characters of 2 bytes each give 254.
        return string(Hid.INSTANCE.HidD_GetManufacturerString(handle, buffer, buffer.length * 2), buffer);
    }

    public static String getProductString(WinNT.HANDLE handle) throws IOException
    {
        char[] buffer = new char[MAX_STRING_LENGTH];
        return string(Hid.INSTANCE.HidD_GetProductString(handle, buffer, buffer.length * 2), buffer);
    }

    public static String getSerialNumberString(WinNT.HANDLE handle) throws IOException
    {
        char[] buffer = new char[MAX_STRING_LENGTH];
        return string(Hid.INSTANCE.HidD_GetSerialNumberString(handle, buffer, buffer.length * 2), buffer);
    }

    private static String string(boolean read, char[] buffer) throws IOException
    {
        if (!read)
        {
            throw new IOException("HID_DEVICE_TRANSFER_FAILED");
        }
        // Native.toString ends the string at the first NUL char, dropping the unused rest of the
        // buffer.
        return Native.toString(buffer);
    }
}
